package com.drabefen.fastmeetingcloud.model;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/**
 * A chat message as the list shows it. msgType 1: sent by the local user, 0: received.
 */
public class DetailMsg {
    private final ChatMsgInfo chatMsgInfo;
    private final String displayName;
    private final String msgTitle;
    private final int msgType;

    public DetailMsg(ChatMsgInfo chatMsgInfo, String displayName, String msgTitle, int msgType) {
        this.chatMsgInfo = chatMsgInfo;
        this.displayName = displayName;
        this.msgTitle = msgTitle;
        this.msgType = msgType;
    }

    public String getMsg() {
        return chatMsgInfo.msg;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public int getMsgType() {
        return msgType;
    }
}
