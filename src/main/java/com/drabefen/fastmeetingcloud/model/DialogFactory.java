/*
 * Builds a single-button dialog for an activity, with its message taken from a string resource.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;

public class DialogFactory {

    /** A message with one button under it. */
    public static SingleButtonDialog createMiddleSingleButtonDialog(Activity activity, int messageResId) {
        SingleButtonDialog dialog = new SingleButtonDialog(activity);
        // The resource is resolved to text now, with the activity's resources.
        dialog.setMessage(activity.getString(messageResId));
        return dialog;
    }
}
