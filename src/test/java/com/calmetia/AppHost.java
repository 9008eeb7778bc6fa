package com.calmetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Host setup that the tests and the start share. SystemClock.sleep lets no real time pass under
 * Robolectric, so AsyncTask work (the database extraction) runs inline instead of on a thread.
 */
public abstract class AppHost {

    @Before
    public void runAsyncTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity that anything in the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Clicks a toolbar's navigation (back arrow) button. */
    static void clickNavigation(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }
}
