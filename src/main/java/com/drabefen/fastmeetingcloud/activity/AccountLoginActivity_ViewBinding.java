/*
 * Binds the login screen's views to AccountLoginActivity fields by resource id, and clears them
 * again later. The constructor looks up each view in source and checks its type; the quoted field
 * name appears in the message when a view cannot be bound. unbind nulls every field and then drops
 * the target, so a second call throws IllegalStateException.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;

public class AccountLoginActivity_ViewBinding<T extends AccountLoginActivity>
        implements Unbinder {

    /**
     * Non-null from construction until unbind; a null value marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public AccountLoginActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Every field comes from the same source view, so the layout chosen in onCreate must
        // contain all ten ids. That includes the QQ, WeChat and forgot-password views, even though
        // onStart keeps them invisible.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back,
                "field 'btnBack'", Button.class);
        target.edtTxtUsername = Utils.findRequiredViewAsType(source, R.id.edtTxt_account,
                "field 'edtTxtUsername'", TextInputEditText.class);
        target.edtTxtPassword = Utils.findRequiredViewAsType(source, R.id.edtTxt_password,
                "field 'edtTxtPassword'", TextInputEditText.class);
        target.tilPassword = Utils.findRequiredViewAsType(source, R.id.til_password,
                "field 'tilPassword'", TextInputLayout.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login,
                "field 'btnLogin'", Button.class);
        target.btnForgetPwdAccount = Utils.findRequiredViewAsType(source,
                R.id.btn_forget_password_account, "field 'btnForgetPwdAccount'", Button.class);
        target.ibQQLogin = Utils.findRequiredViewAsType(source, R.id.ib_qq_login,
                "field 'ibQQLogin'", ImageButton.class);
        target.ibWXLogin = Utils.findRequiredViewAsType(source, R.id.ib_wx_login,
                "field 'ibWXLogin'", ImageButton.class);
        target.btnApplyAccount = Utils.findRequiredViewAsType(source, R.id.btn_apply_account,
                "field 'btnApplyAccount'", Button.class);
        target.otherWayLoginContainer = Utils.findRequiredViewAsType(source, R.id.other_login_container,
                "field 'otherWayLoginContainer'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // this.target is set to null only after all the fields are cleared, so any later call
        // reaches the exception.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.btnBack = null;
        target.edtTxtUsername = null;
        target.edtTxtPassword = null;
        target.tilPassword = null;
        target.btnLogin = null;
        target.btnForgetPwdAccount = null;
        target.ibQQLogin = null;
        target.ibWXLogin = null;
        target.btnApplyAccount = null;
        target.otherWayLoginContainer = null;

        this.target = null;
    }
}
