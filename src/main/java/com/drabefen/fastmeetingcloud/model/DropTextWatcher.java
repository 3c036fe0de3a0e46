/*
 * Strips every whitespace character from an EditText as the user types, leaving the cursor at the
 * end.
 */
package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Drops white space, which an account may not hold, from the field.
 */
public class DropTextWatcher implements TextWatcher {
    private final EditText editText;

    public DropTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // \s covers spaces, tabs and line breaks, e.g. "a b\n" becomes "ab".
        String dropped = text.replaceAll("\\s", "");
        // setText fires this watcher again; the second pass finds nothing to drop and stops here,
        // so the call does not repeat.
        if (!dropped.equals(text)) {
            editText.setText(dropped);
            // The cursor goes to the end, e.g. 2 for "ab", wherever it was before.
            editText.setSelection(dropped.length());
        }
    }
}
