/*
 * Shows short toasts with the application context, so no activity is needed. Toast.makeText needs
 * a thread with a Looper, so callers on okhttp's thread post to the UI thread first, as
 * PrivateRoomListFragment does.
 */
package com.drabefen.fastmeetingcloud.util;

import android.widget.Toast;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class ToastUtils {

    public static void shortToast(int resId) {
        shortToast(HstApplication.getContext().getString(resId));
    }

    public static void shortToast(String text) {
        Toast.makeText(HstApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
