/*
 * Turns each call-service command into a JSON object holding a cmd name and a fresh seq, sends it
 * on one socket, and parks its CallbackCover under that seq. Whichever comes first removes the
 * callback through take: the matching reply, the ten-second timer or a send failure. So each
 * callback fires at most once, and always on the main thread.
 */
package com.drabefen.onlinecall.websocket;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the call service's commands and hands each answer, matched by its seq, to the command's
 * CallbackCover on the main thread. A command unanswered after TIMEOUT_MS times out.
 */
public class WebSocketProcessor {
    private static final long TIMEOUT_MS = 10000;
    private final WebSocketClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock because replies are taken on the socket thread, while commands and
     * timers run on other threads.
     */
    private final Map<Integer, CallbackCover> pending = new HashMap<>();
    private int seq = 0;

    WebSocketProcessor(WebSocketClient client) {
        this.client = client;
    }

    public void getAllGroup(int type, CallbackCover callback) {
        JsonObject cmd = command("getAllGroup");
        cmd.addProperty("type", type);
        send(cmd, callback);
    }

    public void createGroup(String name, int type, List<Integer> memberIds, CallbackCover callback) {
        JsonObject cmd = command("createGroup");
        cmd.addProperty("name", name);
        cmd.addProperty("type", type);
        cmd.add("members", ids(memberIds));
        send(cmd, callback);
    }

    public void deleteGroup(int type, long groupId, CallbackCover callback) {
        JsonObject cmd = command("deleteGroup");
        cmd.addProperty("type", type);
        cmd.addProperty("groupId", groupId);
        send(cmd, callback);
    }

    /**
     * Calls the users into the room of the invite code; the answer holds the room's id.
     */
    public void call(String inviteCode, List<Integer> userIds, CallbackCover callback) {
        JsonObject cmd = command("call");
        cmd.addProperty("inviteCode", inviteCode);
        cmd.add("users", ids(userIds));
        send(cmd, callback);
    }

    public void cancelCall(String inviteCode, List<Integer> userIds, CallbackCover callback) {
        JsonObject cmd = command("cancelCall");
        cmd.addProperty("inviteCode", inviteCode);
        cmd.add("users", ids(userIds));
        send(cmd, callback);
    }

    void login(String token, CallbackCover callback) {
        JsonObject cmd = command("login");
        cmd.addProperty("token", token);
        send(cmd, callback);
    }

    private static JsonObject command(String name) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", name);
        return cmd;
    }

    /**
     * Copies the ids in list order; an empty list gives an empty array.
     */
    private static JsonArray ids(List<Integer> list) {
        JsonArray array = new JsonArray();
        for (Integer id : list) {
            array.add(id);
        }
        return array;
    }

    private void send(JsonObject cmd, CallbackCover callback) {
        int id;
        synchronized (pending) {
            // Pre-increment makes the first seq 1. The callback is registered before sending, so
            // even an immediate reply finds it.
            id = ++seq;
            pending.put(id, callback);
        }
        cmd.addProperty("seq", id);
        // A timer is posted for every command. Once a reply has taken the callback, take returns
        // null and the timer does nothing.
        handler.postDelayed(() -> {
            CallbackCover cover = take(id);
            if (cover != null) {
                cover.onTimeout();
            }
        }, TIMEOUT_MS);
        try {
            client.send(cmd.toString());
        } catch (RuntimeException e) {
            handler.post(() -> {
                CallbackCover cover = take(id);
                if (cover != null) {
                    cover.onFailure(-1);
                }
            });
        }
    }

    private CallbackCover take(int id) {
        synchronized (pending) {
            return pending.remove(id);
        }
    }

    /**
     * An answer: code 0 is success, with its data as the response.
     */
    void onReply(JsonObject reply) {
        // Unknown seqs, and late ones the timer has already taken, are dropped.
        CallbackCover cover = take(reply.get("seq").getAsInt());
        if (cover == null) {
            return;
        }
        // Example: {seq:3, code:0, data:{roomId:7}} calls onSuccess with {"roomId":7}, while code
        // 2 calls onFailure(2).
        int code = reply.get("code").getAsInt();
        // The data element is re-serialised as JSON text. With no data, the success response is
        // the empty object {}.
        String data = reply.has("data") ? reply.get("data").toString() : "{}";
        handler.post(() -> {
            if (code == 0) {
                cover.onSuccess(data);
            } else {
                cover.onFailure(code);
            }
        });
    }
}
