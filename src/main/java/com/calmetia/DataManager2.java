/*
 * Reads from the bundled color_compass.db that DataBaseHelper unpacks, using its own
 * SQLiteOpenHelper on the same file and version. readRecords fetches the nine fc columns of one
 * calmetia_cycle row by id and appends a month, day and weekday label for the given calendar.
 * chkTable checks that the table exists and deletes the database file when it does not.
 */
package com.calmetia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class DataManager2 {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.calmetia/databases/";
    private static String DB_NAME = "color_compass.db";
    private static final String DB_TABLE = "calmetia_cycle";
    /**
     * Must equal DataBaseHelper.DB_VERSION. A higher value makes this helper's onUpgrade drop
     * calmetia_cycle.
     */
    public static int DB_VERSION = 2;  // データベースのバージョン

    public class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            // Refreshes the static DB_PATH from the platform database directory, so chkTable
            // deletes the same file this helper opened.
            DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Table内のデータ全て削除！！
            db.execSQL("drop table if exists " + DB_TABLE);
            onCreate(db);
        }
    }

    // 月日と曜日を取得してレコードを取得
    public String[] readRecords(Context context, int cycle_no, Calendar calendar) throws IOException {
        // データベース
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase sqliteDatabase = helper.getReadableDatabase();

        // 日にち（月日）を取得
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, which is why 1 is added when the label is built.
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        // 曜日を取得
        int i_week = calendar.get(Calendar.DAY_OF_WEEK);

        StringBuffer sb = new StringBuffer();

        // Maps Calendar.SUNDAY through SATURDAY (1 to 7) to one-character Japanese weekday names;
        // any other value leaves the name empty.
        switch (i_week) {
            case Calendar.SUNDAY: // Calendar.SUNDAYは定数で１が入っている
                sb.append("日");
                break;
            case Calendar.MONDAY:
                sb.append("月");
                break;
            case Calendar.TUESDAY:
                sb.append("火");
                break;
            case Calendar.WEDNESDAY:
                sb.append("水");
                break;
            case Calendar.THURSDAY:
                sb.append("木");
                break;
            case Calendar.FRIDAY:
                sb.append("金");
                break;
            case Calendar.SATURDAY:
                sb.append("土");
                break;
            default:
                break;
        }

        // 日付
        StringBuilder stringBuilder = new StringBuilder();
        // The label is month+1, a slash, the day of month and the weekday name in brackets; month
        // index 0 is written as 1.
        stringBuilder.append(month+1);
        stringBuilder.append("/");
        stringBuilder.append(date);
        stringBuilder.append("(");
        stringBuilder.append(sb.toString());
        stringBuilder.append(")");
        String dateTimeFormat = stringBuilder.toString();

        // cycle_no selects the row by _id. The nine fc columns fill slots 0 to 8 and the label
        // goes in slot 9.
        Cursor c = sqliteDatabase.rawQuery("SELECT fc0,fc1,fc2,fc3,fc4,fc5,fc6,fc7,fc8 FROM calmetia_cycle where _id=?",new String[] { String.valueOf(cycle_no) });
        String[] dataArry = new String[10];
        // With no matching row, all ten slots stay null, the label included.
        if(c.moveToFirst()){
            dataArry[0] = c.getString(0);
            dataArry[1] = c.getString(1);
            dataArry[2] = c.getString(2);
            dataArry[3] = c.getString(3);
            dataArry[4] = c.getString(4);
            dataArry[5] = c.getString(5);
            dataArry[6] = c.getString(6);
            dataArry[7] = c.getString(7);
            dataArry[8] = c.getString(8);
            dataArry[9] = dateTimeFormat;
        }
        c.close();
        // データベース閉じる
        sqliteDatabase.close();
        return dataArry;
    }

    // テーブルの存在確認（存在しなければDBファイルを削除）
    public Boolean chkTable(Context context) {
        // データベース
        DBHelper helper = new DBHelper(context);
        // If the file does not exist, getReadableDatabase creates an empty one, so the count below
        // is 0 and the new file is deleted again.
        SQLiteDatabase sqliteDatabase = helper.getReadableDatabase();
        Cursor c = null;
        try {
            // count(*) returns exactly one row, holding 1 when the table exists and 0 otherwise.
            c = sqliteDatabase.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{DB_TABLE});
            int count = 0;
            if (c.moveToFirst()) {
                do {
                    count = Integer.parseInt(c.getString(0));
                } while (c.moveToNext());//Cursolを１個ずつslideさせてdataを取り出す操作をwhile文で廻す。
            }

            // Any result other than 1 deletes the file at DB_PATH + DB_NAME and returns false. The
            // return value is fixed before the finally block closes the cursor and the database.
            if (count == 1) {
                return true;
            } else {
                if (sqliteDatabase != null) {
                    File fle = new File(DB_PATH + DB_NAME);
                    fle.delete();
                }
                return false;
            }

        }
        // データベース閉じる
        finally {
            try {
                if(c != null){
                    c.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                sqliteDatabase.close();
            }
        }
    }

}
