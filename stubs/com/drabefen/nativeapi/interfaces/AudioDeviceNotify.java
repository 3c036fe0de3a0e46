package com.drabefen.nativeapi.interfaces;

/**
 * Stand-in for the native conference engine's audio device callback. res: 1 a delay was found,
 * 0 none, 2 the probe file has played.
 */
public interface AudioDeviceNotify {
    void handleDelayDetectCallBack(int res, int time);
}
