package com.drabefen.fastmeetingcloud.wxapi;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in.
 */
public class WXControl {
    private static WXControl instance;
    private final IWXAPI api;
    private final String appId;

    private WXControl(Context context) {
        appId = context.getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        api.registerApp(appId);
    }

    public static synchronized WXControl getInstance(Context context) {
        if (instance == null) {
            instance = new WXControl(context);
        }
        return instance;
    }

    public IWXAPI getAPI() {
        return api;
    }

    public void sendLoginReq() {
        api.sendAuthReq("snsapi_userinfo", appId);
    }
}
