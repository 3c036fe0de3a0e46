/*
 * Process-wide static holders for login state, the current room, product info and user info. Each
 * setter overwrites the single shared value. Each getter returns null, or false, until its setter
 * has run.
 */
package com.drabefen.fastmeetingcloud.domain;

public class GlobalData {
    private static LoginResponse bindingLoginResponse;
    /**
     * Starts false; setIsAccountLogin is its only writer.
     */
    private static boolean isAccountLogin;
    private static HttpLoginInfo httpLoginInfo;
    /**
     * Replaced whole by setRoomInfo, and every caller of getRoomInfo shares that same object.
     */
    private static MeetingRoomInfo roomInfo;
    private static ProductInfo productInfo;
    private static CurrentUserInfo currentUserInfo;

    public static LoginResponse getBindingLoginResponse() {
        return bindingLoginResponse;
    }

    public static void setBindingLoginResponse(LoginResponse response) {
        bindingLoginResponse = response;
    }

    public static boolean isAccountLogin() {
        return isAccountLogin;
    }

    public static void setIsAccountLogin(boolean accountLogin) {
        isAccountLogin = accountLogin;
    }

    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    public static void setHttpLoginInfo(HttpLoginInfo info) {
        httpLoginInfo = info;
    }

    public static MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public static void setRoomInfo(MeetingRoomInfo info) {
        roomInfo = info;
    }

    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    public static void setProductInfo(ProductInfo info) {
        productInfo = info;
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static void setCurrentUserInfo(CurrentUserInfo info) {
        currentUserInfo = info;
    }
}
