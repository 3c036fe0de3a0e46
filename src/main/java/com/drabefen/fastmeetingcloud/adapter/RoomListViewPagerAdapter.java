/*
 * ViewPager adapter that reuses GuideViewPagerAdapter's pages and adds one title per page, looked
 * up by the same position.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * Pages and their titles.
 */
public class RoomListViewPagerAdapter extends GuideViewPagerAdapter {
    private final ArrayList<String> titles;

    public RoomListViewPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
        super(views);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as the views, or get throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
