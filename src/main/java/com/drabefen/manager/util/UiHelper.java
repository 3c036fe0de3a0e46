package com.drabefen.manager.util;

import android.app.Activity;
import android.widget.EditText;

public class UiHelper {

    public static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void setEditTextSelectionToEnd(EditText editText) {
        editText.setSelection(editText.length());
    }
}
