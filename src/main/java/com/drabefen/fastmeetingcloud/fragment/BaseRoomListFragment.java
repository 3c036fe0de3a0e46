package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

public abstract class BaseRoomListFragment extends Fragment {

    protected abstract boolean isUserLoginNormal();

    /**
     * Back to the login screen when the login info is gone, as after the process was killed.
     */
    protected void checkGcAndCrashLogin() {
        if (isUserLoginNormal()) {
            return;
        }
        startActivity(new Intent(getActivity(), AccountLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ((RoomListActivity) getActivity()).exitRoomList(true);
    }

    /**
     * Enters the tapped room; the result comes back with request code 1.
     */
    protected class RoomListItemOnclick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MeetingRoomInfo roomInfo = (MeetingRoomInfo) parent.getItemAtPosition(position);
            startActivityForResult(LoadingActivity.enterRoomIntent(getActivity(), roomInfo.getRoomId()), 1);
        }
    }
}
