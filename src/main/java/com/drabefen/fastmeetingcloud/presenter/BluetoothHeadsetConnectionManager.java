/*
 * Routes call audio to a connected Bluetooth headset over SCO and reacts to Bluetooth being
 * switched off. The constructor tries SCO at once, registers receivers for adapter connection and
 * on/off changes and for SCO audio state, and subscribes to pen state changes from RobotPenModel.
 * unregisterReceiver undoes all of these. When a headset connects, SCO is started 5000 ms later,
 * and when SCO reports connected the speaker is turned off and the mode switched to
 * in-communication. Disconnecting or switching off Bluetooth stops SCO and restores normal mode
 * with speakerphone on; switching off also posts STOP_BLUETOOTH_RESPONSE, disconnects the pen, and
 * shows a disconnect toast once per off period.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.robotPen.RobotPenModel;

import org.greenrobot.eventbus.EventBus;

public class BluetoothHeadsetConnectionManager implements RobotPenModel.IPenStateChangedListener {
    private static final String TAG = "BluetoothHeadsetConnectionManager";

    /**
     * Set when the disconnect toast is shown, either from onPenStateChanged or on
     * STATE_TURNING_OFF; cleared when the adapter turns on again, so the toast appears once per
     * off period.
     */
    private boolean hasShowedDisconnectToast = false;

    private Context context;

    private BluetoothConnectionReceiver bluetoothConnectionReceiver;
    private BluetoothSCOStateReceiver bluetoothSCOStateReceiver;

    /**
     * Main-looper handler used only to defer startBluetoothSco; the runnable is kept in a field so
     * unregisterReceiver can remove that same instance.
     */
    private Handler handler;
    private Runnable startBluetoothScoRunnable;

    /**
     * Set only when startBluetoothSco finds an enabled adapter with a connected headset, and
     * cleared by stopBluetoothSco; the SCO receiver and stopBluetoothSco act only while it is
     * non-null.
     */
    private AudioManager audioManager;

    public BluetoothHeadsetConnectionManager(Context context) {
        this.context = context;

        // A headset that is already connected when this object is created sends no connection
        // broadcast, so SCO is tried here directly.
        startBluetoothSco();

        registerBluetoothConnectionReceiver();
        registerBluetoothSCOStateReceiver();

        handler = new Handler(Looper.getMainLooper());
        startBluetoothScoRunnable = this::startBluetoothSco;

        RobotPenModel.getInstance().addPenStateChangedListener(this);
    }

    public void unregisterReceiver() {
        if (bluetoothConnectionReceiver != null) {
            context.unregisterReceiver(bluetoothConnectionReceiver);
        }
        if (bluetoothSCOStateReceiver != null) {
            context.unregisterReceiver(bluetoothSCOStateReceiver);
        }

        stopBluetoothSco();
        // Cancels a start still pending from a CONNECTED broadcast, so SCO is not started again
        // after teardown.
        handler.removeCallbacks(startBluetoothScoRunnable);
        RobotPenModel.getInstance().removePenStateChangedListener(this);
    }

    private void registerBluetoothConnectionReceiver() {
        bluetoothConnectionReceiver = new BluetoothConnectionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);   //注册监听蓝牙连接状态广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothConnectionReceiver, filter);
    }

    private void registerBluetoothSCOStateReceiver() {
        bluetoothSCOStateReceiver = new BluetoothSCOStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(bluetoothSCOStateReceiver, filter);
    }

    /**
     * startBluetoothSco on AudioManager is asynchronous; its outcome arrives as
     * ACTION_SCO_AUDIO_STATE_UPDATED and is handled by BluetoothSCOStateReceiver.
     */
    private void startBluetoothSco() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }

        int bluetoothState = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        if (bluetoothState != BluetoothAdapter.STATE_CONNECTED) {
            return;
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Skips the request when SCO is already on, so repeated calls do not stack start requests.
        if (audioManager != null && !audioManager.isBluetoothScoOn()) {
            audioManager.startBluetoothSco();
        }
    }

    /**
     * Reverses the routing done on SCO connect. Clearing audioManager makes a second call do
     * nothing and stops the SCO receiver from rerouting until SCO is started again.
     */
    private void stopBluetoothSco() {
        if (audioManager != null) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            audioManager = null;
        }
    }


    @Override
    public void onPenStateChanged(int newState, String deviceAddress) {
        // 断开
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (!hasShowedDisconnectToast) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    ToastUtils.shortToast(R.string.bluetooth_disconnect);
                    hasShowedDisconnectToast = true;
                }
            }
        }
    }


    private class BluetoothSCOStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which falls to the default branch.
            int scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            Logger.info(TAG, "Bluetooth STO State： " + scoState);

            switch (scoState) {
                // Only the connected state acts here; teardown on disconnect is driven by
                // BluetoothConnectionReceiver.
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    if (audioManager != null) {
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setBluetoothScoOn(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 蓝牙连接状态的receiver
     */
    private class BluetoothConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles both actions registered in registerBluetoothConnectionReceiver: profile
            // connection changes and adapter on/off changes.
            if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                Logger.info(TAG, "Bluetooth Connect State： " + state);

                switch(state) {
                    case BluetoothAdapter.STATE_DISCONNECTED:
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        stopBluetoothSco();
                        break;

                    case BluetoothAdapter.STATE_CONNECTED:
                        // The connection action covers any profile, so startBluetoothSco checks
                        // the headset profile again when it runs. Each CONNECTED broadcast posts
                        // another delayed start, and a start is skipped when SCO is already on.
                        handler.postDelayed(startBluetoothScoRunnable, 5000);
                        break;

                    case BluetoothAdapter.STATE_CONNECTING:
                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.info(TAG, "Bluetooth Turn State： " + state);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        EventBus.getDefault().post(new BaseDto(BaseDto.STOP_BLUETOOTH_RESPONSE));
                        // The address is read before disConnectDevice so the disconnected state
                        // can be reported for that device.
                        if (RobotPenModel.getInstance().getConnectedDevice() != null) {
                            String deviceAddress = RobotPenModel.getInstance().getConnectedDevice().getAddress();
                            RobotPenModel.getInstance().disConnectDevice();
                            RobotPenModel.getInstance().notifyRobotPenStateChanged(BluetoothProfile.STATE_DISCONNECTED, deviceAddress);
                        }
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        // Re-arms the disconnect toast for the next off period.
                        hasShowedDisconnectToast = false;
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // SCO is stopped while the adapter is still turning off;
                        // STOP_BLUETOOTH_RESPONSE is posted again on STATE_OFF.
                        stopBluetoothSco();
                        EventBus.getDefault().post(new BaseDto(BaseDto.STOP_BLUETOOTH_RESPONSE));
                        // The toast is shown only when a pen device is connected.
                        if (RobotPenModel.getInstance().getConnectedDevice() != null
                                && !hasShowedDisconnectToast) {
                            hasShowedDisconnectToast = true;
                            ToastUtils.shortToast(R.string.bluetooth_disconnect);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
