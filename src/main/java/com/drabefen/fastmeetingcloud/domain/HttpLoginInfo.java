/*
 * Token, numeric user id and user name from the login. The class has only getters and nothing in
 * it sets them.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * What the login answered.
 */
public class HttpLoginInfo {
    private String token;
    private int userId;
    private String userName;

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
