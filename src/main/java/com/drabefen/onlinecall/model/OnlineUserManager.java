/*
 * Holds the latest user list the call service pushed, split three ways: the local user, the other
 * users who are online, and everyone. Each setUsers call replaces all three, and the getters
 * return the live lists, so anything holding a list sees later replacements.
 */
package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the call service has told of: the local one, the others online, and all of them.
 */
public class OnlineUserManager {
    private static final OnlineUserManager INSTANCE = new OnlineUserManager();
    private OnlineUserInfo localOnlineUser;
    private final List<OnlineUserInfo> onlineUsers = new ArrayList<>();
    private final List<OnlineUserInfo> allUsers = new ArrayList<>();

    public static OnlineUserManager getInstance() {
        return INSTANCE;
    }

    public OnlineUserInfo getLocalOnlineUser() {
        return localOnlineUser;
    }

    public List<OnlineUserInfo> getOlineUserList() {
        return onlineUsers;
    }

    public List<OnlineUserInfo> getLocalSaveUserList() {
        return allUsers;
    }

    /**
     * Example: local id 5 with users 5 online, 6 online and 7 offline gives local 5, online [6]
     * and all three users. The local user never enters the online list, and if no user matches,
     * local stays null.
     */
    public void setUsers(int localUserId, List<OnlineUserInfo> users) {
        localOnlineUser = null;
        onlineUsers.clear();
        allUsers.clear();
        for (OnlineUserInfo user : users) {
            allUsers.add(user);
            if (user.getStrUserId() == localUserId) {
                localOnlineUser = user;
            } else if (user.isOnline()) {
                onlineUsers.add(user);
            }
        }
    }

    public void clear() {
        setUsers(0, new ArrayList<>());
    }
}
