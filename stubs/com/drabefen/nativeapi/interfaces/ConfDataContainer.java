package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native conference engine's meeting session. It holds the meeting in memory,
 * with the local user in it; a run or a test delivers what the engine would report with the
 * deliver... calls (a participant entering, a chat message from another participant, a change of
 * chat permission, a session state).
 */
public class ConfDataContainer {
    public static final int SESSION_RECONNECTING = 1;
    public static final int SESSION_RECONNECTED = 2;
    public static final int SESSION_ROOM_CLOSED = 3;
    public static final int SESSION_KICKED = 4;

    public static final int ROLE_ATTENDER = 0;
    public static final int ROLE_CHAIR = 1;
    public static final int ROLE_MAIN_SPEAKER = 2;

    private static final ConfDataContainer INSTANCE = new ConfDataContainer();

    public static class User {
        public long userId;
        public String displayName;
        public int cornet;
        public int role;
        public boolean chatPermission = true;
    }

    public interface Listener {
        void onChatMessage(ChatMsgInfo info);

        void onChatPermissionChanged();

        void onSessionState(int state);
    }

    private final List<User> users = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private User localUser;
    private int roomId;
    private boolean audioMute;
    private boolean receiveVideo = true;

    public static ConfDataContainer getInstance() {
        return INSTANCE;
    }

    public synchronized void enterMeeting(int roomId, User local) {
        this.roomId = roomId;
        listeners.clear();
        users.clear();
        users.add(local);
        localUser = local;
    }

    public synchronized void leaveMeeting() {
        roomId = 0;
        users.clear();
        localUser = null;
        listeners.clear();
    }

    public int getRoomId() {
        return roomId;
    }

    public synchronized List<User> getUsers() {
        return new ArrayList<>(users);
    }

    public User getLocalUser() {
        return localUser;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private synchronized List<Listener> listeners() {
        return new ArrayList<>(listeners);
    }

    public ChatMsgInfo sendChatMsg(long dstUserId, String msg) {
        ChatMsgInfo info = new ChatMsgInfo();
        info.srcUserId = localUser.userId;
        info.srcRealUser.displayName = localUser.displayName;
        info.dstUserId = dstUserId;
        info.msg = msg;
        return info;
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public void setReceiveVideo(boolean receive) {
        receiveVideo = receive;
    }

    public boolean isReceiveVideo() {
        return receiveVideo;
    }

    /** A participant enters the meeting. */
    public synchronized void deliverUserEnter(User user) {
        users.add(user);
    }

    /** A participant sends a chat message (dstUserId 0: to everyone). */
    public void deliverChatMessage(long srcUserId, String displayName, long dstUserId, String msg) {
        ChatMsgInfo info = new ChatMsgInfo();
        info.srcUserId = srcUserId;
        info.srcRealUser.displayName = displayName;
        info.dstUserId = dstUserId;
        info.msg = msg;
        for (Listener listener : listeners()) {
            listener.onChatMessage(info);
        }
    }

    /** The chair gives or takes the local user's chat permission. */
    public void deliverChatPermission(boolean permission) {
        localUser.chatPermission = permission;
        for (Listener listener : listeners()) {
            listener.onChatPermissionChanged();
        }
    }

    /** The session changes state: SESSION_.... */
    public void deliverSessionState(int state) {
        for (Listener listener : listeners()) {
            listener.onSessionState(state);
        }
    }
}
