/*
 * Stores the mobile-network receive choice in the shared "config" preferences, defaulting to
 * AUDIO_ONLY. Telling the engine whether to receive video is a separate call.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * What the meeting receives on a mobile network: 0 never video, 1 audio only, 2 video too.
 */
public class ReceiveDataRules {
    public static final int NEVER_VIDEO = 0;
    public static final int AUDIO_ONLY = 1;
    public static final int VIDEO = 2;

    public static int getReceiveType() {
        // Read fresh on each call; the "config" file is also the one XmlUtil writes.
        return HstApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt("receiveType", AUDIO_ONLY);
    }

    public static void setReceiveType(int type) {
        // apply updates the in-memory value at once and writes to disk in the background.
        HstApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putInt("receiveType", type).apply();
    }

    public static void notifyReceiveVideoTypeChanged(boolean receiveVideo) {
        // Only informs the engine, and nothing is stored.
        ConfDataContainer.getInstance().setReceiveVideo(receiveVideo);
    }
}
