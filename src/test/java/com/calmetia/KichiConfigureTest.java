/*
 * Saves the app's own birth date through kichiConfigure twice and checks that it lands in slot 0
 * of user_setting as a single row that is updated, not duplicated.
 */
package com.calmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KichiConfigureTest extends AppHost {

    private void pickAndSave(int year, int month, int day) {
        kichiConfigure activity = Robolectric.buildActivity(kichiConfigure.class).setup().get();
        pickDate(activity, R.id.DatePicker_kichi, year, month, day);
        String shown = ((TextView) activity.findViewById(R.id.dateDisplay_kichi)).getText().toString();
        // The picker month is 0-based, so (1990, 2, 1) shows 1990年3月1日 while the stored text keeps
        // 1990.2.1.
        assertEquals(year + "年" + (month + 1) + "月" + day + "日生まれ", shown);
        activity.findViewById(R.id.save_button_kichi).performClick();
        assertEquals(detail.class.getName(), startedClass(nextStarted()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesPickedDateToSlotZeroInsertingOnceThenUpdating() {
        kichiConfigure fresh = Robolectric.buildActivity(kichiConfigure.class).setup().get();
        // Before any save the screen shows the default of 1 January 1980.
        assertEquals("1980年1月1日生まれ", ((TextView) fresh.findViewById(R.id.dateDisplay_kichi)).getText().toString());

        pickAndSave(1990, 2, 1);
        assertEquals("1990.2.1", new DataManager().loadData(app(), 0)[0]);

        pickAndSave(1975, 11, 24);
        assertEquals("1975.11.24", new DataManager().loadData(app(), 0)[0]);
        // Counting rows for appwidgetid 0 after two saves shows that the second save updated the
        // first row.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(DataManager.DB_NAME_WIDGET).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select count(*) from user_setting where appwidgetid=?", new String[]{"0"});
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        db.close();
    }
}
