/*
 * Wraps a room list and returns it as stored, without copying.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.List;

public class RoomListJson {
    private List<MeetingRoomInfo> roomList;

    public List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }
}
