/*
 * Mutable holder of an open id, token and login type, filled through its setters.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * A QQ or WeChat login, to be checked by the server.
 */
public class LoginResponse {
    private String openId;
    private String token;
    private LoginType type;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }

    /**
     * QQ and WX are the only two login types.
     */
    public enum LoginType {
        QQ, WX
    }
}
