/*
 * Finishes itself when exitRoomList is called, whatever useListener holds.
 */
package com.drabefen.fastmeetingcloud.activity;

import com.drabefen.fastmeetingcloud.base.BaseActivity;

public class LinkEnterFinishActivity extends BaseActivity {

    public void exitRoomList(boolean useListener) {
        finish();
    }
}
