/*
 * Reads and writes simple flags and user details in the "config" preferences. ReceiveDataRules
 * uses the same file, so key names must not clash.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlUtil {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstShowJoinPopup(Context context) {
        // True until setFirstShowJoinPopup stores something else.
        return sp(context).getBoolean("firstShowJoinPopup", true);
    }

    public static void setFirstShowJoinPopup(Context context, boolean first) {
        sp(context).edit().putBoolean("firstShowJoinPopup", first).apply();
    }

    public static void saveUserName(Context context, String userName) {
        // Each save is its own apply, so a name, id and level saved together are three separate
        // writes.
        sp(context).edit().putString("userName", userName).apply();
    }

    public static void saveUserId(Context context, String userId) {
        sp(context).edit().putString("userId", userId).apply();
    }

    public static void saveUserLevel(Context context, String userLevel) {
        sp(context).edit().putString("userLevel", userLevel).apply();
    }
}
