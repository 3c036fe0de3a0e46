/*
 * Wraps three NetApiManager requests that run on the RxJava io scheduler. Success and failure
 * callbacks are posted to the main thread through one shared Handler.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.onlinecall.model.NetApiManager;
import com.google.gson.JsonParser;

import io.reactivex.schedulers.Schedulers;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

/**
 * The temporary room and invite code of a call, from NetApiManager; answers on the main thread.
 */
class TempRoomCaller {
    /**
     * Bound to the main looper, so every callback posted here runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void createRoom(IntConsumer onRoom, Runnable onFail) {
        NetApiManager.getInstance().createTempMeetingRoom().subscribeOn(Schedulers.io()).subscribe(
                info -> handler.post(() -> {
                    // A reply with any code other than SUCCESS_CODE counts as failure, like a
                    // network error.
                    if (info.getCode() == NetApiManager.SUCCESS_CODE) {
                        onRoom.accept(info.getRoomId());
                    } else {
                        onFail.run();
                    }
                }),
                error -> handler.post(onFail));
    }

    static void inviteCode(int roomId, Consumer<String> onCode, Runnable onFail) {
        NetApiManager.getInstance().getInviteCode(roomId).subscribeOn(Schedulers.io()).subscribe(
                body -> {
                    // Parsed on the io thread before posting, so only the code string crosses to
                    // the main thread.
                    String code = JsonParser.parseString(body.string()).getAsJsonObject().get("inviteCode").getAsString();
                    handler.post(() -> onCode.accept(code));
                },
                error -> handler.post(onFail));
    }

    static void deleteRoom(int roomId) {
        // Fire and forget: both the result and any error are ignored.
        NetApiManager.getInstance().deleteTempMettingRoom(roomId).subscribeOn(Schedulers.io())
                .subscribe(response -> { }, error -> { });
    }
}
