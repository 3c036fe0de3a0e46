package com.drabefen.nativeapi.adaptor;

/**
 * Stand-in for the native conference engine's chat message. dstUserId 0 is everyone.
 */
public class ChatMsgInfo {
    public long srcUserId;
    public long dstUserId;
    public String msg;
    public RealUser srcRealUser = new RealUser();

    public static class RealUser {
        public String displayName;
    }
}
