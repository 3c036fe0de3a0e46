/*
 * Holds a product reminder text, exposed only through getRemindInfo.
 */
package com.drabefen.fastmeetingcloud.domain;

public class ProductInfo {
    private String remindInfo;

    public String getRemindInfo() {
        return remindInfo;
    }
}
