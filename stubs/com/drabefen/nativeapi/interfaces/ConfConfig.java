package com.drabefen.nativeapi.interfaces;

/**
 * Stand-in for the native conference engine's configuration: it keeps the login param in memory.
 */
public class ConfConfig {
    private static final ConfConfig INSTANCE = new ConfConfig();
    private final LoginParam loginParam = new LoginParam();

    public static ConfConfig getInstance() {
        return INSTANCE;
    }

    public LoginParam readLoginParam() {
        return loginParam;
    }

    public static class LoginParam {
        public boolean exitNormalOnMeetingRoom = true;
    }
}
