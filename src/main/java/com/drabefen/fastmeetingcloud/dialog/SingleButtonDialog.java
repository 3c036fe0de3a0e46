/*
 * Shows only a message and an OK right button. The message starts hidden until setMessage gets
 * text.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * A message and one button, the right one.
 */
public class SingleButtonDialog extends StandardDialog {

    public SingleButtonDialog(Context context) {
        this(context, R.style.inputRoomPasswordDialog);
    }

    public SingleButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setMessage(null);
    }

    public void setMessage(CharSequence message) {
        // Each call also hides the title and the left button again.
        setTexts(null, message, null, getContext().getString(R.string.ok));
    }
}
