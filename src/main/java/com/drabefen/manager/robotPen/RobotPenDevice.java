package com.drabefen.manager.robotPen;

/**
 * A pen: connect state 0 disconnected, 1 connecting, 6 connected.
 */
public class RobotPenDevice {
    private final String name;
    private final String address;
    private int connectState;

    public RobotPenDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getConnectState() {
        return connectState;
    }

    void setConnectState(int connectState) {
        this.connectState = connectState;
    }
}
