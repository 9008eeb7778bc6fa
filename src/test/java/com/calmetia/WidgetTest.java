/*
 * Drives the home-screen widget through ShadowAppWidgetManager: configure activities for both
 * sizes, update broadcasts, taps on the drawn views, the ReSetting screen and deletion. Each drawn
 * widget is checked by its direction and date texts and by the resource id of its background
 * drawable, against AppHost's own day-table lookup. Date pickers use 0-based months, so (1990, 2,
 * 1) is stored as 1990.2.1 and means 1 March 1990, column 1990 % 9 = 1.
 */
package com.calmetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppHost {

    private final DataManager dm = new DataManager();

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int background(View widget) {
        // getCreatedFromResId gives the drawable resource the image was set from, so the colour
        // can be compared as an R.drawable id.
        return shadowOf(((ImageView) widget.findViewById(R.id.appwidget_image)).getDrawable()).getCreatedFromResId();
    }

    /** Picks spinner positions as a user would, then lets the selection listeners run. */
    private static void choose(Activity activity, int alphaPosition, int colourPosition) {
        ((Spinner) activity.findViewById(R.id.alpha)).setSelection(alphaPosition);
        ((Spinner) activity.findViewById(R.id.bgcl)).setSelection(colourPosition);
        idle();
    }

    private void addWidget(Class<? extends Activity> configure, int widgetId) {
        // A configure launch carries the new widget id under EXTRA_APPWIDGET_ID, as a launcher
        // would send it.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(configure, intent).setup().get();
        pickDate(activity, R.id.DatePicker01, 1990, 2, 1);
        choose(activity, 1, 1); // LEVEL2, ブルー
        activity.findViewById(R.id.save_button).performClick();

        assertEquals("1990.2.1", dm.loadData(app(), widgetId)[0]);
        // The stored colour is the colour prefix followed by the alpha, here blue_ and 80.
        assertEquals("blue_80", dm.loadData(app(), widgetId)[1]);
        View widget = widgets().getViewFor(widgetId);
        assertEquals(todaysDirection(1), text(widget, R.id.appwidget_houi));
        assertEquals(todayText(), text(widget, R.id.appwidget_date));
        assertEquals(R.drawable.blue_80, background(widget));
        ShadowActivity result = shadowOf(activity);
        // The activity must return RESULT_OK with the same widget id for the host to keep the
        // widget.
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(widgetId, result.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingA2x2WidgetSavesAndDrawsIt() {
        // createWidget registers a widget for that provider and layout and returns its id; the 1x1
        // test reuses the same checks.
        addWidget(AppWidgetConfigure.class, widgets().createWidget(WidgetPage.class, R.layout.widgetlayout));
    }

    @Test
    public void addingA1x1WidgetSavesAndDrawsIt() {
        addWidget(AppWidgetConfigure1x1.class, widgets().createWidget(WidgetPage1x1.class, R.layout.widgetlayout1x1));
    }

    @Test
    public void configureWithoutWidgetIdCancelsAndSavesNothing() {
        // Built with no widget id at all.
        Activity activity = Robolectric.buildActivity(AppWidgetConfigure.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Nothing is written, so slot 0 stays empty.
        assertFalse(dm.checkData(app(), "0"));
    }

    @Test
    public void updateDrawsEachWidgetAndMovesOldPreferences() {
        int[] ids = widgets().createWidgets(WidgetPage.class, R.layout.widgetlayout, 3);
        // ids[0] is stored in the database, ids[1] only in the old preferences file, and ids[2]
        // nowhere.
        dm.saveTitlePref(app(), ids[0], "1975.11.24", "60", "red_");
        SharedPreferences old = app().getSharedPreferences("com.calmetia.WidgetPage", 0);
        // commit writes synchronously, so the values are in place before the broadcast.
        old.edit().putString("birth_day" + ids[1], "1990.2.1").putString("color" + ids[1], "yellow_20").commit();

        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app(), WidgetPage.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // Lets the provider's broadcast receiver run and update the views.
        idle();

        View first = widgets().getViewFor(ids[0]);
        assertEquals(todaysDirection(4), text(first, R.id.appwidget_houi));
        assertEquals(R.drawable.red_60, background(first));
        View migrated = widgets().getViewFor(ids[1]);
        assertEquals(todaysDirection(1), text(migrated, R.id.appwidget_houi));
        assertEquals(R.drawable.yellow_20, background(migrated));
        assertEquals("1990.2.1", dm.loadData(app(), ids[1])[0]);
        // The old preferences file is emptied once its values are moved into the database.
        assertTrue(old.getAll().isEmpty());
        // Nothing stored: 1 January 1980 is before 立春, so the column is 8; black_40.
        View unset = widgets().getViewFor(ids[2]);
        assertEquals(todaysDirection(8), text(unset, R.id.appwidget_houi));
        assertEquals(todayText(), text(unset, R.id.appwidget_date));
        assertEquals(R.drawable.black_40, background(unset));
    }

    @Test
    public void tapRedrawsTheWidgetAndOpensItsFortunePage() {
        int id = widgets().createWidget(WidgetPage1x1.class, R.layout.widgetlayout1x1);
        dm.saveTitlePref(app(), id, "1990.2.1", "100", "pink_");
        // Drains any start queued so far, so the next read sees only what the tap started.
        nextStarted();

        // Clicking the drawn frame fires the intent the provider attached to it, and idle lets the
        // resulting work run.
        widgets().getViewFor(id).findViewById(R.id.MainFrameLayout).performClick();
        idle();

        // The tap redraws the widget with its stored pink_100 background.
        assertEquals(R.drawable.pink_100, background(widgets().getViewFor(id)));
        Intent page = nextStarted();
        assertEquals(luckyPage.class.getName(), startedClass(page));
        assertEquals(id, page.getIntExtra("mAppWidgetId", -1));
        assertEquals("1x1", page.getStringExtra("size"));
    }

    /**
     * ReSetting takes the widget id as an int extra and the size as a string, as the fortune page
     * sends them.
     */
    private ReSetting reSetting(int id, String size) {
        Intent intent = new Intent(app(), ReSetting.class).putExtra("mAppWidgetId", id).putExtra("size", size);
        return Robolectric.buildActivity(ReSetting.class, intent).setup().get();
    }

    @Test
    public void reSettingPreselectsStoredValuesAndSavesThem() {
        int id = widgets().createWidget(WidgetPage.class, R.layout.widgetlayout);
        dm.saveTitlePref(app(), id, "1990.2.1", "80", "blue_");
        ReSetting activity = reSetting(id, "2x2");

        // The stored alpha 80 and colour blue_ both map to spinner position 1.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.alpha)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.bgcl)).getSelectedItemPosition());
        assertEquals("1990年3月1日生まれ", text(activity.getWindow().getDecorView(), R.id.dateDisplay));

        pickDate(activity, R.id.DatePicker01, 1975, 11, 24);
        choose(activity, 4, 2); // LEVEL5, レッド
        activity.findViewById(R.id.save_button).performClick();

        // Position 4 saves the alpha as 20, giving red_20, and the new date 1975.11.24 is 24
        // December 1975, column 4.
        assertEquals("1975.11.24", dm.loadData(app(), id)[0]);
        assertEquals("red_20", dm.loadData(app(), id)[1]);
        View widget = widgets().getViewFor(id);
        assertEquals(todaysDirection(4), text(widget, R.id.appwidget_houi));
        assertEquals(R.drawable.red_20, background(widget));
        Intent page = nextStarted();
        assertEquals(luckyPage.class.getName(), startedClass(page));
        assertEquals(id, page.getIntExtra("mAppWidgetId", -1));
        // The size string passes through unchanged to the fortune page.
        assertEquals("2x2", page.getStringExtra("size"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reSettingAnyOtherSizeRedrawsThe1x1Layout() {
        int id = widgets().createWidget(WidgetPage1x1.class, R.layout.widgetlayout1x1);
        // Saves without touching the date or the spinners.
        reSetting(id, "1x1").findViewById(R.id.save_button).performClick();
        assertEquals("1x1", nextStarted().getStringExtra("size"));

        // Nothing was stored, so the preselected defaults black and LEVEL4 are saved.
        assertEquals("black_40", dm.loadData(app(), id)[1]);
        View widget = widgets().getViewFor(id);
        assertEquals(todayText(), text(widget, R.id.appwidget_date));
        assertEquals(R.drawable.black_40, background(widget));
        // Redrawn by WidgetPage1x1: its click intent still opens the 1x1 fortune page.
        widget.findViewById(R.id.MainFrameLayout).performClick();
        idle();
        assertEquals("1x1", nextStarted().getStringExtra("size"));
    }

    @Test
    public void removingAWidgetDeletesOnlyItsRow() {
        // Two widgets are stored so the test can show that the other row survives.
        int[] ids = widgets().createWidgets(WidgetPage.class, R.layout.widgetlayout, 2);
        dm.saveTitlePref(app(), ids[0], "1990.2.1", "80", "blue_");
        dm.saveTitlePref(app(), ids[1], "1975.11.24", "60", "red_");

        // The deletion broadcast names only ids[0].
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app(), WidgetPage.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        idle();

        // Its row is gone, so loadData returns a null date, while ids[1] keeps its date.
        assertNull(dm.loadData(app(), ids[0])[0]);
        assertEquals("1975.11.24", dm.loadData(app(), ids[1])[0]);
    }
}
