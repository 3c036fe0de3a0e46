/*
 * Binds an AboutActivity's toolbar and about-content views from a source view into its fields, and
 * unbind clears them again.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.AboutLayout;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AboutActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent from source or the view found is not
        // of the given class.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.about_toolbar, "field 'toolBar'", BackToolBar.class);
        target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.about_content, "field 'aboutLayout'", AboutLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so a second call lands here and throws; each binding is
        // cleared once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolBar = null;
        target.aboutLayout = null;

        this.target = null;
    }
}
