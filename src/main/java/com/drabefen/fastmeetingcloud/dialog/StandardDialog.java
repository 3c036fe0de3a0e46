/*
 * Loads one layout with a title, message, text field and two buttons, which subclasses fill
 * through setTexts. Each button click goes to the listener set by setButtonClickListener. The back
 * key goes to an OnBackClickListener when one is set.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * A dialog with a title, a message and a left and a right button. Without a button listener a
 * button closes the dialog.
 */
public class StandardDialog extends Dialog {

    protected TextView titleView;
    protected TextView messageView;
    /**
     * Not handled by setTexts; subclasses show or use it themselves.
     */
    protected EditText contentEdit;
    protected Button leftButton;
    protected Button rightButton;
    private IButtonClickListener buttonClickListener;
    private OnBackClickListener onBackClickListener;

    public StandardDialog(Context context) {
        this(context, R.style.inputRoomPasswordDialog);
    }

    public StandardDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_standard);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.msg_textview);
        contentEdit = findViewById(R.id.et_content);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        // The listener is looked up on each click, so setting it after construction takes effect.
        // Once one is set, dismissing is up to it.
        leftButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onLeftButtonClick(v);
            } else {
                dismiss();
            }
        });
        rightButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onRightButtonClick(v);
            } else {
                dismiss();
            }
        });
    }

    /**
     * A null text hides its view.
     */
    protected void setTexts(CharSequence title, CharSequence message, CharSequence left, CharSequence right) {
        setText(titleView, title);
        setText(messageView, message);
        setText(leftButton, left);
        setText(rightButton, right);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // setTexts(null, msg, null, ok) shows only the message and the right button.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a listener, back is consumed and the dialog stays open unless the listener closes
        // it; without one the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackClickListener != null) {
            onBackClickListener.onBackClick(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface IButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    /**
     * Both methods do nothing, so a subclass overrides only the button it needs. The other button
     * then neither acts nor closes the dialog.
     */
    public static class SimpleButtonClickListener implements IButtonClickListener {
        @Override
        public void onLeftButtonClick(View view) {
        }

        @Override
        public void onRightButtonClick(View view) {
        }
    }

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }
}
