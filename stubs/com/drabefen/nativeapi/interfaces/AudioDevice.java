package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;

/**
 * Stand-in for the native conference engine's audio device. It keeps the parameters in memory;
 * a run or a test delivers what an echo probe would report with deliverDelayDetect.
 */
public class AudioDevice {
    private static final AudioDevice INSTANCE = new AudioDevice();
    private final AudioParam param = new AudioParam();
    private AudioDeviceNotify notify;
    private String probeFile;
    private boolean released = true;

    public static AudioDevice getInstance() {
        return INSTANCE;
    }

    public void setParam(AudioParam newParam) {
        if (newParam.aec != -1) {
            param.aec = newParam.aec;
        }
        if (newParam.playVolume != -1) {
            param.playVolume = newParam.playVolume;
        }
    }

    public AudioParam getParam() {
        return param;
    }

    public void startDelayDetect(String probeFile, AudioDeviceNotify notify) {
        released = false;
        this.notify = notify;
        this.probeFile = probeFile;
    }

    public String getProbeFile() {
        return probeFile;
    }

    /** What the engine reports of the running probe. */
    public void deliverDelayDetect(int res, int time) {
        if (notify != null) {
            notify.handleDelayDetectCallBack(res, time);
        }
    }

    public void release() {
        released = true;
        notify = null;
    }

    public boolean isReleased() {
        return released;
    }
}
