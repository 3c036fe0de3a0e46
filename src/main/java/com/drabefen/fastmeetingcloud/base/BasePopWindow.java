/*
 * Base for popup windows. Subclasses supply view, value and listener setup with loose varargs and
 * must call these methods themselves, since nothing here invokes them.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * A popup window that sets up its views, values and listeners.
 */
public abstract class BasePopWindow extends PopupWindow {

    protected abstract void initViews(Object... args);

    protected abstract void initValues(Object... args);

    protected abstract void initListeners(Object... args);

    protected void initWindow(int width, int height, int gravity) {
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // ColorDrawable(0) is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
