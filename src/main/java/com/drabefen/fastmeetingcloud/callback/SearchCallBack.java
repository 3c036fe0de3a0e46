/*
 * Callback that receives the search text through searchAciton.
 */
package com.drabefen.fastmeetingcloud.callback;

public interface SearchCallBack {
    void searchAciton(String search);
}
