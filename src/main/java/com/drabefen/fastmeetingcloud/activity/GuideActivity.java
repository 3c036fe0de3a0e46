/*
 * Decides at launch whether to show the guide pages or go straight to the account login screen,
 * using a guideShown flag in the private config preferences. The flag is saved before the pages
 * are built, so the guide appears at most once even if the user leaves partway through. Each page
 * shows one string of the guide_pages array, and only the last page shows the start button.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GuideViewPagerAdapter;
import com.drabefen.fastmeetingcloud.base.BaseActivity;

import java.util.ArrayList;

/**
 * The launcher: the guide pages on the first start, then the login screen.
 */
public class GuideActivity extends BaseActivity {
    private static final String KEY_GUIDE_SHOWN = "guideShown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Once the flag is set, the activity forwards to login and returns before any layout is
        // set.
        if (sp.getBoolean(KEY_GUIDE_SHOWN, false)) {
            startLogin();
            return;
        }
        sp.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        setContentView(R.layout.activity_guide);
        ArrayList<View> pages = new ArrayList<>();
        String[] texts = getResources().getStringArray(R.array.guide_pages);
        for (int i = 0; i < texts.length; i++) {
            View page = LayoutInflater.from(this).inflate(R.layout.guide_page, null);
            ((TextView) page.findViewById(R.id.tv_guide)).setText(texts[i]);
            View start = page.findViewById(R.id.btn_start);
            // With three texts only index 2 shows the button; with a single text, that first page
            // is also the last and shows it.
            start.setVisibility(i == texts.length - 1 ? View.VISIBLE : View.GONE);
            start.setOnClickListener(v -> startLogin());
            pages.add(page);
        }
        ((ViewPager) findViewById(R.id.vp_guide)).setAdapter(new GuideViewPagerAdapter(pages));
    }

    /**
     * finish removes this screen from the back stack, so back from login does not return here.
     */
    private void startLogin() {
        startActivity(new Intent(this, AccountLoginActivity.class));
        finish();
    }
}
