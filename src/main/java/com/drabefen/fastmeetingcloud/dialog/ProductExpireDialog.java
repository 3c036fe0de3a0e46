/*
 * Single-button dialog with no message until setContent passes the text to show.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

public class ProductExpireDialog extends SingleButtonDialog {

    public ProductExpireDialog(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setMessage(content);
    }
}
