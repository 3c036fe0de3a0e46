package com.drabefen.manager.model;

import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * A participant of the meeting, as the engine knows them.
 */
public class BaseUser {
    private final int userID;
    private final int userCornet;
    private final ConfDataContainer.User user;

    public BaseUser(ConfDataContainer.User user) {
        this.user = user;
        this.userID = (int) user.userId;
        this.userCornet = user.cornet;
    }

    public int getUserID() {
        return userID;
    }

    public int getUserCornet() {
        return userCornet;
    }

    public String getNickName() {
        return user.displayName;
    }

    public boolean isMainSpeakerDone() {
        return user.role == ConfDataContainer.ROLE_MAIN_SPEAKER;
    }

    public boolean isChair() {
        return user.role == ConfDataContainer.ROLE_CHAIR;
    }

    public boolean isAttender() {
        return user.role == ConfDataContainer.ROLE_ATTENDER;
    }

    public boolean checkPubChatPermission() {
        return user.chatPermission;
    }
}
