package com.drabefen.onlinecall.model;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * The client credentials of this app on the platform, from its settings.
 */
public class NetParamsManager {
    private static final NetParamsManager INSTANCE = new NetParamsManager();

    public static NetParamsManager getInstance() {
        return INSTANCE;
    }

    public String getOauthId() {
        return HstApplication.getContext().getString(R.string.oauth_id);
    }

    public String getOauthValue() {
        return HstApplication.getContext().getString(R.string.oauth_secret);
    }
}
