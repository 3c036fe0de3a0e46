package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

public class MyRoomListManager {
    private static final List<MeetingRoomInfo> roomList = new ArrayList<>();

    public static List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }

    /**
     * Each answer holds the whole list from the start, so it replaces what was there.
     */
    public static void addAll(List<MeetingRoomInfo> rooms) {
        roomList.clear();
        if (rooms != null) {
            roomList.addAll(rooms);
        }
    }
}
