/*
 * Keeps at most one connection to the call service, and publishes that connection's command
 * processor only after the service accepts the login token. Socket events arrive on the WebSocket
 * library's thread. User lists are parsed there, then posted to the main thread, stored in
 * OnlineUserManager and announced to the listener. The login and user-list callbacks first check
 * that their client is still the current one, so a replaced or closed connection changes nothing.
 */
package com.drabefen.onlinecall.websocket;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;
import com.drabefen.onlinecall.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;

/**
 * The connection to the call service. The processor is there once the service has taken the
 * login; the user list it pushes fills OnlineUserManager.
 */
public class WebSocketManager {
    private static final WebSocketManager INSTANCE = new WebSocketManager();
    /**
     * Carries the user-list work and force-exit events onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocketClient client;
    /**
     * Null until the current client's login succeeds, and null again after disconnect, so callers
     * must check it before sending commands.
     */
    private WebSocketProcessor processor;
    private OnlineMemberListChangedListener memberListChangedListener;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public WebSocketProcessor getProcessor() {
        return processor;
    }

    public void setMemberListChangedListener(OnlineMemberListChangedListener listener) {
        this.memberListChangedListener = listener;
    }

    /**
     * Tears down any earlier connection first, then the new client logs in with the token once its
     * socket opens; this returns before that happens.
     */
    public synchronized void connect(String url, String token) {
        disconnect();
        client = new CallClient(URI.create(url), token);
        client.connect();
    }

    public synchronized void disconnect() {
        // Cleared before closing so getProcessor stops handing out the old socket's processor; the
        // user lists are emptied because they belong to that session.
        processor = null;
        if (client != null) {
            client.close();
            client = null;
        }
        OnlineUserManager.getInstance().clear();
    }

    private class CallClient extends WebSocketClient {
        private final String token;
        /**
         * Each client owns its own processor, so pending replies and sequence numbers never mix
         * across connections.
         */
        private final WebSocketProcessor replies = new WebSocketProcessor(this);

        CallClient(URI uri, String token) {
            super(uri);
            this.token = token;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            replies.login(token, new CallbackCover() {
                @Override
                public void onSuccess(String response) {
                    // Without this check, a login answered after a disconnect or reconnect would
                    // publish a processor for a dead socket.
                    if (client == CallClient.this) {
                        processor = replies;
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    LogUtils.loge("call service refused the login: " + errorCode);
                }
            });
        }

        @Override
        public void onMessage(String message) {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            String cmd = json.get("cmd").getAsString();
            if ("reply".equals(cmd)) {
                // Replies are matched here on the socket thread; the processor itself posts the
                // callback to the main thread.
                replies.onReply(json);
            } else if ("users".equals(cmd)) {
                List<OnlineUserInfo> users = new Gson().fromJson(json.get("users"),
                        new TypeToken<List<OnlineUserInfo>>() {
                        }.getType());
                int self = json.get("self").getAsInt();
                handler.post(() -> {
                    // Drops a list from a client that was replaced or closed while the post
                    // waited.
                    if (client != CallClient.this) {
                        return;
                    }
                    OnlineUserManager.getInstance().setUsers(self, users);
                    if (memberListChangedListener != null) {
                        memberListChangedListener.onlineMemberListChanged();
                    }
                });
            } else if ("signedElsewhere".equals(cmd)) {
                // The account signed in elsewhere, so the app is told to force-exit to the account
                // screen.
                handler.post(() -> EventBus.getDefault().post(
                        new BaseDto(BaseDto.MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT)));
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            LogUtils.loge("call service closed: " + reason);
        }

        @Override
        public void onError(Exception ex) {
            LogUtils.loge("call service error: " + ex);
        }
    }
}
