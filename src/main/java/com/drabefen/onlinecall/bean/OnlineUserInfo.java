package com.drabefen.onlinecall.bean;

/**
 * A user of the call service. terminalType 23 is the soft client, 53 a hardware terminal.
 */
public class OnlineUserInfo {
    private int strUserId;
    private String strUserName;
    private String strNickName;
    private int strUserCornet;
    private int terminalType;
    private boolean online;

    public int getStrUserId() {
        return strUserId;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public String getStrNickName() {
        return strNickName;
    }

    public int getStrUserCornet() {
        return strUserCornet;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OnlineUserInfo && ((OnlineUserInfo) o).strUserId == strUserId;
    }

    @Override
    public int hashCode() {
        return strUserId;
    }
}
