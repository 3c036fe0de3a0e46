/*
 * Single-button dialog whose message is the netError string. Its OK button closes it unless a
 * listener is set.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.R;

/**
 * The network is lost.
 */
public class NetworkDisableDialog extends SingleButtonDialog {

    public NetworkDisableDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.netError));
    }
}
