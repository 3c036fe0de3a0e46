/*
 * Pages a ViewPager through a fixed list of ready-made guide views: instantiateItem adds the view
 * for a position to the container and returns that view as the page key, isViewFromObject matches
 * by identity, and destroyItem removes the same view again.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GuideViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> guideViews;

    public GuideViewPagerAdapter(ArrayList<View> arrayList) {
        guideViews = arrayList;
    }

    @Override
    public int getCount() {
        return guideViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = guideViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(guideViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
