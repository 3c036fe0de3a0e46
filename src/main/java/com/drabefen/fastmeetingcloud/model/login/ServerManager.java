/*
 * Keeps the current server choice in the "server" preferences and falls back to values in app
 * resources until setServer has been called. HttpRequest builds its URLs from getServerAddress,
 * and AccountLoginManager keys its saved accounts by the same address. SettingFragment reads
 * isCurFMServer to decide on the update row.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * The current server: its address, its call service's address and whether it is the FM cloud
 * server. Kept in SharedPreferences, with defaults in resources.
 */
public class ServerManager {
    private static final String NAME = "server";
    private static final ServerManager INSTANCE = new ServerManager();

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return HstApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private String res(int id) {
        return HstApplication.getContext().getString(id);
    }

    public boolean isCurFMServer() {
        // The resource default holds until a server is saved.
        return sp().getBoolean("isFMServer",
                HstApplication.getContext().getResources().getBoolean(R.bool.default_is_fm_server));
    }

    public String getServerAddress() {
        return sp().getString("address", res(R.string.default_server_address));
    }

    public String getCallServerAddress() {
        return sp().getString("callAddress", res(R.string.default_call_server_address));
    }

    /**
     * All three values go in one edit so they are applied together; apply writes to disk in the
     * background.
     */
    public void setServer(String address, String callAddress, boolean isFMServer) {
        sp().edit().putString("address", address).putString("callAddress", callAddress)
                .putBoolean("isFMServer", isFMServer).apply();
    }
}
