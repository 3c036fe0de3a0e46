/*
 * Turns connection-state events from a presenter into dialogs and toasts shown on the given
 * activity. Each dialog is kept in a field and registers this object as its dismiss listener, so
 * onDismiss nulls the field and the next show builds a fresh dialog. Most show methods check
 * isShowing first so that copies do not stack. setPresenter must be called before onResume or
 * onDestroy, which forward to the presenter. Choices in the mobile-network dialog update the
 * receive type in ReceiveDataRules, and closing the room-closed or kicked dialog posts a quit-room
 * event on the EventBus.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.NetworkDisableDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.model.DialogFactory;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class ConnectStateView implements ConnectStateContract.IConnectStateView,
        DialogInterface.OnDismissListener {

    private Activity activity;
    /**
     * Each dialog field is null until its dialog is built and is set back to null by onDismiss
     * when that same dialog closes.
     */
    private DoubleButtonDialog mobileNetDialog;
    private DoubleButtonDialog neverReceiveDialog;
    private SingleButtonDialog meetingDisableDialog;
    private NetworkDisableDialog netDisableDialog;
    private SingleButtonDialog reconnectingDialog;

    private ConnectStateContract.IConnectStatePresenter presenter;

    public ConnectStateView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showMobileNetTips() {
        // Each show that finds no visible dialog builds a new one with new listeners.
        if (!mobileNetDialogShowing()) {
            getMobileNetDialog().show();
        }
    }

    @Override
    public boolean hideMobileNetTips() {
        if (mobileNetDialogShowing()) {
            mobileNetDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showChangeNeverReceiveTip() {
        // The dialog is built lazily and reused while the field holds it; onDismiss clears the
        // field, so the dialog is rebuilt after each close.
        if (neverReceiveDialog == null) {
            neverReceiveDialog = new DoubleButtonDialog(activity, R.string.warn,
                    R.string.change_receive_rules_tip, R.string.cancel, R.string.goto_setting,
                    true);
            neverReceiveDialog.setCancelable(true);
            neverReceiveDialog.setOnDismissListener(this);
            neverReceiveDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    // The settings dialog opens in the orientation the activity currently has, and
                    // the tip closes after it.
                    new SettingDialog(activity, ScreenUtils.isPortrait(activity)).show();
                    dialog.dismiss();
                }
            });
        }
        if (!neverReceiveDialog.isShowing()) {
            neverReceiveDialog.show();
        }
    }

    @Override
    public void showNetworkDisable() {
        // The reconnecting dialog is closed first so it does not remain under the network-disabled
        // dialog. A new network-disabled dialog is created only when none is currently visible.
        dismissReconnectingDialog();
        if (netDisableDialog == null || !netDisableDialog.isShowing()) {
            getNetDisableDialog().show();
        }
    }

    @Override
    public void showSessionReconnecting() {
        // A reconnecting dialog that is already visible is left as it is, so repeated reconnect
        // events show only one.
        if (reconnectingDialog == null || !reconnectingDialog.isShowing()) {
            getReconnectingDialog().show();
        }
    }

    @Override
    public void showSessionReconnectedToast() {
        // Dismissing triggers onDismiss, which nulls reconnectingDialog before the toast appears.
        dismissReconnectingDialog();
        ToastUtils.shortToast(R.string.sessionReconnected);
    }

    @Override
    public void showRoomClosed() {
        // Nothing checks for a visible dialog here: each call builds and shows a new dialog and
        // stores it in the field, whether or not an earlier one is visible.
        getMeetingDisableDialog(R.string.closeRoom).show();
    }

    @Override
    public void showKicked() {
        getMeetingDisableDialog(R.string.kickRoom).show();
    }

    @Override
    public void showConnectedWifiReceiveVideoToast(){
        ToastUtils.shortToast(R.string.connected_wifi_receive_video);
    }

    @Override
    public void setPresenter(ConnectStateContract.IConnectStatePresenter presentar) {
        this.presenter = presentar;
    }

    /**
     * Matches by identity against each field. A closed dialog that is no longer the one held, such
     * as an earlier room-closed dialog replaced by a later one, matches nothing and leaves every
     * field unchanged.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == mobileNetDialog) {
            mobileNetDialog = null;
        } else if (dialog == meetingDisableDialog) {
            meetingDisableDialog = null;
        } else if (dialog == netDisableDialog) {
            netDisableDialog = null;
        } else if (dialog == reconnectingDialog) {
            reconnectingDialog = null;
        } else if (dialog == neverReceiveDialog) {
            neverReceiveDialog = null;
        }
    }

    /**
     * presenter is null until setPresenter runs, so this and onDestroy require it first.
     */
    public void onResume() {
        presenter.start();
    }
    public void onDestroy() {
        presenter.onDestroy();
    }

    private DoubleButtonDialog getMobileNetDialog() {
        // Strings are resolved from the activity here, whereas the never-receive dialog is given
        // resource ids directly.
        mobileNetDialog = new DoubleButtonDialog(activity, activity.getString(R.string.warn),
                activity.getString(R.string.non_wifi_tip),
                activity.getString(R.string.receive_audio_data_only),
                activity.getString(R.string.receive_video_data), true);
        mobileNetDialog.setOnDismissListener(this);
        mobileNetDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
                // Only VIDEO is switched to AUDIO_ONLY; any other value is kept. The notification
                // is sent in every case.
                if (ReceiveDataRules.getReceiveType() == ReceiveDataRules.VIDEO) {
                    ReceiveDataRules.setReceiveType(ReceiveDataRules.AUDIO_ONLY);
                }
                // 不接受视频，通知视频停止播放
                ReceiveDataRules.notifyReceiveVideoTypeChanged(false);
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                dialog.dismiss();
                // 接受视频，通知重新开始接受视频画面
                if (ReceiveDataRules.getReceiveType() == ReceiveDataRules.AUDIO_ONLY) {
                    // Mirror of the left button: only AUDIO_ONLY becomes VIDEO, and the change is
                    // always notified.
                    ReceiveDataRules.setReceiveType(ReceiveDataRules.VIDEO);
                }
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }
        });

        return mobileNetDialog;
    }

    private boolean mobileNetDialogShowing() {
        // Null-safe, since the field is null before the first show and after each dismiss.
        return (mobileNetDialog != null && mobileNetDialog.isShowing());
    }


    /**
     * 网络断开时弹出的提示框
     */
    private NetworkDisableDialog getNetDisableDialog() {
        netDisableDialog = new NetworkDisableDialog(activity);
        netDisableDialog.setOnDismissListener(this);
        // Touching outside does not close it; it can still close through its own controls or the
        // back key if the dialog allows it.
        netDisableDialog.setCanceledOnTouchOutside(false);
        return netDisableDialog;
    }


    private SingleButtonDialog getReconnectingDialog() {
        // A message-only dialog from DialogFactory with this object as dismiss listener; a new one
        // is built on every call.
        reconnectingDialog = createDialogWithDismissListener(R.string.sessionReconnecting);
        return reconnectingDialog;
    }

    private void dismissReconnectingDialog() {
        if (reconnectingDialog != null && reconnectingDialog.isShowing()) {
            reconnectingDialog.dismiss();
        }
    }

    private SingleButtonDialog getMeetingDisableDialog(int resId) {
        meetingDisableDialog = createMeetingDisableDialog(resId);
        return meetingDisableDialog;
    }

    private SingleButtonDialog createDialogWithDismissListener(int messageResId) {
        // Shared by the reconnecting and meeting-disabled dialogs so that both clear their field
        // through onDismiss.
        SingleButtonDialog dialog = DialogFactory.createMiddleSingleButtonDialog(activity, messageResId);
        dialog.setOnDismissListener(this);
        return dialog;
    }

    /**
     * Both the button and the back key close the dialog and post the same
     * MEETINGACTIVITY_QUIT_ROOM_NORMAL event that ExitPopWindow posts on exit. Outside touches are
     * disabled, so the event is posted whenever the user closes the dialog.
     */
    private SingleButtonDialog createMeetingDisableDialog(int messageResId) {
        final SingleButtonDialog dialog = createDialogWithDismissListener(messageResId);
        dialog.setButtonClickListener(new StandardDialog.SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                dismissDialogWithQuitRoom(dialog);
            }
        });
        dialog.setOnBackClickListener(new StandardDialog.OnBackClickListener() {
            @Override
            public void onBackClick(DialogInterface dialogInterface) {
                dismissDialogWithQuitRoom(dialog);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void dismissDialogWithQuitRoom(SingleButtonDialog dialog) {
        // The dialog is dismissed before the event is posted, so its field is cleared first.
        dialog.dismiss();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
    }

}
