package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK: events are written to the log and sent nowhere.
 */
public class UmsAgent {
    private static final String TAG = "UmsAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
