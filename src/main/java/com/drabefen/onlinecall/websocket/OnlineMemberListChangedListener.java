/*
 * Notified on the main thread after the online user list changes.
 */
package com.drabefen.onlinecall.websocket;

public interface OnlineMemberListChangedListener {
    void onlineMemberListChanged();
}
