/*
 * Checks the top screen detail in both of its states. With no birth date in slot 0 it shows the
 * logo and the setup button. With one, it shows today's date and direction in a panel that opens
 * the personal fortune page.
 */
package com.calmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppHost {

    @Test
    public void withoutBirthDateShowsSetupAndOpensEachScreen() {
        // Nothing is stored, so slot 0 is empty and the direction panel stays hidden.
        detail activity = Robolectric.buildActivity(detail.class).setup().get();

        assertEquals("風水カラーコンパス", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kichisetting_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.kichi_detailpage).getVisibility());

        activity.findViewById(R.id.kichisetting_btn).performClick();
        assertEquals(kichiConfigure.class.getName(), startedClass(nextStarted()));
        activity.findViewById(R.id.compass_btn).performClick();
        assertEquals(Compass.class.getName(), startedClass(nextStarted()));
        activity.findViewById(R.id.privacy_btn).performClick();
        assertEquals(privacy.class.getName(), startedClass(nextStarted()));
        // Opening the other screens leaves detail running.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void withBirthDateShowsTodaysDirectionAndOpensFortunePage() {
        // Stored in slot 0, which the top screen reads; 1990.2.1 means 1 March 1990 because months
        // are 0-based.
        new DataManager().saveTitlePref(app(), 0, "1990.2.1", "", "");
        detail activity = Robolectric.buildActivity(detail.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.kichisetting_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kichi_detailpage).getVisibility());
        // 1 March 1990 is after 立春, so the honmei column is 1990 % 9 = 1.
        assertEquals(todayText(), ((TextView) activity.findViewById(R.id.kichi_Date01)).getText().toString());
        assertEquals(todaysDirection(1), ((TextView) activity.findViewById(R.id.luckyhoui01)).getText().toString());

        activity.findViewById(R.id.kichi_detailpage).performClick();
        Intent page = nextStarted();
        assertEquals(luckyPage2.class.getName(), startedClass(page));
        // The slot id travels as the String "0", the form luckyPage2 parses.
        assertEquals("0", page.getStringExtra("mAppWidgetId"));
    }
}
