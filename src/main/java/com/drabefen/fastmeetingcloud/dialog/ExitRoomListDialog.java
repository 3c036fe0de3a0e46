/*
 * Title, message, and cancel and OK buttons. No button listener is set here, so either button just
 * closes the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * Asks whether to leave the room list.
 */
public class ExitRoomListDialog extends StandardDialog {

    public ExitRoomListDialog(Context context) {
        super(context);
        setTexts(context.getString(R.string.login_tip), context.getString(R.string.exit_room_list_tip),
                context.getString(R.string.cancel), context.getString(R.string.ok));
    }
}
