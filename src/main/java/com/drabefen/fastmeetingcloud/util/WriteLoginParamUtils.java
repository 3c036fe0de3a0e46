package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.interfaces.ConfConfig;

/**
 * exitNormalOnMeetingRoom lives in ConfConfig's login param (cache) and in SharedPreferences
 * (local), so a start after a crash still knows the last meeting did not end normally.
 */
public class WriteLoginParamUtils {
    private static final String NAME = "login_param";
    private static final String KEY = "exitNormalOnMeetingRoom";

    public static void setNormalExitToCacheAndLocal(boolean normal) {
        ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom = normal;
        HstApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY, normal).apply();
    }

    public static void readLocalToCache() {
        ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom = HstApplication.getContext()
                .getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY, true);
    }
}
