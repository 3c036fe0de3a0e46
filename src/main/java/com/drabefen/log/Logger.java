package com.drabefen.log;

import android.util.Log;

public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, throwable.getMessage(), throwable);
    }
}
