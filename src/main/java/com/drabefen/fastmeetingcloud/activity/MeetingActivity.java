/*
 * Runs one meeting screen: on create it enters the room in the conference engine and starts chat,
 * then wires buttons that switch between a chat panel, a local file browser and a pen list, toggle
 * mute, and open an invite dialog. Events arrive through EventBus on the main thread: a normal
 * quit leaves the meeting, a chosen file toasts its name, and unread chat counts relabel the chat
 * button. The files and pens lists are owned here and refilled in place before their adapters
 * redraw. Listeners and receivers registered in onCreate are released in onDestroy.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.FileListAdapter;
import com.drabefen.fastmeetingcloud.adapter.RobotPenAdapter;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.ChooseContactsDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.BluetoothHeadsetConnectionManager;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.fastmeetingcloud.view.ExitPopWindow;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.robotPen.RobotPenDevice;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The meeting: chat, mute, the connection state, the shared files, the pens and inviting.
 */
public class MeetingActivity extends BaseActivity implements RobotPenModel.IPenStateChangedListener {
    private ChatFragment chatFragment;
    private Button btnMute;
    private Button btnChat;
    private ListView lvFiles;
    private ListView lvPens;
    private BluetoothHeadsetConnectionManager bluetoothManager;
    private ConnectStateView connectStateView;
    private ExitPopWindow exitPopWindow;
    private final ArrayList<FileListItem> files = new ArrayList<>();
    private final List<RobotPenDevice> pens = new ArrayList<>();
    private FileListAdapter fileAdapter;
    private RobotPenAdapter penAdapter;
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The room id comes from the starting intent; it is 0 when the extra is absent.
        roomId = getIntent().getIntExtra("roomId", 0);
        enterMeeting();
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_meeting);
        ((TextView) findViewById(R.id.tv_meeting_title)).setText(getIntent().getStringExtra("roomName"));
        btnMute = findViewById(R.id.btn_mute);
        btnChat = findViewById(R.id.btn_chat);
        lvFiles = findViewById(R.id.lv_files);
        lvPens = findViewById(R.id.lv_pens);

        chatFragment = new ChatFragment();
        // The chat fragment is added already hidden, so showPanel can later show or hide it
        // without adding it again.
        getFragmentManager().beginTransaction().add(R.id.fl_chat, chatFragment).hide(chatFragment).commit();
        btnChat.setOnClickListener(v -> showPanel(R.id.fl_chat));
        btnMute.setOnClickListener(v -> {
            AudioController.changeMuteState();
            showMuteState();
        });
        // Sets the mute label once at start, so it matches the current state before any tap.
        showMuteState();

        fileAdapter = new FileListAdapter(this, files);
        lvFiles.setAdapter(fileAdapter);
        lvFiles.setOnItemClickListener((parent, view, position, id) -> {
            FileListItem item = files.get(position);
            // fileType 0 marks a folder, as listFiles sets it; tapping one lists its contents in
            // place, while any other item is posted as a file to share, which onEvent turns into a
            // toast.
            if (item.fileType == 0) {
                listFiles(new File(item.filePath));
            } else {
                EventBus.getDefault().post(new BaseDto(BaseDto.LOCAL_FILE_PATH, item.filePath));
            }
        });
        findViewById(R.id.btn_files).setOnClickListener(v -> {
            // The browser always starts at the documents folder under the app's private files
            // directory; if that folder is missing, the list is empty.
            listFiles(new File(getFilesDir(), "documents"));
            showPanel(R.id.lv_files);
        });

        penAdapter = new RobotPenAdapter(this, pens);
        lvPens.setAdapter(penAdapter);
        lvPens.setOnItemClickListener((parent, view, position, id) ->
                RobotPenModel.getInstance().connectDevice(pens.get(position)));
        findViewById(R.id.btn_pens).setOnClickListener(v -> {
            refreshPens();
            showPanel(R.id.lv_pens);
        });
        // Pen state changes redraw the pen list; the listener is removed in onDestroy.
        RobotPenModel.getInstance().addPenStateChangedListener(this);

        findViewById(R.id.btn_invite).setOnClickListener(v -> invite());

        // Both onEvent methods depend on this registration, which onDestroy undoes.
        EventBus.getDefault().register(this);
        new AudioController(this).detectEcho();
        bluetoothManager = new BluetoothHeadsetConnectionManager(this);
        connectStateView = new ConnectStateView(this);
        new ConnectStatePresenter(this, connectStateView);
        exitPopWindow = new ExitPopWindow(this);
    }

    /** The local user enters the engine's meeting; until a normal leave, the exit is not normal. */
    private void enterMeeting() {
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);
        ConfDataContainer.User local = new ConfDataContainer.User();
        // Requires a finished login: GlobalData must hold the login info, as LoadingActivity
        // stores it before opening the room list.
        local.userId = GlobalData.getHttpLoginInfo().getUserId();
        local.displayName = GlobalData.getHttpLoginInfo().getUserName();
        // When the call service knows the local user, its nickname replaces the login name and its
        // cornet is added; otherwise the login name stays.
        OnlineUserInfo online = OnlineUserManager.getInstance().getLocalOnlineUser();
        if (online != null) {
            local.displayName = online.getStrNickName();
            local.cornet = online.getStrUserCornet();
        }
        ConfDataContainer.getInstance().enterMeeting(roomId, local);
        ChatModel.getInstance().start();
    }

    /**
     * Only one panel shows at a time: for the file list, pen list or chat frame id, that one is
     * shown and the other two are hidden; any other id hides all three.
     */
    private void showPanel(int id) {
        lvFiles.setVisibility(id == R.id.lv_files ? ListView.VISIBLE : ListView.GONE);
        lvPens.setVisibility(id == R.id.lv_pens ? ListView.VISIBLE : ListView.GONE);
        if (id == R.id.fl_chat) {
            getFragmentManager().beginTransaction().show(chatFragment).commit();
        } else {
            getFragmentManager().beginTransaction().hide(chatFragment).commit();
        }
    }

    private void showMuteState() {
        // The button offers the opposite action, so while muted it reads unmute.
        btnMute.setText(AudioController.isMute() ? R.string.unmute : R.string.mute);
    }

    /**
     * Replaces the list with the direct children of folder only, without descending into
     * subfolders.
     */
    private void listFiles(File folder) {
        files.clear();
        // File.listFiles returns null when folder is not a directory or cannot be read, which
        // leaves the list empty.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                FileListItem item = new FileListItem();
                item.fileDisplayName = child.getName();
                item.filePath = child.getAbsolutePath();
                item.fileType = child.isDirectory() ? 0 : 1;
                // For report.final.pdf the last dot gives the extension pdf; a name with no dot
                // gets null, and a name ending in a dot gets an empty extension.
                int dot = child.getName().lastIndexOf('.');
                item.fileExName = dot < 0 ? null : child.getName().substring(dot + 1);
                files.add(item);
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    private void refreshPens() {
        // Refilling the same list object keeps the adapter, which holds that list, in step with
        // it.
        pens.clear();
        pens.addAll(RobotPenModel.getInstance().getDevices());
        penAdapter.notifyDataSetChanged();
    }

    /** Calls more users into this room; those already in it stay chosen. */
    private void invite() {
        // The dialog is built for the current orientation, given this room's id and the online
        // users, and its selection list is filled from UserModel's users.
        ChooseContactsDialog dialog = new ChooseContactsDialog(this, ScreenUtils.isPortrait(this), true);
        dialog.setMeetingRoomId(roomId);
        dialog.setToolBarTitleText(getString(R.string.invite));
        dialog.hideToolBarCreateView(true);
        dialog.hideToolBarCallView(false);
        dialog.setOnlineUserInfos(OnlineUserManager.getInstance().getOlineUserList(), true);
        dialog.getChooseContactsLayout().initSelectInfoList(UserModel.getInstance().getUserList());
        dialog.show();
    }

    @Override
    public void onPenStateChanged(int newState, String deviceAddress) {
        // Any pen state change redraws every row; the list contents themselves change only in
        // refreshPens.
        penAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseDto dto) {
        switch (dto.getType()) {
            // A normal quit leaves the engine's meeting and records the exit as normal before
            // finishing.
            case BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL:
                leave();
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                getFragmentManager().beginTransaction().hide(chatFragment).commit();
                break;
            case BaseDto.LOCAL_FILE_PATH:
                // Only the file name is shown: a path ending in documents/plan.pdf toasts with
                // plan.pdf.
                ToastUtils.shortToast(getString(R.string.sharing_file, new File(dto.getStringValue()).getName()));
                break;
            case BaseDto.STOP_BLUETOOTH_RESPONSE:
                // Re-reads the device list from RobotPenModel and redraws it.
                refreshPens();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent event) {
        // Only the unread-count event is handled; a count of 0 restores the plain chat label, and
        // any other count, such as 3, is formatted into chat_unread.
        if (event.getEvent() == BaseDto.UNREAD_CHAT_MSG_COUNT) {
            btnChat.setText(event.getCount() == 0 ? getString(R.string.chat)
                    : getString(R.string.chat_unread, event.getCount()));
        }
    }

    private void leave() {
        // The engine is left first and the normal-exit flag is set afterwards, so the flag turns
        // true only once leaveMeeting has returned.
        ConfDataContainer.getInstance().leaveMeeting();
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectStateView.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit popup instead of finishing the activity.
        exitPopWindow.show();
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate registered before super.onDestroy, so later pen changes and bus
        // events are no longer delivered here.
        bluetoothManager.unregisterReceiver();
        connectStateView.onDestroy();
        RobotPenModel.getInstance().removePenStateChangedListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
