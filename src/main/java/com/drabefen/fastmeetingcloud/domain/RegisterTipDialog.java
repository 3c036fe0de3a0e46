package com.drabefen.fastmeetingcloud.domain;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;

/**
 * How to get an account; its one button closes it.
 */
public class RegisterTipDialog extends SingleButtonDialog {

    public RegisterTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setMessage(context.getString(R.string.register_tip));
    }
}
