/*
 * Callback with one no-argument method, clearAciton, for a clear action.
 */
package com.drabefen.fastmeetingcloud.callback;

public interface ClearCallBack {
    void clearAciton();
}
