/*
 * Fills a read-only info screen from GlobalData's current room and two intent extras: the room id
 * and the current user count.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

/**
 * The room's name, id and users.
 */
public class MeetingInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_info);
        BackToolBar toolBar = findViewById(R.id.info_toolbar);
        toolBar.setTitleTextView(getString(R.string.meeting_info));
        toolBar.setBackListener(this::finish);
        // With no stored room the name shows empty and the maximum shows 0, so the screen still
        // opens. For example, curUserCount 5 with a maximum of 20 fills room_users with 5 and 20,
        // and missing extras read as 0.
        MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();
        ((TextView) findViewById(R.id.tv_room_name)).setText(roomInfo == null ? "" : roomInfo.getRoomName());
        ((TextView) findViewById(R.id.tv_room_id)).setText(
                getString(R.string.room_id, getIntent().getIntExtra("roomId", 0)));
        ((TextView) findViewById(R.id.tv_online_number)).setText(
                getString(R.string.room_users, getIntent().getIntExtra("curUserCount", 0),
                        roomInfo == null ? 0 : roomInfo.getMaxUserCount()));
    }
}
