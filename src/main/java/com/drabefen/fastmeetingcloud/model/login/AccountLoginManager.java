package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * The last account and password used on each private server.
 */
public class AccountLoginManager {
    private static final AccountLoginManager INSTANCE = new AccountLoginManager();

    public static AccountLoginManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return HstApplication.getContext().getSharedPreferences("private_accounts", Context.MODE_PRIVATE);
    }

    public void saveUserNameAndPassword(String userName, String password) {
        String server = ServerManager.getInstance().getServerAddress();
        sp().edit().putString(server + "#name", userName).putString(server + "#password", password).apply();
    }

    public String[] getLastUserNameAndPassword() {
        String server = ServerManager.getInstance().getServerAddress();
        return new String[]{sp().getString(server + "#name", ""), sp().getString(server + "#password", "")};
    }
}
