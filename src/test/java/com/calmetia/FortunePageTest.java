/*
 * Opens both fortune pages with stored birth dates and checks the date, direction and solar-term
 * texts against AppHost's own calculation, then the buttons and menu. The solar-term text is
 * compared with the same sekkiLibrary call the page makes, so it checks the wiring, not the term
 * dates.
 */
package com.calmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FortunePageTest extends AppHost {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * column is the honmei column whose direction for today is expected on the page.
     */
    private static void assertShowsToday(Activity activity, int column) {
        Calendar now = Calendar.getInstance();
        assertEquals(todayText(), text(activity, R.id.lucky_date));
        assertEquals(todaysDirection(column), text(activity, R.id.lucky_houi));
        assertEquals(new sekkiLibrary().sekkiPeriod(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))[1],
                text(activity, R.id.lucky_sekki));
    }

    @Test
    public void widgetPageShowsItsDirectionAndOpensReSetting() {
        // 24 December 1975: 1975 % 9 = 4.
        new DataManager().saveTitlePref(app(), 7, "1975.11.24", "80", "blue_");
        // The widget page expects the id as an int extra plus the size string, and it hands both
        // on to ReSetting.
        Intent intent = new Intent(app(), luckyPage.class).putExtra("mAppWidgetId", 7).putExtra("size", "2x2");
        luckyPage page = Robolectric.buildActivity(luckyPage.class, intent).setup().get();
        assertShowsToday(page, 4);

        shadowOf(page).clickMenuItem(1);
        assertEquals(detail.class.getName(), startedClass(nextStarted()));
        shadowOf(page).clickMenuItem(2);
        assertEquals(sisterAppli.class.getName(), startedClass(nextStarted()));

        page.findViewById(R.id.setting_btn).performClick();
        Intent setting = nextStarted();
        assertEquals(ReSetting.class.getName(), startedClass(setting));
        // A default of -1 makes a missing extra fail instead of matching.
        assertEquals(7, setting.getIntExtra("mAppWidgetId", -1));
        assertEquals("2x2", setting.getStringExtra("size"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void ownPageReadsSlotZeroAndOpensKichiConfigure() {
        new DataManager().saveTitlePref(app(), 0, "1990.2.1", "", "");
        // Slot 5 holds a birth date with column 4, so a page reading the wrong slot would be
        // compared against a different column.
        new DataManager().saveTitlePref(app(), 5, "1975.11.24", "", "");
        // luckyPage2 parses the id from a String, so "0" is passed as text.
        Intent intent = new Intent(app(), luckyPage2.class).putExtra("mAppWidgetId", "0");
        luckyPage2 page = Robolectric.buildActivity(luckyPage2.class, intent).setup().get();
        assertShowsToday(page, 1);

        page.findViewById(R.id.setting_btn).performClick();
        assertEquals(kichiConfigure.class.getName(), startedClass(nextStarted()));
        assertTrue(page.isFinishing());
    }
}
