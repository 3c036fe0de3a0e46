/*
 * Turns network changes and the engine's session events into calls on the connection-state view.
 * start registers a connectivity receiver and an engine listener once, and onDestroy removes both;
 * the started flag keeps the two calls paired. Network changes reach the receiver on the main
 * thread. Session events are posted to a main-looper handler before they reach the view.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * Feeds the connection-state view from the network and the engine's session state.
 */
public class ConnectStatePresenter implements ConnectStateContract.IConnectStatePresenter, ConfDataContainer.Listener {
    private final Context context;
    private final ConnectStateContract.IConnectStateView view;
    /**
     * Session callbacks may come from any thread, and posting here keeps view calls on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Uses the stored context rather than the one passed in; the broadcast only triggers a
            // fresh look at the active network.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                view.showNetworkDisable();
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (ReceiveDataRules.getReceiveType() == ReceiveDataRules.NEVER_VIDEO) {
                    view.showChangeNeverReceiveTip();
                } else {
                    view.showMobileNetTips();
                }
            } else if (view.hideMobileNetTips()) {
                view.showConnectedWifiReceiveVideoToast();
            }
        }
    };

    public ConnectStatePresenter(Context context, ConnectStateContract.IConnectStateView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Without this guard a second start would register the receiver twice.
        if (started) {
            return;
        }
        started = true;
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ConfDataContainer.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so it runs only after
        // start.
        if (started) {
            context.unregisterReceiver(networkReceiver);
            ConfDataContainer.getInstance().removeListener(this);
            started = false;
        }
    }

    @Override
    public void onSessionState(int state) {
        handler.post(() -> {
            switch (state) {
                case ConfDataContainer.SESSION_RECONNECTING:
                    view.showSessionReconnecting();
                    break;
                case ConfDataContainer.SESSION_RECONNECTED:
                    view.showSessionReconnectedToast();
                    break;
                case ConfDataContainer.SESSION_ROOM_CLOSED:
                    view.showRoomClosed();
                    break;
                case ConfDataContainer.SESSION_KICKED:
                    view.showKicked();
                    break;
                // Other states are ignored.
                default:
                    break;
            }
        });
    }

    @Override
    public void onChatMessage(ChatMsgInfo info) {
    }

    @Override
    public void onChatPermissionChanged() {
    }
}
