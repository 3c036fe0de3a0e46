/*
 * One room's id, name, current user count and maximum user count. They are read-only here, as the
 * class never assigns them.
 */
package com.drabefen.fastmeetingcloud.domain;

public class MeetingRoomInfo {
    private int roomId;
    private String roomName;
    private int curUserCount;
    private int maxUserCount;

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getCurUserCount() {
        return curUserCount;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }
}
