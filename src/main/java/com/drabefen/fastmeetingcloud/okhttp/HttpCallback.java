package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Called on okhttp's thread. errorCode is the server's result code, or 2001 when the server could
 * not be reached.
 */
public interface HttpCallback {
    void success(Call call, Response response);

    void fail(Call call, int errorCode);
}
