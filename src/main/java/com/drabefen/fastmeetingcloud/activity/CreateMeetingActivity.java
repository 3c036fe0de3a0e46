/*
 * Shows a form that sends a trimmed room name to the server's create-room request, then closes on
 * success or shows the error on failure. Both callbacks post their work with runOnUiThread, so the
 * toast and finish happen on the main thread whatever thread the callback runs on.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Creates a room with a name on the server; it then shows under "my create".
 */
public class CreateMeetingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_meeting);
        BackToolBar toolBar = findViewById(R.id.create_toolbar);
        toolBar.setTitleTextView(getString(R.string.create_meeting));
        toolBar.setBackListener(this::finish);
        EditText etName = findViewById(R.id.et_room_name);
        findViewById(R.id.btn_create).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            // A name made only of spaces trims to empty and is rejected here, so no request is
            // sent.
            if (name.isEmpty()) {
                ToastUtils.shortToast(R.string.room_name_empty);
                return;
            }
            // The callback comes first and the name second; the answer body is never read, so only
            // success or failure matters.
            new HttpRequest(this).createRoomRequest(new HttpCallback() {
                @Override
                public void success(Call call, Response response) {
                    runOnUiThread(() -> {
                        ToastUtils.shortToast(R.string.create_success);
                        finish();
                    });
                }

                @Override
                public void fail(Call call, int errorCode) {
                    // ProtocolError.switchResult turns the numeric error code into the message
                    // shown in the toast.
                    runOnUiThread(() -> ToastUtils.shortToast(
                            ProtocolError.switchResult(CreateMeetingActivity.this, errorCode)));
                }
            }, name);
        });
    }
}
