/*
 * A toolbar view that sets its title text and forwards back-button clicks to one listener set by
 * its owner.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * A title with a back button.
 */
public class BackToolBar extends LinearLayout {
    private final TextView titleView;
    private BackListener backListener;

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_back_toolbar, this, true);
        titleView = findViewById(R.id.toolbar_title);
        // Clicks before a listener is set, or after it is set to null, do nothing.
        findViewById(R.id.toolbar_back).setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
    }

    public void setTitleTextView(String title) {
        titleView.setText(title);
    }

    public void setBackListener(BackListener listener) {
        // Replaces any earlier listener, and only the latest one is called.
        this.backListener = listener;
    }

    public interface BackListener {
        void onBack();
    }
}
