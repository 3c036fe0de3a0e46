package com.drabefen.manager.model;

import android.content.Context;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;

import java.io.File;

/**
 * The meeting's audio, through the engine's audio device.
 */
public class AudioModel {
    private static final AudioModel INSTANCE = new AudioModel();

    public static AudioModel getInstance() {
        return INSTANCE;
    }

    public void setAudioParamPolicy(AudioParam param) {
        AudioDevice.getInstance().setParam(param);
    }

    public void setCurAudioParam(AudioParam param) {
        AudioDevice.getInstance().setParam(param);
    }

    /** Plays the probe file from the folder and reports the echo delay it finds to notify. */
    public void startDetectAudioEcho(Context context, String folder, String fileName, AudioDeviceNotify notify) {
        AudioDevice.getInstance().startDelayDetect(folder + File.separator + fileName, notify);
    }
}
