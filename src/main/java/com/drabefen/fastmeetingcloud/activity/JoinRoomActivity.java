/*
 * Reads a room id typed by the user and starts LoadingActivity to enter that room, waiting for its
 * result; a non-zero result code is shown as a server error message.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

/**
 * Enters a room by its id.
 */
public class JoinRoomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_room);
        BackToolBar toolBar = findViewById(R.id.join_toolbar);
        toolBar.setTitleTextView(getString(R.string.join_meeting));
        toolBar.setBackListener(this::finish);
        EditText etRoomId = findViewById(R.id.et_room_id);
        findViewById(R.id.btn_join).setOnClickListener(v -> {
            String roomId = etRoomId.getText().toString().trim();
            if (roomId.isEmpty()) {
                ToastUtils.shortToast(R.string.room_id_empty);
                return;
            }
            startActivityForResult(LoadingActivity.enterRoomIntent(this, Integer.parseInt(roomId)), 1);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LoadingActivity finishes without setting a result when entering succeeds, which arrives
        // as 0 (RESULT_CANCELED), so only a failure code reaches the toast.
        if (resultCode != 0) {
            ToastUtils.shortToast(ProtocolError.switchResult(this, resultCode));
        }
    }
}
