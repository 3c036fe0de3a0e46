/*
 * Keeps the application context in a static field for code with no context of its own, and loads
 * the saved exit flag at startup.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Application;
import android.content.Context;

import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;

public class HstApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this runs, so it comes before the read below.
        context = getApplicationContext();
        WriteLoginParamUtils.readLocalToCache();
    }

    public static Context getContext() {
        return context;
    }
}
