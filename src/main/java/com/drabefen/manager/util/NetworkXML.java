package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;

public class NetworkXML {

    public static String getFindAccountUrl(Context context) {
        return ServerManager.getInstance().getServerAddress() + "/findAccount";
    }
}
