/*
 * Shows a title, the text field, and cancel and confirm buttons. setOnClickListener passes each
 * click along with this dialog, from which getContent reads the entry.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * Asks for a name.
 */
public class EditTextDialog extends StandardDialog {

    public EditTextDialog(Context context) {
        super(context);
        setTexts(context.getString(R.string.group_name), null, context.getString(R.string.cancel),
                context.getString(R.string.sure));
        // setTexts does not touch the field, so it is made visible here; the message stays hidden
        // by its null text.
        contentEdit.setVisibility(View.VISIBLE);
    }

    public String getContent() {
        // Trimmed, so "  Team " gives "Team" and input of only spaces gives an empty string.
        return contentEdit.getText().toString().trim();
    }

    public void setOnClickListener(IOnClickListener listener) {
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                listener.leftButtonClick(EditTextDialog.this);
            }

            @Override
            public void onRightButtonClick(View view) {
                listener.rightButtonClick(EditTextDialog.this);
            }
        });
    }

    public interface IOnClickListener {
        void leftButtonClick(EditTextDialog dialog);

        void rightButtonClick(EditTextDialog dialog);
    }
}
