package com.calmetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** Helpers that the tests and the start share. */
public abstract class AppHost {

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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen's date dialog with its button and sets the date there. */
    static void pickDate(Activity activity, int buttonId, int year, int month, int day) {
        activity.findViewById(buttonId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Columns fc0..fc8 of one row of the extracted day table. */
    static String[] tableRow(int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("color_compass.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select fc0,fc1,fc2,fc3,fc4,fc5,fc6,fc7,fc8 from calmetia_cycle where _id=?", new String[]{String.valueOf(id)});
        String[] row = new String[9];
        if (c.moveToFirst()) {
            for (int i = 0; i < 9; i++) {
                row[i] = c.getString(i);
            }
        }
        c.close();
        db.close();
        return row;
    }

    /** Today's direction for honmei column k: row 1 of the table is 2011-02-01. */
    static String todaysDirection(int column) {
        long days = ChronoUnit.DAYS.between(LocalDate.of(2011, 2, 1), LocalDate.now());
        String code = tableRow((int) Math.floorMod(days, 360L) + 1)[column];
        return new String[]{"なし", "北", "北東", "東", "南東", "南", "南西", "西", "北西"}[Integer.parseInt(code)];
    }

    /** Today as the app writes it, e.g. 12/17(木). */
    static String todayText() {
        LocalDate today = LocalDate.now();
        return today.getMonthValue() + "/" + today.getDayOfMonth() + "(" + "日月火水木金土".charAt(today.getDayOfWeek().getValue() % 7) + ")";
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
