/*
 * Resolves the launcher intent to an activity name and builds that class with Robolectric. It then
 * prints the toolbar title and every visible, non-empty text in the window, depth first.
 */
package com.calmetia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test (the default test run leaves it out): launches the activity that the
 * manifest declares MAIN/LAUNCHER and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppHost {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = pm.getLaunchIntentForPackage("com.calmetia");
        String name = pm.resolveActivity(launcher, 0).activityInfo.name;
        // asSubclass throws ClassCastException if the launcher activity is not an
        // AppCompatActivity, which getSupportActionBar needs.
        AppCompatActivity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(AppCompatActivity.class), launcher).setup().get();
        System.out.println("== " + name + ": " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view returns early, so its whole subtree is skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only text that actually shows is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
