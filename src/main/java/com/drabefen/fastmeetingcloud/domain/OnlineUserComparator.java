/*
 * Comparator for sorting online users: terminal type is compared first, and nickname pinyin only
 * breaks ties.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.StringUtils;
import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.Comparator;

/**
 * Hardware terminals (53) before soft clients (23), then by the pinyin of the name.
 */
public class OnlineUserComparator implements Comparator<OnlineUserInfo> {

    @Override
    public int compare(OnlineUserInfo a, OnlineUserInfo b) {
        if (a.getTerminalType() != b.getTerminalType()) {
            // Swapped arguments sort descending: a=53, b=23 gives Integer.compare(23, 53) < 0, so
            // a sorts first.
            return Integer.compare(b.getTerminalType(), a.getTerminalType());
        }
        return StringUtils.getPingYin(a.getStrNickName()).compareTo(StringUtils.getPingYin(b.getStrNickName()));
    }
}
