/*
 * Shows a loading screen while one server request runs, chosen by the starting intent's action:
 * account login, binding login, or entering a room. The callback helper parses each JSON answer
 * with Gson into the expected type and passes it to a success action on the main thread. A parse
 * error is treated as a network failure, and any failure ends the activity with the error code as
 * its result, which JoinRoomActivity turns into a message.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.onlinecall.model.CallModel;
import com.drabefen.onlinecall.model.NetApiManager;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.google.gson.Gson;

import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Logs in while it shows. Success opens the room list and finishes without a result; a failure
 * finishes with the server's code as the result.
 */
public class LoadingActivity extends BaseActivity {
    private static final String TAG = "LoadingActivity";

    /**
     * Builds the intent for the enter-room branch of onCreate; the id travels in the roomId extra.
     */
    public static Intent enterRoomIntent(Context context, int roomId) {
        return new Intent(context, LoadingActivity.class).setAction("INTENT_ENTER_ROOM")
                .putExtra("roomId", roomId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        Intent intent = getIntent();
        HttpRequest request = new HttpRequest(this);
        if ("INTENT_ACCOUNT_AND_PASSWORD_LOGING".equals(intent.getAction())) {
            request.accountLoginRequest(loginCallback,
                    intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME"),
                    intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD"));
        } else if ("INTENT_QQ_WX_LOGIN".equals(intent.getAction())) {
            request.bindingLoginRequest(loginCallback, GlobalData.getBindingLoginResponse());
        } else if ("INTENT_ENTER_ROOM".equals(intent.getAction())) {
            // A missing roomId extra reads as 0.
            request.enterRoomRequest(enterCallback, intent.getIntExtra("roomId", 0));
        } else {
            // An unknown or missing action ends the screen at once without sending any request.
            finish();
        }
    }

    /**
     * Entering a room: success opens the meeting.
     */
    private final HttpCallback enterCallback = callback(MeetingRoomInfo.class, room -> {
        startActivity(new Intent(this, MeetingActivity.class)
                .putExtra("roomId", room.getRoomId()).putExtra("roomName", room.getRoomName()));
        finish();
    });

    /**
     * Logging in: success connects the call service and opens the room list.
     */
    private final HttpCallback loginCallback = callback(HttpLoginInfo.class, info -> {
        // The login info is stored globally before anything else, since MeetingActivity later
        // reads the user id and name from GlobalData.
        GlobalData.setHttpLoginInfo(info);
        GlobalData.setIsAccountLogin(true);
        CallModel.getInstance().connectCallService(
                ServerManager.getInstance().getCallServerAddress(), new IBossInfoHolder() {
                    @Override
                    public String bossBaseUrl() {
                        // The base URL is built on each call, so it follows whatever server
                        // address ServerManager holds at that moment.
                        return ServerManager.getInstance().getServerAddress() + NetApiManager.METHOD_SERVER_4U;
                    }

                    @Override
                    public String bossTokenHolder() {
                        // The token is the one from this login's answer, captured by the lambda.
                        return info.getToken();
                    }
                });
        startActivity(new Intent(this, RoomListActivity.class));
        finish();
    });

    /**
     * Hands the answer, read as a T, to onSuccess on the main thread; a failure finishes with the
     * server's code as the result.
     */
    private <T> HttpCallback callback(Class<T> type, Consumer<T> onSuccess) {
        return new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    // The whole body is read as one string; text that is not valid JSON for type
                    // makes Gson throw, which lands in the catch.
                    T answer = new Gson().fromJson(response.body().string(), type);
                    runOnUiThread(() -> onSuccess.accept(answer));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    // Routing parse errors through fail gives callers the same NET_ERROR result as
                    // a failed request.
                    fail(call, HttpRequest.NET_ERROR);
                }
            }

            @Override
            public void fail(Call call, int errorCode) {
                runOnUiThread(() -> {
                    // The result code is the error code itself; callers show any non-zero code
                    // through ProtocolError.
                    setResult(errorCode);
                    finish();
                });
            }
        };
    }
}
