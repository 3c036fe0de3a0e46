/*
 * Holds an openid and an access_token; this class only reads them.
 */
package com.drabefen.fastmeetingcloud.domain;

public class QQLoginResponse {
    private String openid;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
