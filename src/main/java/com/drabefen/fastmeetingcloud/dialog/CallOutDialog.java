/*
 * Sends the call through the WebSocket processor when shown and waits for its answer. On success
 * the reply's roomId is read. If hang-up was pressed meanwhile, the call is cancelled and the room
 * deleted. Otherwise the dialog closes and, outside a MeetingActivity, LoadingActivity opens for
 * that room. setInviteCode and setCallParam must run before show, which reads both.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.WebSocketManager;
import com.drabefen.onlinecall.websocket.WebSocketProcessor;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the users through the call service with the invite code; once the service has relayed the
 * call, the caller enters the room (in a meeting, the caller is in it already). Hanging up first
 * cancels the call and deletes the room.
 */
public class CallOutDialog extends StandardDialog {
    private final Activity activity;
    private final String nickName;
    private String inviteCode;
    private final List<Integer> userIds = new ArrayList<>();
    /**
     * Set by the hang-up button and read only when the call answer arrives; the button itself only
     * closes the dialog.
     */
    private boolean hungUp;

    public CallOutDialog(Activity activity, String nickName) {
        super(activity);
        this.activity = activity;
        this.nickName = nickName;
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                hungUp = true;
                dismiss();
            }
        });
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setCallParam(int callType, List<OnlineUserInfo> users, boolean isGroup, int groupId) {
        userIds.clear();
        StringBuilder names = new StringBuilder();
        for (OnlineUserInfo user : users) {
            userIds.add(user.getStrUserId());
            // Joins nicknames with 、, so users A and B give "A、B".
            names.append(names.length() == 0 ? "" : "、").append(user.getStrNickName());
        }
        // No left text is passed, so only the hang-up button shows.
        setTexts(nickName, activity.getString(R.string.calling, names), null, activity.getString(R.string.hang_up));
    }

    @Override
    public void show() {
        super.show();
        WebSocketProcessor processor = WebSocketManager.getInstance().getProcessor();
        // Without a processor nothing can be sent, so the dialog closes at once.
        if (processor == null) {
            ToastUtils.shortToast(R.string.call_failed);
            dismiss();
            return;
        }
        // A copy, so cancelCall names the same users as call even if setCallParam runs again.
        List<Integer> ids = new ArrayList<>(userIds);
        processor.call(inviteCode, ids, new CallbackCover() {
            @Override
            public void onSuccess(String response) {
                int roomId = JsonParser.parseString(response).getAsJsonObject().get("roomId").getAsInt();
                if (hungUp) {
                    // Both results are ignored, and the room is deleted regardless.
                    processor.cancelCall(inviteCode, ids, new CallbackCover() {
                        @Override
                        public void onSuccess(String r) {
                        }

                        @Override
                        public void onFailure(int errorCode) {
                        }
                    });
                    TempRoomCaller.deleteRoom(roomId);
                    return;
                }
                dismiss();
                if (!(activity instanceof MeetingActivity)) {
                    activity.startActivity(LoadingActivity.enterRoomIntent(activity, roomId));
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils.shortToast(R.string.call_failed);
                dismiss();
            }
        });
    }
}
