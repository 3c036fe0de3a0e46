/*
 * Holds the user's name, id and level and a nested CurrentUserInfo. This class only exposes them
 * and never assigns them.
 */
package com.drabefen.fastmeetingcloud.domain;

public class CurrentUserInfo {
    private CurrentUserInfo userInfo;
    private String userName;
    private String userId;
    private String userLevel;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLevel() {
        return userLevel;
    }
}
