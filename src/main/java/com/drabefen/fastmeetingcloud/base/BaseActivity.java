package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;

import butterknife.ButterKnife;

public class BaseActivity extends Activity {

    /**
     * Binds the @BindView fields as soon as the layout is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    protected void initViews() {
    }
}
