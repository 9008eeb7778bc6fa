/*
 * Checks the day-table file color_compass.db and the per-widget settings store. The table tests
 * expect 360 rows at schema version 2 after extraction, a new extraction over an older file, a
 * toast when the file cannot be written, and removal of a file that lacks calmetia_cycle. Each
 * test starts with no app data, which is why the first one can assert that the file is absent.
 */
package com.calmetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppHost {

    private static File dayTable() {
        return app().getDatabasePath("color_compass.db");
    }

    /**
     * openOrCreateDatabase does not create missing folders, so the databases directory is made
     * first; the version set here is what getVersion later reads.
     */
    private static SQLiteDatabase create(File file, int version) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.setVersion(version);
        return db;
    }

    /** The extraction thread starts 300 ms late, as on a slow first start. */
    private static void slowExtraction() {
        ScheduledExecutorService late = Executors.newSingleThreadScheduledExecutor();
        // Every AsyncTask now runs on a separate thread after a 300 ms delay instead of on the
        // default executor.
        ShadowPausedAsyncTask.overrideExecutor(task -> late.schedule(task, 300, TimeUnit.MILLISECONDS));
    }

    private static int rows(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select count(*) from calmetia_cycle", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        // Each extracted file must also carry version 2, checked on every count.
        assertEquals(2, db.getVersion());
        db.close();
        return count;
    }

    @Test
    public void firstStartExtractsTheDayTable() {
        assertFalse(dayTable().exists());
        slowExtraction();
        new KitenJudge(app());
        // The count is read as soon as the constructor returns, so this passes only if the delayed
        // extraction has finished by then.
        assertEquals(360, rows(dayTable()));
        // The checks of the rules: row 1 gives fc0 = 2 (北東), row 2 gives fc3 = 0.
        assertEquals("2", tableRow(1)[0]);
        assertEquals("0", tableRow(2)[3]);
    }

    @Test
    public void fileBelowVersionTwoIsExtractedAgain() throws Exception {
        // A version-1 file holding one row with fc0 = '9'; afterwards the full 360 rows show it
        // was replaced, not kept.
        SQLiteDatabase old = create(dayTable(), 1);
        old.execSQL("create table calmetia_cycle(_id integer primary key, fc0 text)");
        old.execSQL("insert into calmetia_cycle values(1, '9')");
        old.close();

        slowExtraction();
        new DataBaseHelper(app()).createEmptyDataBase();

        assertEquals(360, rows(dayTable()));
    }

    @Test
    public void failedExtractionShowsTheFailureToast() throws Exception {
        // A folder stands where the file belongs, so the file cannot be written.
        dayTable().mkdirs();
        new DataBaseHelper(app()).createEmptyDataBase();
        // Runs pending main-looper work so the failure toast is shown before it is read.
        idle();
        assertEquals("データ構成に失敗しました.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileWithoutTheTableIsDeleted() {
        SQLiteDatabase empty = create(dayTable(), 2);
        empty.execSQL("create table other(x text)");
        empty.close();

        // Version 2 alone is not enough: without calmetia_cycle, chkTable answers false and
        // removes the file.
        assertFalse(new DataManager2().chkTable(app()));
        assertFalse(dayTable().exists());
    }

    @Test
    public void widgetSettingsInsertOrUpdateAndDelete() {
        // Rows are keyed by widget id, so ids 3 and 4 are stored side by side and must not affect
        // each other.
        DataManager dm = new DataManager();
        // dataUpdate inserts when the widget has no row; the colour is bgcl followed by alpha.
        dm.dataUpdate(app(), 3, "1990.2.1", "80", "blue_");
        dm.dataUpdate(app(), 4, "1975.11.24", "60", "red_");
        assertArrayEquals(new String[]{"1990.2.1", "blue_80"}, dm.loadData(app(), 3));
        // A second dataUpdate for id 3 replaces both date and colour rather than adding a row.
        dm.dataUpdate(app(), 3, "2000.5.5", "20", "pink_");
        assertArrayEquals(new String[]{"2000.5.5", "pink_20"}, dm.loadData(app(), 3));
        assertTrue(dm.checkData(app(), "3"));

        // prefChgUpdate changes the birthday when one is given, else only the colour.
        dm.prefChgUpdate(app(), 3, "1985.1.1", "white_10");
        assertArrayEquals(new String[]{"1985.1.1", "pink_20"}, dm.loadData(app(), 3));
        dm.prefChgUpdate(app(), 3, "", "white_10");
        assertArrayEquals(new String[]{"1985.1.1", "white_10"}, dm.loadData(app(), 3));

        dm.deleteData(app(), 3);
        // After deletion loadData still returns an array, with a null date, and checkData, which
        // takes the id as a String, is false; id 4 is untouched.
        assertNull(dm.loadData(app(), 3)[0]);
        assertFalse(dm.checkData(app(), "3"));
        assertArrayEquals(new String[]{"1975.11.24", "red_60"}, dm.loadData(app(), 4));
    }
}
