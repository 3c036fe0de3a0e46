package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's chat: what was sent and received since entering, and the listener of new messages.
 */
public class ChatModel implements ConfDataContainer.Listener {
    private static final ChatModel INSTANCE = new ChatModel();
    private final List<ChatMsgInfo> cache = new ArrayList<>();
    private OnChatMsgListener listener;

    public static ChatModel getInstance() {
        return INSTANCE;
    }

    /** Starts the chat of a newly entered meeting. */
    public synchronized void start() {
        cache.clear();
        ConfDataContainer.getInstance().addListener(this);
    }

    public void setOnChatMstListener(OnChatMsgListener listener) {
        this.listener = listener;
    }

    public synchronized List<ChatMsgInfo> getCacheChatMsg() {
        return new ArrayList<>(cache);
    }

    public ChatMsgInfo sendChatMessage(long receiverId, String msg) {
        ChatMsgInfo info = ConfDataContainer.getInstance().sendChatMsg(receiverId, msg);
        synchronized (this) {
            cache.add(info);
        }
        return info;
    }

    public boolean isMsgFromLocalUser(ChatMsgInfo info) {
        return info.srcUserId == ConfDataContainer.getInstance().getLocalUser().userId;
    }

    public boolean isMsgToAllUsers(ChatMsgInfo info) {
        return info.dstUserId == 0;
    }

    @Override
    public void onChatMessage(ChatMsgInfo info) {
        synchronized (this) {
            cache.add(info);
        }
        if (listener != null) {
            listener.onChatMessage(info);
        }
    }

    @Override
    public void onChatPermissionChanged() {
        if (listener != null) {
            listener.onChatPermissionChanged();
        }
    }

    @Override
    public void onSessionState(int state) {
    }

    public interface OnChatMsgListener {
        void onChatMessage(ChatMsgInfo chatMsgInfo);

        void onChatPermissionChanged();
    }
}
