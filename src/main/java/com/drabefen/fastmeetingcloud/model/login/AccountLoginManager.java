/*
 * Remembers one account name and encrypted password per server address in the "private_accounts"
 * preferences. The keys use whichever address is current at call time.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.KeyStoreUtils;

/**
 * The last account and password used on each private server; the password is kept encrypted.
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
        // Keys carry the server address, e.g. address S gives "S#name" and "S#password", so each
        // server keeps its own pair and a new save overwrites it.
        sp().edit().putString(server + "#name", userName).putString(server + "#password", KeyStoreUtils.encrypt(password)).apply();
    }

    public String[] getLastUserNameAndPassword() {
        String server = ServerManager.getInstance().getServerAddress();
        // Index 0 is the name, or "" when none was saved. Index 1 is the decrypted stored
        // password; the stored value is null when none was saved.
        return new String[]{sp().getString(server + "#name", ""), KeyStoreUtils.decrypt(sp().getString(server + "#password", null))};
    }
}
