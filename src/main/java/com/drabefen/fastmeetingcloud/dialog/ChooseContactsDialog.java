/*
 * Hosts a ChooseContactsLayout under a toolbar with back, create-group and call buttons. Create
 * hands off to the layout's createGroup. Call prepares the layout's call-out dialog, gets an
 * invite code for the meeting's room or for a fresh temporary room, and passes the code to the
 * layout's dealCallOutBySelect. Any failure along the way only shows a toast.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.ChooseContactsLayout;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.NetApiManager;

import java.util.List;

/**
 * Picks contacts to make a group of or to call. A call outside a meeting goes to a new temporary
 * room; in a meeting it goes to the meeting's room.
 */
public class ChooseContactsDialog extends Dialog {
    private final ChooseContactsLayout chooseContactsLayout;
    private final TextView titleView;
    private final TextView createView;
    private final TextView callView;
    private final boolean inMeeting;
    /**
     * Used only when inMeeting is true. setMeetingRoomId must run before a call, otherwise 0 is
     * sent.
     */
    private int meetingRoomId;
    private final Activity activity;

    public ChooseContactsDialog(Context context, boolean portrait, boolean inMeeting) {
        super(context, R.style.inputRoomPasswordDialog);
        this.inMeeting = inMeeting;
        // The context has to be an Activity; the layout and its call-out dialog receive it.
        activity = (Activity) context;
        setContentView(R.layout.dialog_choose_contacts);
        titleView = findViewById(R.id.tv_choose_title);
        createView = findViewById(R.id.tv_choose_create);
        callView = findViewById(R.id.tv_choose_call);
        chooseContactsLayout = findViewById(R.id.choose_contacts_layout);
        chooseContactsLayout.setParentDialog(this, activity);
        findViewById(R.id.tv_choose_back).setOnClickListener(v -> dismiss());
        createView.setOnClickListener(v -> chooseContactsLayout.createGroup());
        callView.setOnClickListener(v -> call());
        // Both toolbar actions start disabled until setCreateViewClickable or setCallViewClickable
        // is called with true.
        setCreateViewClickable(R.color.blue_to_gra, false);
        setCallViewClickable(R.color.blue_to_gra, false);
    }

    public ChooseContactsLayout getChooseContactsLayout() {
        return chooseContactsLayout;
    }

    public void setMeetingRoomId(int roomId) {
        this.meetingRoomId = roomId;
    }

    private void call() {
        // Prepared before the requests start, so it exists before the code reaches
        // dealCallOutBySelect.
        chooseContactsLayout.initCallOutDialog(activity);
        if (inMeeting) {
            TempRoomCaller.inviteCode(meetingRoomId, chooseContactsLayout::dealCallOutBySelect, this::callFailed);
        } else {
            // Outside a meeting two requests chain: the new room's id feeds the invite-code
            // request.
            TempRoomCaller.createRoom(roomId -> TempRoomCaller.inviteCode(roomId,
                    chooseContactsLayout::dealCallOutBySelect, this::callFailed), this::callFailed);
        }
    }

    private void callFailed() {
        ToastUtils.shortToast(R.string.call_failed);
    }

    public void setToolBarTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * true hides the view with GONE, which frees its toolbar space; false shows it.
     */
    public void hideToolBarCreateView(boolean hide) {
        createView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void hideToolBarCallView(boolean hide) {
        callView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setOnlineUserInfos(List<OnlineUserInfo> users, boolean isShowBox) {
        chooseContactsLayout.initContactsData(users, isShowBox);
    }

    public void hideSearchView(boolean hide) {
        chooseContactsLayout.hideSearchView(hide);
    }

    /**
     * Colour and enabled state are set separately, so the caller picks a colour that matches the
     * state.
     */
    public void setCreateViewClickable(int colorRes, boolean clickable) {
        createView.setTextColor(getContext().getResources().getColor(colorRes));
        createView.setEnabled(clickable);
    }

    public void setCallViewClickable(int colorRes, boolean clickable) {
        callView.setTextColor(getContext().getResources().getColor(colorRes));
        callView.setEnabled(clickable);
    }
}
