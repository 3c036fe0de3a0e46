package com.drabefen.manager.robotPen;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import cn.robotpen.pen.RobotPenClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The pens in range, through the pen SDK, and the one connected. Listeners hear each change of a
 * pen's state on the main thread.
 */
public class RobotPenModel implements RobotPenClient.StateListener {
    private static final RobotPenModel INSTANCE = new RobotPenModel();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RobotPenDevice> devices = new ArrayList<>();
    private final List<IPenStateChangedListener> listeners = new ArrayList<>();

    private RobotPenModel() {
        RobotPenClient.getInstance().setStateListener(this);
    }

    public static RobotPenModel getInstance() {
        return INSTANCE;
    }

    public void addPenStateChangedListener(IPenStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removePenStateChangedListener(IPenStateChangedListener listener) {
        listeners.remove(listener);
    }

    /** Scans again; a pen already known keeps its state. */
    public List<RobotPenDevice> getDevices() {
        List<RobotPenDevice> scanned = new ArrayList<>();
        for (String[] pen : RobotPenClient.getInstance().scan()) {
            RobotPenDevice device = find(pen[1]);
            scanned.add(device != null ? device : new RobotPenDevice(pen[0], pen[1]));
        }
        RobotPenDevice connected = getConnectedDevice();
        if (connected != null && !scanned.contains(connected)) {
            scanned.add(connected);
        }
        devices.clear();
        devices.addAll(scanned);
        return new ArrayList<>(devices);
    }

    public void connectDevice(RobotPenDevice device) {
        RobotPenDevice connected = getConnectedDevice();
        if (connected != null) {
            disConnectDevice();
        }
        device.setConnectState(RobotPenClient.STATE_CONNECTING);
        notifyRobotPenStateChanged(BluetoothProfile.STATE_CONNECTING, device.getAddress());
        RobotPenClient.getInstance().connect(device.getAddress());
    }

    public RobotPenDevice getConnectedDevice() {
        for (RobotPenDevice device : devices) {
            if (device.getConnectState() == RobotPenClient.STATE_CONNECTED) {
                return device;
            }
        }
        return null;
    }

    public void disConnectDevice() {
        RobotPenDevice connected = getConnectedDevice();
        if (connected != null) {
            connected.setConnectState(RobotPenClient.STATE_DISCONNECTED);
            RobotPenClient.getInstance().disconnect(connected.getAddress());
        }
    }

    public void notifyRobotPenStateChanged(int newState, String deviceAddress) {
        for (IPenStateChangedListener listener : new ArrayList<>(listeners)) {
            listener.onPenStateChanged(newState, deviceAddress);
        }
    }

    private RobotPenDevice find(String address) {
        for (RobotPenDevice device : devices) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void onStateChanged(int state, String address) {
        handler.post(() -> {
            RobotPenDevice device = find(address);
            if (device == null || device.getConnectState() == state) {
                return;
            }
            device.setConnectState(state);
            notifyRobotPenStateChanged(state == RobotPenClient.STATE_CONNECTED ? BluetoothProfile.STATE_CONNECTED
                    : BluetoothProfile.STATE_DISCONNECTED, address);
        });
    }

    public interface IPenStateChangedListener {
        void onPenStateChanged(int newState, String deviceAddress);
    }
}
