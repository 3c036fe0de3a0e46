/*
 * Shows the about screen, showing or hiding its update item according to a boolean extra. It
 * closes with a slide animation on either the toolbar back button or the system back key.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity implements BackToolBar.BackListener {

    @BindView(R.id.about_toolbar)
    BackToolBar toolBar;
    @BindView(R.id.about_content)
    AboutLayout aboutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_about);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent or its extras there is nothing to configure, so the screen closes at
        // once and returns before touching any views.
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // Bundle.getBoolean returns false for a missing key, so the update item stays hidden
        // unless the caller passes true.
        boolean isUpdateVisible = bundle.getBoolean("isUpdateVisible");
        aboutLayout.setUpdateItemVisibility(isUpdateVisible ? View.VISIBLE : View.GONE);
        toolBar.setTitleTextView(getString(R.string.about));
        toolBar.setBackListener(this);
    }

    @Override
    public void onBack() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Routing the system back key through onBack gives it the same exit animation as the toolbar
     * button.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }
}
