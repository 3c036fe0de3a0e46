package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendAuthReq(String scope, String state);
}
