package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Posts to the main thread; a runnable runs only while the attached activity lives.
 */
public class BaseUiHandler extends Handler {
    private WeakReference<Activity> activity;

    public BaseUiHandler(WeakReference<Activity> activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void setAttachedActivity(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    public void postEx(UiRunnable runnable) {
        postDelayEx(runnable, 0);
    }

    public void postDelayEx(UiRunnable runnable, long delayMillis) {
        postDelayed(() -> {
            Activity attached = activity == null ? null : activity.get();
            if (attached != null && !attached.isFinishing() && !attached.isDestroyed()) {
                runnable.runOnUiThread();
            }
        }, delayMillis);
    }

    public abstract static class UiRunnable {
        public abstract void runOnUiThread();
    }
}
