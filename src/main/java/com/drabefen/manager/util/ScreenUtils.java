package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class ScreenUtils {

    /**
     * A phone is a device whose smallest width is under 600dp.
     */
    public static boolean isPhone() {
        return HstApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Phones stay in portrait, tablets in landscape; then the layout is set.
     */
    public static void setContentViewWithOrientation(Activity activity, int layoutResId) {
        activity.setRequestedOrientation(isPhone() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.setContentView(layoutResId);
    }
}
