/*
 * Hosts the main screen after login. One container holds a room-list fragment, a settings fragment
 * and a contacts fragment, and a radio group switches which one is visible while the toolbar
 * buttons change to match. Creation builds the views and the join-meeting popup, picks the
 * room-list fragment by whether the current server is the FM server, then adds all three fragments
 * with only the room list visible. The popup is shown on window focus while a stored first-show
 * flag is set. Back presses, the exit dialog and a forced-exit event all end in exitRoomList,
 * which clears the login flag, disconnects the call service and then either hands off to the
 * private room list's listener or finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.ExitRoomListDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.BaseRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.ContactsFragment;
import com.drabefen.fastmeetingcloud.fragment.PrivateRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.onlinecall.model.CallModel;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "RoomListActivity";
    /**
     * Either a RoomListFragment or a PrivateRoomListFragment, chosen in initData; in the private
     * case it also acts as the exit listener.
     */
    private BaseRoomListFragment roomListFragment;
    private SettingFragment settingFragment;
    private ContactsFragment contactsFragment;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.btn_join_meeting)
    Button btnJoin;
    @BindView(R.id.btn_create_room)
    Button btnCreateMeeting;
    @BindView(R.id.rl_button_group)
    RelativeLayout rlButtonGroup;
    @BindView(R.id.btn_tcreate_group)
    TextView btnCreateGroup;

    /**
     * Set in showExitRoomListDialog and nulled in dismissExitRoomListDialog; onDestroy dismisses
     * it if it is still showing.
     */
    private ExitRoomListDialog exitRoomListDialog;

    /**
     * 加入会议弹窗
     */
    private PopupWindow joinMeetingPopup;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rlToolbar;
    @BindView(R.id.rg_check)
    RadioGroup radioGroup;
    @BindView(R.id.rb_contacts)
    RadioButton contactsButton;

    /**
     * Inflated once in initViews and reused as the content of joinMeetingPopup; ivKnow is the
     * guide image inside it.
     */
    private View joinMeetingPopupView;
    ImageView ivKnow;
    /**
     * True between onPause and onResume, and changeFragment does nothing while it is true.
     */
    private boolean isPause = false;

    /**
     * Set only in the private-server branch of initData; when it is set, exitRoomList(false) calls
     * it instead of finishing.
     */
    private ExitRoomListListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
        // initViews must run before initData, which uses the popup view and ivKnow. Both must run
        // before setDefaultFragment, which needs the fragment instances that initData creates.
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_room_list);
        initViews();
        initData();
        setDefaultFragment();
        UmsAgent.onEvent(this, "meeting_launch");
    }

    @Override
    protected void initViews() {
        joinMeetingPopupView = LayoutInflater.from(this).inflate(R.layout.popup_join_meeting, null);
        // ivKnow is looked up in the popup view, not in the activity layout, because it belongs to
        // the popup.
        ivKnow = joinMeetingPopupView.findViewById(R.id.iv_know);

        // The contacts tab is offered only on the FM server; on any other server its button is
        // removed from the layout.
        if (!ServerManager.getInstance().isCurFMServer()) {
            contactsButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        isPause = false;

        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;

        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the window goes away. The unregister
        // call pairs with the register call in initData.
        if (isExitRoomListDialogShowing()) {
            exitRoomListDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 按语言设置引导图片
    private void setIvKnowImageResource() {
        // Any language code other than the three listed falls back to the simplified Chinese
        // guide, the same image as zh_cn.
        String languageCode = AppUtils.getAcceptLanguageForUpdate();
        switch (languageCode) {
            case "zh_cn":
                ivKnow.setImageResource(R.drawable.guide_chn);
                break;
            case "en_us":
                ivKnow.setImageResource(R.drawable.guide_eng);
                break;
            case "zh_tw":
                ivKnow.setImageResource(R.drawable.guide_tc);
                break;
            default:
                ivKnow.setImageResource(R.drawable.guide_chn);
                break;
        }
    }

    private void initData() {
        setIvKnowImageResource();
        // Registration lets onEventMainThread receive BaseDto events until onDestroy unregisters
        // this activity.
        EventBus.getDefault().register(this);

        if (ServerManager.getInstance().isCurFMServer()) {
            roomListFragment = new RoomListFragment();
        } else { //私有化的时候 显示我的房间，
            roomListFragment = new PrivateRoomListFragment();
            // The cast requires PrivateRoomListFragment to implement ExitRoomListListener.
            setExitRoomListListener((ExitRoomListListener) roomListFragment);
        }
        settingFragment = new SettingFragment();
        contactsFragment = new ContactsFragment();
        btnSearch.setOnClickListener(this);
        btnCreateMeeting.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCreateGroup.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // The popup fills the whole window. Any touch on it dismisses it through
        // popupTouchListener, and dismissing it restores the status bar color.
        joinMeetingPopup = new PopupWindow(joinMeetingPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        joinMeetingPopup.setOnDismissListener(popupDismissListener);
        joinMeetingPopupView.setOnTouchListener(popupTouchListener);
        UmsAgent.onEvent(this, "login_ok");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus gain, but showPopup returns at once unless the stored
        // first-show flag is set. Waiting for focus means the toolbar and buttons have been laid
        // out, so the positions showPopup reads are available.
        if (hasFocus && !joinMeetingPopup.isShowing()) {
            showPopup();
        }
    }

    private void setDefaultFragment() {
        FragmentManager fManager = getFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // All three fragments share one container and are switched with hide/show instead of being
        // replaced, so each keeps its state across tab changes.
        fTransaction.add(R.id.fl_room_list, roomListFragment);
        fTransaction.add(R.id.fl_room_list, settingFragment);
        fTransaction.add(R.id.fl_room_list, contactsFragment);

        fTransaction.hide(settingFragment);
        fTransaction.hide(contactsFragment);
        fTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                UmsAgent.onEvent(this, "meeting_search");
                startSearchActivity();
                break;
            case R.id.btn_create_room:
                UmsAgent.onEvent(this, "meeting_create");
                startCreateMeetingActivity();
                break;
            case R.id.btn_join_meeting:
                UmsAgent.onEvent(this, "meeting_join");
                startJoinRoomActivity();
                break;
            case R.id.btn_back:
                // The back button acts only while contacts shows a group's meeting list; at any
                // other time the click does nothing.
                if (contactsFragment != null && contactsFragment.getGroupsViewVisibility()) {
                    // 显示的是联系人点击进入的会议列表，切换为显示所有联系人数据
                    contactsFragment.changeElementByOperate(true);
                }
                break;
            case R.id.btn_tcreate_group:
                // This acts only when the contacts fragment shows its groups view. Without a
                // network connection, a toast appears instead of the contact chooser.
                if (contactsFragment != null && contactsFragment.getGroupsViewVisibility()) {
                    if (NetUtils.isNetworkAvailable()) {
                        contactsFragment.showChooseContactsDialog(getString(R.string.choose_contacts),
                                false, true, false, 0);
                    } else {
                        ToastUtils.shortToast(R.string.RESULT_NET_ERROR);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The title is set whatever visibility is passed; changeFragment uses this to retitle the
     * toolbar for each tab.
     */
    public void setBtnBackVisibility(int visibility, String title) {
        btnBack.setVisibility(visibility);
        tvTitle.setText(title);
    }

    public void setBtnCreateGroupVisibility(int visibility) {
        btnCreateGroup.setVisibility(visibility);
    }

    private void startSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        // Search, create and join all use the same enter and exit animation pair.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    // 选择切换Fragment后buttonGroup相应调整
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        changeFragment(checkedId);
    }

    private void changeFragment(int checkedId) {

        // While paused, the checked id is not applied, so the fragments and toolbar stay as they
        // were.
        if (isPause) {
            return;
        }

        FragmentManager fManager = getFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        if (checkedId == R.id.rb_meeting) {
            fTransaction.hide(settingFragment);
            fTransaction.hide(contactsFragment);
            fTransaction.show(roomListFragment);
            rlButtonGroup.setVisibility(View.VISIBLE);
            btnCreateGroup.setVisibility(View.GONE);
            setBtnBackVisibility(View.GONE, getString(R.string.meeting));
            UmsAgent.onEvent(this, "meeting_load");
        } else if (checkedId == R.id.rb_setting) {
            fTransaction.hide(roomListFragment);
            fTransaction.hide(contactsFragment);
            fTransaction.show(settingFragment);
            btnCreateGroup.setVisibility(View.GONE);
            // INVISIBLE instead of GONE keeps the button group's space in the toolbar layout.
            rlButtonGroup.setVisibility(View.INVISIBLE);
            setBtnBackVisibility(View.GONE, getString(R.string.setting));
            UmsAgent.onEvent(this, "setting_load");
        } else if (checkedId == R.id.rb_contacts) {
            // Unlike the other branches, this one leaves the back button, title and group button
            // untouched, and it resets the contacts view to all contacts before refreshing.
            fTransaction.hide(roomListFragment);
            fTransaction.hide(settingFragment);
            fTransaction.show(contactsFragment);
            rlButtonGroup.setVisibility(View.INVISIBLE);
            contactsFragment.changeElementByOperate(true);
            contactsFragment.refreshData();
            UmsAgent.onEvent(this, "meeting_contact");
        }
        fTransaction.commit();
    }

    // 跳转创建会议Activity
    private void startCreateMeetingActivity() {
        Intent intent = new Intent(this, CreateMeetingActivity.class);
        // The action string is the only extra that this intent carries.
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    // 跳转加入会议Activity
    private void startJoinRoomActivity() {
        Intent intent = new Intent(this, JoinRoomActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    // 设置状态栏颜色
    @SuppressLint("NewApi")
    private void setStatusBarColor(int color) {
        // Before Lollipop the window has no status bar color call, so this returns without
        // changing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Window window = getWindow();
        // Translucent status must be cleared and system bar background drawing enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    // 触屏监听
    private View.OnTouchListener popupTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch on the full-screen popup view is consumed and closes the popup, so the
            // first tap anywhere dismisses the guide.
            joinMeetingPopup.dismiss();
            return true;
        }
    };

    // 弹窗关闭后恢复状态栏颜色
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // This undoes the darker status bar color that showPopup sets.
            setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first press, not auto-repeat. The order is: close
        // the popup, else leave a contact's group view, else ask to exit. The key is consumed in
        // all three cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (joinMeetingPopup.isShowing()) {
                joinMeetingPopup.dismiss();
            } else if (contactsFragment.getGroupsViewVisibility()) {
                // 显示的是联系人点击进入的会议列表，切换为显示所有联系人数据
                contactsFragment.changeElementByOperate(true);
            } else {
                showExitRoomListDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 加入会议弹窗，第一次登入后自动显示
    private void showPopup() {
        if (!XmlUtil.isFirstShowJoinPopup(this)) {
            return;
        }
        Logger.info(TAG, "showPopup()");
        rlToolbar = findViewById(R.id.rl_toolbar);

        // A y offset equal to minus the toolbar height places the popup's top at the toolbar's top
        // instead of below it.
        joinMeetingPopup.showAsDropDown(rlToolbar, 0, -rlToolbar.getHeight());
        setStatusBarColor(getResources().getColor(R.color.statusBarColorDark));

        // 适配图片位置
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivKnow.getLayoutParams();
        // Measuring with 0, 0 gives the image's natural size before it has been laid out. Example:
        // btnJoin right edge 900, button width 200 and image width 300 give leftMargin 900 - 300 -
        // 100 = 500, so the image's right edge lands at the button's center, 800.
        ivKnow.measure(0, 0);
        layoutParams.leftMargin = btnJoin.getRight() - ivKnow.getMeasuredWidth() - btnJoin.getWidth() / 2;
        layoutParams.topMargin = rlButtonGroup.getBottom();
        ivKnow.setLayoutParams(layoutParams);
        // Clearing the flag after showing stops later focus changes from showing the popup again.
        XmlUtil.setFirstShowJoinPopup(this, false);
    }

    public void showExitRoomListDialog() {
        // This guard stops repeated back presses from stacking a second dialog.
        if (isExitRoomListDialogShowing()) {
            return;
        }

        // The dialog is created and shown only while UiHelper reports the activity as active.
        if (UiHelper.isActivityActive(this)) {
            exitRoomListDialog = new ExitRoomListDialog(this);
            exitRoomListDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
                @Override
                public void onLeftButtonClick(View view) {
                    dismissExitRoomListDialog();
                }

                @Override
                public void onRightButtonClick(View view) {
                    dismissExitRoomListDialog();
                    // Confirming dismisses the dialog first and then exits with useListener false,
                    // so a private-server listener, if one is set, takes over.
                    exitRoomList(false);
                }
            });

            exitRoomListDialog.show();
        }
    }

    private void dismissExitRoomListDialog() {
        // Nulling the field means the next call to showExitRoomListDialog builds a new dialog.
        if (null != exitRoomListDialog) {
            exitRoomListDialog.dismiss();
            exitRoomListDialog = null;
        }
    }

    private boolean isExitRoomListDialogShowing() {
        if (null != exitRoomListDialog && exitRoomListDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void exitRoomList(boolean useListener) {
        // The login flag and the call service are cleared even when the activity is already
        // finishing; only the navigation step is skipped.
        GlobalData.setIsAccountLogin(false);
        // 程序退出，断开语音服务
        CallModel.getInstance().disconnectCallService();
        if (!isFinishing()) {
            // The listener is used only when one is set and useListener is false. If useListener
            // is true, or no listener is set (the FM server case), this activity finishes with the
            // exit animation.
            if (listener != null && !useListener) {
                listener.exit();
            } else {
                finishWithAnimation();
            }
        }
    }

    public void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    private void setExitRoomListListener(ExitRoomListListener listener) {
        this.listener = listener;
    }

    /**
     * The private room list fragment implements this so that it can handle exit in place of this
     * activity finishing.
     */
    public interface ExitRoomListListener {
        void exit();
    }

    public Button getBtnCreateMeeting() {
        return btnCreateMeeting;
    }

    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        // Only the forced-exit type is handled. With the left button hidden and the dialog not
        // cancelable, the user's only choice is to confirm, which exits.
        if (baseDto.getType() == BaseDto.MEETINGACTIVITY_FORCE_EXIT_TO_ACCOUNT) {
            DoubleButtonDialog dlg = new DoubleButtonDialog(this, R.string.login_tip,
                    R.string.quite_login_tip, R.string.cancel, R.string.ok, true);
            dlg.hideLeftButton();
            dlg.setCancelable(false);
            dlg.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) {

                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    exitRoomList(false);
                }
            });
            dlg.show();
        }
    }
}
