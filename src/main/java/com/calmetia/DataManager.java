/*
 * Stores per-widget settings, a birthday text and a color text keyed by app widget id, in a small
 * SQLite database separate from the bundled one. Each public method builds its own DBHelper, opens
 * the database, runs its statements and closes it again, so no connection is held between calls.
 * dataUpdate combines checkData with either an update or saveTitlePref, while prefChgUpdate
 * changes one column of an existing row. loadData returns a widget's two values, and deleteData
 * and tableDelete remove a widget's rows or the whole table.
 */
package com.calmetia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DataManager {

    /**
     * Raising the version makes onUpgrade drop and recreate the table, which clears every stored
     * setting.
     */
    public static String DB_NAME_WIDGET = "kichi_houi.db"; // データベース
    public static int DB_VERSION_WIDGET = 1;  // データベースのバージョン
    public static String DB_TABLE_WIDGET = "user_setting"; // テーブル名
    // 【クラス】データベース作成・オープン
    public class DBHelper extends SQLiteOpenHelper {
        /**
         * A non-static inner class, so it is created through a DataManager instance, as every
         * method here does.
         */
        public DBHelper(Context context) {
            super(context, DB_NAME_WIDGET, null, DB_VERSION_WIDGET);
        }

        /**
         * テーブル作成
         **/
        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is generated, but appwidgetid carries no unique constraint, so one widget id can
            // end up with several rows. Because birthday and color are not null, inserting a null
            // birthday fails.
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists ");
            sb.append(DB_TABLE_WIDGET); // テーブル名
            sb.append("(");
            sb.append("_id integer primary key autoincrement,"); // ID
            sb.append("appwidgetid integer,"); // ウィジェットID
            sb.append("birthday text not null,"); // 生年月日
            sb.append("color text not null"); // カラー
            sb.append(")");

            // データーベース生成
            db.execSQL(sb.toString());	// SQL実行
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Table内のデータ全て削除！！
            db.execSQL("drop table if exists " + DB_TABLE_WIDGET);
            // Recreates the empty table after the drop, so a version change keeps the schema but
            // discards all rows.
            onCreate(db);
        }
    }

    /**
     *  DB読み込み
     *  @return データ配列
     */
    public String[] loadData(Context context, int widgetId){
        // データベース
        DBHelper helper = new DBHelper(context);
        // On first use getReadableDatabase creates the file and runs onCreate, so the query below
        // finds the table on a new install.
        SQLiteDatabase sqliteDatabase = helper.getReadableDatabase();
        Cursor c = null;
        String[] dataArry;
        try {
            // データ検索
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select");
            stringBuilder.append(" ");
            stringBuilder.append("birthday,color"); // 列名
            stringBuilder.append(" ");
            stringBuilder.append("from");
            stringBuilder.append(" ");
            stringBuilder.append(DB_TABLE_WIDGET); // テーブル名
            stringBuilder.append(" ");
            stringBuilder.append("where appwidgetid=?");
            stringBuilder.append(" ");
            stringBuilder.append("limit ?");

            // The widget id and the limit are bound as strings; with a limit of 1, only the first
            // matching row is read.
            c = sqliteDatabase.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(widgetId), String.valueOf(1)});  // SQL実行

            // データ封入
            dataArry =new String[2];

            // When no row matches, both slots stay null, so callers get a two-element array of
            // nulls, never null. Slot 0 holds birthday and slot 1 holds color.
            if(c.moveToFirst()){
                dataArry[0] = c.getString(0);
                dataArry[1] = c.getString(1);
            }
        }
        // データベース閉じる
        finally {
            // The cursor closes first and the database in the inner finally, so the database is
            // closed even if closing the cursor throws SQLiteException.
            try {
                if(c != null){
                    c.close();
                }
            } catch(SQLiteException e) {
                e.printStackTrace();
            } finally {
                sqliteDatabase.close();
            }
        }
        return dataArry;
    }

    /**
     * お気に入り保存
     * @brief 受け取った情報をデータベースにインサート
     */
    public void saveTitlePref(Context context, int appWidgetId, String birthday, String alpha, String bgcl){
        // データベース
        DBHelper helper = new DBHelper(context);
        // Inserts without checking for an existing row; dataUpdate calls checkData first so that
        // one widget does not get a second row.
        SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();

        // データ列挙
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("insert into"); // データ操作
        stringBuilder.append(" ");
        stringBuilder.append(DB_TABLE_WIDGET);
        stringBuilder.append("(");
        stringBuilder.append("appwidgetid,birthday,color"); // データ名
        stringBuilder.append(") ");
        stringBuilder.append("values(?,?,?)");

        // SQL実行
        StringBuilder sb = new StringBuilder();
        // The stored color is bgcl followed by alpha, the reverse of the parameter order. For
        // example, bgcl "black_" and alpha "40" give "black_40". A null part is appended as the
        // text "null".
        sb.append(bgcl);
        sb.append(alpha);
        String color = new String(sb);
        // All three values are bound as parameters, with appWidgetId passed as text.
        sqliteDatabase.execSQL(stringBuilder.toString(), new String[]{String.valueOf(appWidgetId), birthday, color});
        // データベース閉じる
        sqliteDatabase.close();
    }

    /**
     *  DB更新
     *
     */
    public void dataUpdate(Context context, int appWidgetId, String birthday, String alpha, String bgcl){
        // データベース
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();

        StringBuilder stringBuilder = null;
        // checkData opens and closes its own helper's database while this one stays open.
        if (checkData(context, String.valueOf(appWidgetId))) {
            // データ列挙
            stringBuilder = new StringBuilder();
            stringBuilder.append("update "); // データ更新
            stringBuilder.append(DB_TABLE_WIDGET); // テーブル名
            stringBuilder.append(" set ");
            stringBuilder.append("birthday=?,color=?"); // 列名

            stringBuilder.append(" ");
            stringBuilder.append("where appwidgetid=?");

            // SQL実行
            StringBuilder sb = new StringBuilder();
            sb.append(bgcl);
            sb.append(alpha);
            String color = new String(sb);

            // Updates every row with this widget id, joining bgcl and alpha the same way as
            // saveTitlePref.
            sqliteDatabase.execSQL(stringBuilder.toString(), new String[]{birthday, color, String.valueOf(appWidgetId)});
            // データベース閉じる
            sqliteDatabase.close();
        }else{
            // データ存在しない場合
            sqliteDatabase.close();
            // This database is closed before saveTitlePref opens its own.
            saveTitlePref(context, appWidgetId, birthday, alpha, bgcl);

        }
    }

    // データ存在判定
    public boolean checkData(Context context, String appwidgetId) {
        // データベース
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase sqliteDatabase = helper.getReadableDatabase();
        Cursor c = null;
        int count;
        try {
            // データ検索
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select"); // データ参照
            stringBuilder.append(" ");
            stringBuilder.append("_id"); // データ名
            stringBuilder.append(" ");
            stringBuilder.append("from ");
            stringBuilder.append(DB_TABLE_WIDGET); // テーブル名
            stringBuilder.append(" ");
            stringBuilder.append("where appwidgetid=?");

            c = sqliteDatabase.rawQuery(stringBuilder.toString(), new String[]{appwidgetId});  // SQL実行
            // getCount counts every matching row, and any count above zero means the widget
            // already has settings.
            count = c.getCount();
        }
        // データベース閉じる
        finally {
            try {
                if(c != null){
                    c.close();
                }
            } catch(SQLiteException e) {
                e.printStackTrace();
            } finally {
                sqliteDatabase.close();
            }
        }
        return (count > 0);
    }

    public void prefChgUpdate(Context context, int appWidgetId, String birthday, String color){
        // データベース
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();

        // データ列挙
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("update ");
        stringBuilder.append(DB_TABLE_WIDGET);
        stringBuilder.append(" set ");
        // An empty birthday selects the color update; otherwise only birthday changes and color is
        // ignored. birthday must not be null. color is stored as passed, without the bgcl and
        // alpha joining done in saveTitlePref and dataUpdate.
        if(!birthday.equals("")){
            stringBuilder.append("birthday=? where appwidgetid=?");
            // SQL実行
            sqliteDatabase.execSQL(stringBuilder.toString(), new String[]{birthday, String.valueOf(appWidgetId)});
        }else{
            stringBuilder.append("color=? where appwidgetid=?");
            // SQL実行
            sqliteDatabase.execSQL(stringBuilder.toString(), new String[]{color, String.valueOf(appWidgetId)});
        }

        // データベース閉じる
        sqliteDatabase.close();
    }

    /**
     * 【メソッド】データ削除
     */
    public void deleteData(Context context, int appWidgetId) {
        // データベース
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();

        // データ削除
        StringBuilder sb = new StringBuilder();
        sb.append("delete from "); // 行削除
        sb.append(DB_TABLE_WIDGET); // テーブル名
        sb.append(" ");
        sb.append("where appwidgetid=?");

        // SQL実行後データベース閉じる
        sqliteDatabase.execSQL(sb.toString(), new String[]{String.valueOf(appWidgetId)});
        sqliteDatabase.close();
    }


    /**
     * テーブル削除
     */
    public void tableDelete(Context context) {
        // データベース
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase sqliteDatabase = helper.getWritableDatabase();

        // データ削除
        sqliteDatabase.execSQL("drop table if exists " + DB_TABLE_WIDGET);
        // The table and all its rows are gone once this runs.
        sqliteDatabase.close();
    }

}
