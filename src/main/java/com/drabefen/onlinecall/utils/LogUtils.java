/*
 * Writes error-level messages to Android's log under one fixed tag.
 */
package com.drabefen.onlinecall.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "onlinecall";

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
