/*
 * Reads the room id from a nested data object, and gives 0 when that object is absent.
 */
package com.drabefen.onlinecall.bean;

public class ResponseRoomInfo extends BaseResponse {
    private Data data;

    public int getRoomId() {
        return data == null ? 0 : data.roomId;
    }

    private static class Data {
        private int roomId;
    }
}
