/*
 * Checks the privacy policy and sister-app screens, which load a fixed page into a WebView and
 * show a progress wrapper while it loads. Progress is fed by hand because Robolectric's WebView
 * loads nothing.
 */
package com.calmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppHost {

    /**
     * Calls the WebChromeClient the screen registered, the same path a real page load would take.
     */
    private static void progress(Activity activity, int percent) {
        WebView wv = activity.findViewById(R.id.wv);
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, percent);
    }

    private static int wrapper(Activity activity) {
        return activity.findViewById(R.id.progress_bar_wrapper).getVisibility();
    }

    @Test
    public void privacyLoadsPolicyAndNavigates() {
        privacy activity = Robolectric.buildActivity(privacy.class).setup().get();
        WebView wv = activity.findViewById(R.id.wv);
        assertEquals("https://privacy.example/app/pp/pp.php?appid=calmetia", shadowOf(wv).getLastLoadedUrl());
        assertEquals("プライバシーポリシー", activity.getSupportActionBar().getTitle());

        progress(activity, 40);
        assertEquals(View.VISIBLE, wrapper(activity));
        // The wrapper hides only at 100; at 40 it is still showing.
        progress(activity, 100);
        assertEquals(View.GONE, wrapper(activity));

        shadowOf(activity).clickMenuItem(1);
        assertEquals(detail.class.getName(), startedClass(nextStarted()));
        // The toolbar's back arrow finishes the screen.
        clickNavigation((ViewGroup) activity.findViewById(R.id.my_toolbar));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sisterAppsListShowsProgressAgainBelowHundred() {
        sisterAppli activity = Robolectric.buildActivity(sisterAppli.class).setup().get();
        WebView wv = activity.findViewById(R.id.wv);
        assertEquals("https://apps.example/app/list.cgi?appid=calmetia", shadowOf(wv).getLastLoadedUrl());
        // Only this screen's test checks that JavaScript is enabled.
        assertTrue(wv.getSettings().getJavaScriptEnabled());

        progress(activity, 100);
        assertEquals(View.GONE, wrapper(activity));
        // After reaching 100, the wrapper shows again when progress drops below it, as when a new
        // page starts.
        progress(activity, 30);
        assertEquals(View.VISIBLE, wrapper(activity));

        clickNavigation((ViewGroup) activity.findViewById(R.id.my_toolbar));
        assertTrue(activity.isFinishing());
    }
}
