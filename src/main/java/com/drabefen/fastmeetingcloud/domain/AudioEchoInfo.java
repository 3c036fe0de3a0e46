/*
 * Carries an echo delay with a timestamp and sign, plus an app key and version filled in at
 * construction.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.BuildConfig;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * The echo delay that a probe found, signed for the analysis server.
 */
public class AudioEchoInfo {
    /**
     * Read from resources when the object is created, so the application context must already be
     * available.
     */
    private final String appkey = HstApplication.getContext().getString(R.string.analysis_app_key);
    private final String version = BuildConfig.VERSION_NAME;
    private String sign;
    private String echoDelay;
    private long timestamp;

    public String getAppkey() {
        return appkey;
    }

    public String getVersion() {
        return version;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setEchoDelay(String echoDelay) {
        this.echoDelay = echoDelay;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
