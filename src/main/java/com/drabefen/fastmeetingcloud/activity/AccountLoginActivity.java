/*
 * Lets a user sign in with account and password, pre-filling both fields from storage and handing
 * the login itself to LoadingActivity through startActivityForResult. Where credentials are kept
 * depends on ServerManager: for the current FM server they go to SharedPreferences with the
 * password passed through KeyStoreUtils, and otherwise to AccountLoginManager. The result code
 * that comes back is turned into an inline password error or a toast. If the last meeting session
 * did not end normally, onCreate starts a login at once with the restored credentials. QQ and
 * WeChat sign-in paths also exist, and the QQ callback starts LoadingActivity the same way.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.QQLoginResponse;
import com.drabefen.fastmeetingcloud.domain.RegisterTipDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.wxapi.WXControl;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.KeyStoreUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.onlinecall.model.CallModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wbtech.ums.UmsAgent;

/**
 * 账号登录界面
 */

public class AccountLoginActivity extends LinkEnterFinishActivity implements IUiListener {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.edtTxt_account)
    TextInputEditText edtTxtUsername;
    @BindView(R.id.edtTxt_password)
    TextInputEditText edtTxtPassword;
    @BindView(R.id.til_password)
    TextInputLayout tilPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_forget_password_account)
    Button btnForgetPwdAccount;
    @BindView(R.id.other_login_container)
    LinearLayout otherWayLoginContainer;
    @BindView(R.id.ib_qq_login)
    ImageButton ibQQLogin;
    @BindView(R.id.ib_wx_login)
    ImageButton ibWXLogin;
    @BindView(R.id.btn_apply_account)
    Button btnApplyAccount;

    private static final String TAG = "AccountLogin2Activity";
    private static final String SHARED_PREFERENCES_NAME = "ACCOUNT_PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";
    private static final int ACTIVITY_RESULT_REQUEST_CODE = 0x00;

    private RegisterTipDialog registerTipDialog;
    private Tencent tencent;

    /**
     * Routes every click on the screen by view id. Each branch except back first records an
     * analytics event through UmsAgent.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {
        @Override
        protected void onNoRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.btn_forget_password_account:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_forget");
                    forgetPwdAccount();
                    break;
                case R.id.btn_apply_account:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_register");
                    registerTipDialog.show();
                    break;
                case R.id.ib_qq_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_qq");
                    doQQLogin();
                    break;
                case R.id.ib_wx_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_wechat");
                    doWXLogin();
                    break;
                case R.id.btn_back:
                    finish();
                    overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                    break;
                case R.id.btn_login:
                    UmsAgent.onEvent(AccountLoginActivity.this, "login_login");
                    // Records a normal exit through WriteLoginParamUtils before logging in.
                    // dealCrashLogin reads the exit flag from ConfConfig to decide whether to
                    // start an automatic login.
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startLogin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs both when a field gains focus and when it loses it, and places the cursor after the
     * field's last character.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) ->
            UiHelper.setEditTextSelectionToEnd((EditText) v);

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit in either field clears an error shown after a failed login.
            tilPassword.setError("");

            // The login button is enabled only when both fields hold at least one character. For
            // example, account "a" with an empty password leaves it disabled.
            boolean btnEnable = true;
            int accountLength = edtTxtUsername.length();
            if (accountLength < 1) {
                btnEnable = false;
            }

            int pwdLength = edtTxtPassword.length();
            if (pwdLength < 1) {
                btnEnable = false;
            }

            if (btnEnable) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones get the portrait layout and other devices the landscape one. Both layouts must
        // contain every view the binding class looks up.
        int contentViewResid = ScreenUtils.isPhone() ? R.layout.activity_account_login :
                R.layout.activity_account_login_land;

        ScreenUtils.setContentViewWithOrientation(this, contentViewResid);
        // Order matters here. initData wires the listeners, then getAccountPassword fills the
        // fields, which also runs inputWatcher and so enables the login button. Only after that
        // can dealCrashLogin call startLogin, which does nothing when either field is empty.
        initData();
        getAccountPassword();
        dealCrashLogin();
    }

    private void initData() {
        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);
        btnApplyAccount.setOnClickListener(noRepeatClickListener);
        btnLogin.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        btnForgetPwdAccount.setOnClickListener(noRepeatClickListener);

        ibQQLogin.setOnClickListener(noRepeatClickListener);
        ibWXLogin.setOnClickListener(noRepeatClickListener);

        edtTxtUsername.addTextChangedListener(inputWatcher);
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(inputWatcher);
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtUsername.setOnFocusChangeListener(focusChangeListener);

        UmsAgent.onEvent(this, "login_load");

        // Disconnects the call service through CallModel while the user is on the login screen.
        CallModel.getInstance().disconnectCallService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Private servers accept an account and password of up to 256 characters, and the current
        // FM server up to 32. For both server types, the lines after the branch leave the
        // third-party login row and the forgot-password button invisible.
        boolean isPrivate = !ServerManager.getInstance().isCurFMServer();

        if (isPrivate) {
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnForgetPwdAccount.setVisibility(View.INVISIBLE);

            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        } else {
            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        }

        // 屏蔽其他登录方式
        otherWayLoginContainer.setVisibility(View.INVISIBLE);
        btnForgetPwdAccount.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        // The WeChat button is disabled when doWXLogin sends its request and becomes usable again
        // here, once the activity is back in the foreground.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the QQ SDK instance on first use and reuses it afterwards.
     */
    private Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled here; repeats from holding the key
        // fall through to the default handling. Unlike the back button, this path marks the exit
        // as normal and uses a different pair of transition animations.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finish();
            overridePendingTransition(R.anim.activity_translate3, R.anim.activity_translate4);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startLogin() {
        String account = edtTxtUsername.getText().toString();
        String password = edtTxtPassword.getText().toString();

        // Empty fields end the call silently. This is also what happens when dealCrashLogin runs
        // and no credentials were restored.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.netError);
            return;
        }

        Intent intent = new Intent(AccountLoginActivity.this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", account);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        // onActivityResult maps the result code that LoadingActivity returns under request code 0
        // to an error message.
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

        // Credentials are saved after the login is launched, whatever its outcome.
        saveAccountPassword(account, password);
    }

    private void saveAccountPassword(String account, String password) {
        if (ServerManager.getInstance().isCurFMServer()) {
            saveFmAccountAndPassword(account, password);
        } else {
            AccountLoginManager.getInstance().saveUserNameAndPassword(account, password);
        }
    }

    private void saveFmAccountAndPassword(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }

        // The account name is stored as entered, while the password is stored only in the form
        // KeyStoreUtils.encrypt returns. getFmAccountPassword reads it back through decrypt.
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SHARED_PREFERENCES_EDITOR_ACCOUNT, userName);
        editor.putString(SHARED_PREFERENCES_EDITOR_PASSWORD, KeyStoreUtils.encrypt(password));
        editor.apply();
    }

    private void getAccountPassword() {
        if (ServerManager.getInstance().isCurFMServer()) {
            getFmAccountPassword();
        } else {
            getPrivateAccountPassword();
        }
    }

    private void getPrivateAccountPassword() {
        String[] userNameAndPassword = AccountLoginManager.getInstance().getLastUserNameAndPassword();
        // Expects the returned array to have at least two entries, with the name first and the
        // password second.
        edtTxtUsername.setText(userNameAndPassword[0]);
        edtTxtPassword.setText(userNameAndPassword[1]);
    }

    private void getFmAccountPassword() {
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        String userName = sp.getString(SHARED_PREFERENCES_EDITOR_ACCOUNT, null);
        // A missing key passes null into decrypt. The fields are filled only when both the name
        // and the decrypted password are non-empty.
        String password = KeyStoreUtils.decrypt(sp.getString(SHARED_PREFERENCES_EDITOR_PASSWORD, null));

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }

        edtTxtUsername.setText(userName);
        edtTxtPassword.setText(password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code whatever the request code was. Codes 400 and 8449 show a
        // check-input error under the password field. Any other non-zero code from request 0
        // becomes a toast, with its text from ProtocolError, and a zero code shows nothing.
        switch (resultCode) {
            // 账号密码错误或token/openid无效
            case 400:
            case 8449:
                tilPassword.setError(getString(R.string.checkInput));
                break;
            default:
                if (requestCode == ACTIVITY_RESULT_REQUEST_CODE && resultCode != 0) {
                    String errorString = ProtocolError.switchResult(this, resultCode);
                    ToastUtils.shortToast(errorString);
                }
                break;
        }

        // QQ登录的请求码
        if (requestCode == 11101) {
            // Hands the QQ result to the SDK, with this activity as the listener for onComplete,
            // onCancel and onError.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    /**
     * 止崩的时候直接登录
     */
    private void dealCrashLogin() {
        // When exitNormalOnMeetingRoom is false, the last session did not end normally, so a login
        // starts with whatever credentials were restored.
        boolean isNormalExit = ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom;
        if (isNormalExit) {
            return;
        }

        startLogin();
    }

    private void forgetPwdAccount() {
        try {
            // Only ActivityNotFoundException is caught, for when no app can open the URL. It is
            // logged and reported by toast.
            String url = NetworkXML.getFindAccountUrl(this);
            Uri uri = Uri.parse(url);
            Intent browser = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browser);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.has_no_browser);
        }
    }

    private void doQQLogin() {
        if (!getTencent().isSupportSSOLogin(this)) {
            ToastUtils.shortToast(R.string.un_enable_qq);
            return;
        }

        // 获取 Token
        if (!getTencent().isSessionValid()) {
            // If a QQ session is already valid, nothing happens. Otherwise the button stays
            // disabled until onComplete, onCancel or onError enables it again.
            ibQQLogin.setEnabled(false);
            getTencent().login(this, "all", this);
        }
    }

    private void doWXLogin() {
        IWXAPI iwxAPI = WXControl.getInstance(this).getAPI();
        // Checks first that WeChat is installed and then that it supports the API, showing a
        // different toast for each failure.
        if (!iwxAPI.isWXAppInstalled()) {
            ToastUtils.shortToast(R.string.un_enable_wx);
            return;
        }

        if (!iwxAPI.isWXAppSupportAPI()) {
            ToastUtils.shortToast(R.string.un_support_wx);
            return;
        }

        ibWXLogin.setEnabled(false);
        WXControl.getInstance(this).sendLoginReq();
    }

    @Override
    public void onCancel() {
        Logger.info(TAG, "onCancel");
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onComplete(Object o) {
        Logger.info(TAG, "onComplete " + o.toString());
        // The SDK object's string form is parsed as JSON into QQLoginResponse. Its openid and
        // access token are stored in GlobalData as a QQ-type binding response before
        // LoadingActivity is started with the INTENT_QQ_WX_LOGIN action.
        Gson gson = new Gson();
        QQLoginResponse response = gson.fromJson(o.toString(), QQLoginResponse.class);
        String openId = response.getOpenid();
        String token = response.getAccess_token();

        // 保存到 GlobalData 中
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setOpenId(openId);
        loginResponse.setToken(token);
        loginResponse.setType(LoginResponse.LoginType.QQ);
        GlobalData.setBindingLoginResponse(loginResponse);

        Intent intent = new Intent(AccountLoginActivity.this, LoadingActivity.class);
        intent.setAction("INTENT_QQ_WX_LOGIN");
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // The outcome comes back under request code 0, so onActivityResult handles it the same way
        // as an account login.
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onError(UiError uiError) {
        Logger.info(TAG, "onError msg:" + uiError.errorMessage + " code:" + uiError.errorCode);
        ibQQLogin.setEnabled(true);
    }
}
