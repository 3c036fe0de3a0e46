/*
 * A view inflated from XML that shows a version label from the build's version name, plus an
 * update row whose visibility the caller sets.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.BuildConfig;
import com.drabefen.fastmeetingcloud.R;

/**
 * The app's name and version, and an update row.
 */
public class AboutLayout extends LinearLayout {

    public AboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this layout itself with attachToRoot true, so the XML's children become
        // this view's children.
        LayoutInflater.from(context).inflate(R.layout.view_about, this, true);
        ((TextView) findViewById(R.id.tv_version)).setText(
                context.getString(R.string.version, BuildConfig.VERSION_NAME));
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setUpdateItemVisibility(int visibility) {
        findViewById(R.id.tv_update).setVisibility(visibility);
    }
}
