package com.drabefen.fastmeetingcloud.EventDto;

/**
 * A chat event: 102 is a change of the unread message count.
 */
public class ChatEvent {
    private final int event;
    private final int count;

    public ChatEvent(int event, int count) {
        this.event = event;
        this.count = count;
    }

    public int getEvent() {
        return event;
    }

    public int getCount() {
        return count;
    }
}
