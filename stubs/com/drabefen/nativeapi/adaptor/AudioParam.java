package com.drabefen.nativeapi.adaptor;

/**
 * Stand-in for the native conference engine's audio parameters; -1 leaves a value as it is.
 */
public class AudioParam {
    public int aec;
    public int playVolume;

    public void setNullInt() {
        aec = -1;
        playVolume = -1;
    }
}
