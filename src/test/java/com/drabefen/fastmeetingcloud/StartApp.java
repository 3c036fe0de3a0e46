package com.drabefen.fastmeetingcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: the stand-in server, then the app from the manifest's launcher. The first
 * start shows the guide; its last page's button opens the login screen. Each screen is left in
 * target/ as a PNG and its visible texts are printed.
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server on 127.0.0.1:" + port + ", call service on " + (port + 1));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity guide = start(launch);
        show(guide, "start-guide.png");
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_start).performClick();
        show(next(guide), "start-login.png");
    }

    private void show(Activity activity, String name) throws Exception {
        File file = new File("target", name);
        screenshot(activity, file);
        System.out.println(activity.getClass().getSimpleName() + " (" + file + "): "
                + visibleTexts(activity.getWindow().getDecorView()));
    }
}
