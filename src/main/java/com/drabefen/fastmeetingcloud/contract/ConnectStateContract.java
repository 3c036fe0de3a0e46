/*
 * Pairs a view that shows network and session state messages with a presenter that has start and
 * onDestroy. setPresenter links the two, and hideMobileNetTips returns a boolean.
 */
package com.drabefen.fastmeetingcloud.contract;

public interface ConnectStateContract {

    interface IConnectStateView {
        void showMobileNetTips();

        boolean hideMobileNetTips();

        void showChangeNeverReceiveTip();

        void showNetworkDisable();

        void showSessionReconnecting();

        void showSessionReconnectedToast();

        void showRoomClosed();

        void showKicked();

        void showConnectedWifiReceiveVideoToast();

        void setPresenter(IConnectStatePresenter presenter);
    }

    interface IConnectStatePresenter {
        void start();

        void onDestroy();
    }
}
