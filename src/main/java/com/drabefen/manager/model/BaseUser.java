package com.drabefen.manager.model;

/**
 * A participant of the meeting.
 */
public class BaseUser {
    private final int userID;
    private final int userCornet;

    public BaseUser(int userID, int userCornet) {
        this.userID = userID;
        this.userCornet = userCornet;
    }

    public int getUserID() {
        return userID;
    }

    public int getUserCornet() {
        return userCornet;
    }
}
