/*
 * Confirms a call to one user or to a group, then runs it. TempRoomCaller creates a temporary room
 * and fetches its invite code, and then a CallOutDialog carrying that code and the chosen users is
 * shown. setCallParam or setGroupCallParam has to run before showing, since they fill the texts
 * and the users.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls a user or a group: a temporary room, its invite code, then the call.
 */
public class CallMenuDialog extends StandardDialog {
    private List<OnlineUserInfo> users = new ArrayList<>();
    private boolean isGroup;
    private int groupId;
    private final Activity activity;

    public CallMenuDialog(Context context) {
        super(context);
        // The cast means the context must be an Activity, which the CallOutDialog later receives.
        activity = (Activity) context;
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                dismiss();
                call();
            }
        });
    }

    public void setCallParam(OnlineUserInfo user, String name) {
        users = new ArrayList<>();
        users.add(user);
        isGroup = false;
        groupId = 0;
        setName(name);
    }

    public void setGroupCallParam(int groupId, ArrayList<OnlineUserInfo> onlineMembers, String name) {
        // The caller's list is kept by reference, so changes made to it before the call goes out
        // reach the call.
        users = onlineMembers;
        isGroup = true;
        this.groupId = groupId;
        setName(name);
    }

    private void setName(String name) {
        Context context = getContext();
        setTexts(name, context.getString(R.string.call_tip, name), context.getString(R.string.cancel),
                context.getString(R.string.call));
    }

    private void call() {
        if (users.isEmpty()) {
            ToastUtils.shortToast(R.string.no_online_member);
            return;
        }
        // Copied into locals so the callbacks use what was set when the call started, even if the
        // dialog is reused meanwhile.
        List<OnlineUserInfo> callUsers = users;
        boolean group = isGroup;
        int callGroupId = groupId;
        // One failure action serves both room creation and the invite-code request.
        Runnable onFail = () -> ToastUtils.shortToast(R.string.call_failed);
        TempRoomCaller.createRoom(roomId -> TempRoomCaller.inviteCode(roomId, code -> {
            CallOutDialog callOutDialog = new CallOutDialog(activity,
                    OnlineUserManager.getInstance().getLocalOnlineUser().getStrNickName());
            callOutDialog.setInviteCode(code);
            callOutDialog.setCallParam(group ? 3 : 1, callUsers, group, callGroupId);
            callOutDialog.show();
        }, onFail), onFail);
    }
}
