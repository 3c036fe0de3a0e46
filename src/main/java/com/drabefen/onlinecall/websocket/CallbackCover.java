package com.drabefen.onlinecall.websocket;

/**
 * The answer to one command of the call service, on the main thread.
 */
public abstract class CallbackCover {
    public abstract void onSuccess(String response);

    public abstract void onFailure(int errorCode);

    public void onTimeout() {
    }
}
