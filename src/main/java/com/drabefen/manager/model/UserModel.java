package com.drabefen.manager.model;

import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's participants.
 */
public class UserModel {
    private static final UserModel INSTANCE = new UserModel();

    public static UserModel getInstance() {
        return INSTANCE;
    }

    public BaseUser getLocalUser() {
        return new BaseUser(ConfDataContainer.getInstance().getLocalUser());
    }

    public BaseUser getUserById(long userId) {
        for (ConfDataContainer.User user : ConfDataContainer.getInstance().getUsers()) {
            if (user.userId == userId) {
                return new BaseUser(user);
            }
        }
        return null;
    }

    public List<BaseUser> getUserList() {
        List<BaseUser> list = new ArrayList<>();
        for (ConfDataContainer.User user : ConfDataContainer.getInstance().getUsers()) {
            list.add(new BaseUser(user));
        }
        return list;
    }
}
