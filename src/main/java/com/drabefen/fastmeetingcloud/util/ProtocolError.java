/*
 * Maps a meeting-server result code to a user message from string resources.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * The message for a result code of the meeting server.
 */
public class ProtocolError {

    public static String switchResult(Context context, int code) {
        switch (code) {
            // HttpRequest.NET_ERROR, the code for an unreachable server.
            case 2001:
                return context.getString(R.string.netError);
            case 8450:
                return context.getString(R.string.RESULT_ROOM_NOT_EXIST);
            case 8451:
                return context.getString(R.string.RESULT_NO_ROOM_RIGHT);
            case 8452:
                return context.getString(R.string.RESULT_ACCOUNT_DISABLED);
            default:
                // Any other code is put into the message, e.g. 9999 is formatted into
                // RESULT_UNKNOWN_ERROR.
                return context.getString(R.string.RESULT_UNKNOWN_ERROR, code);
        }
    }
}
