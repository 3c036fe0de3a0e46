/*
 * Drives the login flow under Robolectric: the guide shown on first launch, account and password
 * entry, the hand-off to LoadingActivity and its result code, QQ binding, the offline case and the
 * private-server variant. Each test starts activities through the shared test base, then checks
 * what the screen started next, or which result code a finished LoadingActivity set, against
 * views, toasts, dialogs or GlobalData. LoadingActivity is started for a result, and the test does
 * not run that round trip by itself, so loginResult replays it by hand: start the recorded intent,
 * wait until it finishes, then deliver its result code back to the login screen.
 */
package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /** The login screen's result for what LoadingActivity answered. */
    private AccountLoginActivity loginResult(String user, String password) {
        // typeLogin hands back the login screen after the credentials are submitted, with a
        // LoadingActivity start already recorded for a result, which the next line reads.
        AccountLoginActivity login = typeLogin(user, password);
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity loading = start(intent);
        // Waiting on isFinishing lets the loading screen's background work finish and set its
        // result code; reading the code before that could see no result yet.
        waitFor(loading::isFinishing);
        // The result is not routed back automatically under the test runner, so it is handed to
        // the login screen here with no data intent, and the screen then reacts as it would in the
        // app.
        shadowOf(login).receiveResult(intent, shadowOf(loading).getResultCode(), null);
        return login;
    }

    @Test
    public void launcherShowsGuideOnceThenLoginAtOnce() {
        // On first launch the guide stays open and its pager has three pages.
        Activity guide = start(com.drabefen.fastmeetingcloud.activity.GuideActivity.class);
        assertFalse(guide.isFinishing());
        assertEquals(3, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
        // Started a second time, the guide finishes at once and forwards to the login screen, so
        // the shown-once state survives between the two starts.
        Activity second = start(com.drabefen.fastmeetingcloud.activity.GuideActivity.class);
        assertTrue(second.isFinishing());
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightPasswordOpensRoomListAndIsFilledInNextTime() {
        AccountLoginActivity login = start(AccountLoginActivity.class);
        EditText account = login.findViewById(R.id.edtTxt_account);
        View button = login.findViewById(R.id.btn_login);
        account.setText("alice");
        // The login button stays disabled while only the account has text; filling the password
        // enables it.
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.edtTxt_password)).setText("alice123");
        assertTrue(button.isEnabled());

        // login goes all the way through to the room list and returns that activity, with the user
        // name now in GlobalData.
        RoomListActivity roomList = login("alice", "alice123");
        assertEquals("alice", GlobalData.getHttpLoginInfo().getUserName());
        assertFalse(roomList.isFinishing());
        // A fresh login screen is prefilled with the last account and password, yet the plain
        // password must not appear among the ACCOUNT_PASSWORD preference values.
        AccountLoginActivity again = start(AccountLoginActivity.class);
        assertEquals("alice", ((EditText) again.findViewById(R.id.edtTxt_account)).getText().toString());
        assertEquals("alice123", ((EditText) again.findViewById(R.id.edtTxt_password)).getText().toString());
        assertFalse(again.getSharedPreferences("ACCOUNT_PASSWORD", 0).getAll().toString().contains("alice123"));
    }

    @Test
    public void wrongPasswordShowsFieldErrorAndOtherCodesTheirMessage() {
        // A wrong password comes back as an error on the password field rather than a toast, and
        // no login info is stored.
        AccountLoginActivity login = loginResult("alice", "wrong");
        assertEquals(login.getString(R.string.checkInput),
                ((TextInputLayout) login.findViewById(R.id.til_password)).getError().toString());
        assertNull(GlobalData.getHttpLoginInfo());

        // The account dave answers with another code, which is shown as a toast; the first
        // screen's getString is used only to look up the expected text.
        loginResult("dave", "dave123");
        assertEquals(login.getString(R.string.RESULT_ACCOUNT_DISABLED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongQqTokenIsRefusedAndRightOneLogsIn() {
        LoginResponse response = new LoginResponse();
        response.setOpenId("qq-openid-alice");
        response.setToken("stolen");
        response.setType(LoginResponse.LoginType.QQ);
        // The intent carries no extras, so LoadingActivity with the INTENT_QQ_WX_LOGIN action
        // takes the binding response from GlobalData; it must be set before the start.
        GlobalData.setBindingLoginResponse(response);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).setAction("INTENT_QQ_WX_LOGIN");
        Activity loading = start(intent);
        waitFor(loading::isFinishing);
        // A token that does not match the openid is refused with result code 8449.
        assertEquals(8449, shadowOf(loading).getResultCode());

        // The same response object is changed in place and the same intent reused; the loading
        // screen picks up the new token and, on success, starts the room list itself.
        response.setToken("qq-token-alice");
        Activity again = start(intent);
        waitFor(again::isFinishing);
        assertEquals(RoomListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsToastAndStartsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login is stopped with the netError toast before any activity
        // is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        AccountLoginActivity login = typeLogin("alice", "alice123");
        assertEquals(login.getString(R.string.netError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void applyAccountQqWeChatAndBack() {
        AccountLoginActivity login = start(AccountLoginActivity.class);
        // The apply-account button opens a dialog with the register tip, and the QQ/WeChat row is
        // INVISIBLE here.
        login.findViewById(R.id.btn_apply_account).performClick();
        assertEquals(login.getString(R.string.register_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_textview)).getText().toString());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.other_login_container).getVisibility());

        // a click within 500 ms of the last one is dropped
        login.findViewById(R.id.ib_qq_login).performClick();
        // This first QQ click falls within 500 ms of the apply-account click, so it is dropped and
        // no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by one second puts the next click outside the window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        login.findViewById(R.id.ib_qq_login).performClick();
        assertEquals(login.getString(R.string.un_enable_qq), ShadowToast.getTextOfLatestToast());
        // Advancing again keeps the WeChat click from falling inside the QQ click's window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        login.findViewById(R.id.ib_wx_login).performClick();
        assertEquals(login.getString(R.string.un_enable_wx), ShadowToast.getTextOfLatestToast());

        // Back on the login screen finishes it.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    @Test
    public void crashedMeetingLogsInAtOnceWithSavedAccount() {
        login("alice", "alice123");
        // Marking the last meeting exit as not normal makes the next login screen start
        // LoadingActivity straight away with the saved account, with no taps.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);
        AccountLoginActivity login = start(AccountLoginActivity.class);
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void privateServerTakesLongerFieldsAndKeepsItsOwnAccount() {
        // pointAppAt(false) switches to the private server, whose saved account lives in
        // private_accounts.
        pointAppAt(false);
        login("carol", "carol123");
        AccountLoginActivity login = start(AccountLoginActivity.class);
        EditText account = login.findViewById(R.id.edtTxt_account);
        assertEquals("carol", account.getText().toString());
        assertEquals("carol123", ((EditText) login.findViewById(R.id.edtTxt_password)).getText().toString());
        // The password is restored into the field but must not appear among that preference file's
        // values.
        assertFalse(login.getSharedPreferences("private_accounts", 0).getAll().toString().contains("carol123"));
        // 300 characters are typed, and on the private server the field keeps 256.
        account.setText(new String(new char[300]).replace('\0', 'a'));
        assertEquals(256, account.length());

        // Back on the default server the private account is not prefilled, spaces are stripped as
        // typed (" a b " becomes "ab"), and the cap is 32 characters.
        pointAppAt(true);
        AccountLoginActivity fm = start(AccountLoginActivity.class);
        EditText fmAccount = fm.findViewById(R.id.edtTxt_account);
        assertEquals("", fmAccount.getText().toString());
        fmAccount.setText(" a b ");
        assertEquals("ab", fmAccount.getText().toString());
        fmAccount.setText(new String(new char[300]).replace('\0', 'a'));
        assertEquals(32, fmAccount.length());
    }
}
