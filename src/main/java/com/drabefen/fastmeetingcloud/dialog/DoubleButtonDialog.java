/*
 * A StandardDialog with its title, message and both buttons set at construction.
 * setOnClickListener hands each button click to the listener together with this dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DoubleButtonDialog extends StandardDialog {

    public DoubleButtonDialog(Context context, int title, int content, int left, int right,
                              boolean canceledOnTouchOutside) {
        // Resolves the four string resources and delegates to the String constructor.
        this(context, context.getString(title), context.getString(content), context.getString(left),
                context.getString(right), canceledOnTouchOutside);
    }

    public DoubleButtonDialog(Context context, String title, String content, String left, String right,
                              boolean canceledOnTouchOutside) {
        super(context);
        setTexts(title, content, left, right);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Uses GONE, so the right button is the only one left.
     */
    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    public void setOnClickListener(IOnClickListener listener) {
        // Replaces any earlier button listener. Once it is set, the buttons no longer close the
        // dialog by themselves, so the listener must dismiss it.
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                listener.leftButtonClick(DoubleButtonDialog.this);
            }

            @Override
            public void onRightButtonClick(View view) {
                listener.rightButtonClick(DoubleButtonDialog.this);
            }
        });
    }

    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }
}
