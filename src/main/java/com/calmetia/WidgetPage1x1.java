/*
 * Runs a 1x1 home-screen widget that shows today's direction and date, computed from a stored
 * birthday. updateAppWidget first makes sure the database exists and migrates old preferences. It
 * then gets the direction, date and theme from houiGet, fills the RemoteViews, and attaches a
 * click broadcast addressed to this same class. onReceive handles that click by refreshing the
 * widget and opening com.calmetia.luckyPage with the widget id and size "1x1". onDeleted drops the
 * stored data of each removed widget, and the DataManager is static so every call uses one shared
 * instance.
 */
package com.calmetia;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetPage1x1 extends AppWidgetProvider {
    private static DataManager dm = new DataManager();
    /**
     * Reassigned on every setDatabase call, so it only ever holds the helper from the latest
     * widget update.
     */
    private static DataBaseHelper mDbHelper;

    // ウィジェットを置いた時
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context);
    }

    //アップデート処理
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each widget id goes through the full update path on its own, including the database
            // check and preference migration.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    //ウィジェット削除時に呼び出される
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            dm.deleteData(context, appWidgetId);
        }
    }

    //ウィジェットを全て消したときに呼び出される
    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        super.onDisabled(context);
    }

    /**
     * launchMyScreenの呼び出し
     * @param context
     * @param appWidgetId
     */
    public void launchMyScreen(Context context,int appWidgetId){
        // The action string and explicit class name pick the target activity;
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an activity and
        // cannot start one without a new task.
        Intent mIntent = new Intent("android.intent.action.LUCKY");
        mIntent.setClassName("com.calmetia", "com.calmetia.luckyPage");
        mIntent.putExtra("mAppWidgetId",appWidgetId);
        mIntent.putExtra("size","1x1");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    //押したときの処理
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the click action built in updateAppWidget is handled here; standard widget
        // broadcasts fall through to super.onReceive.
        if ("com.calmetia.WIDGET_CLICKED".equals(intent.getAction())) {
            // Falls back to -1 when the extra is absent.
            int appWidgetId = intent.getIntExtra("mAppWidgetId",-1);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            updateAppWidget(context, appWidgetManager, appWidgetId);
            launchMyScreen(context,appWidgetId);
        }

        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled and onDisabled; the click action matches none of them, so it is handled only
        // above.
        super.onReceive(context, intent);
    }
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout1x1);

        //データベースの存在チェック
        setDatabase(context);

        //ここで以前の設定があったらコンバートを中でする
        prefsToDB ptod = new prefsToDB(context);
        // Must run before houiGet so that a birthday migrated from preferences is already in the
        // database when it is read.
        ptod.loadpref();

        //kiten算出部へ
        String [] result = houiGet(context,appWidgetId);

        views.setTextViewText(R.id.appwidget_houi, result[0]);
        views.setTextViewText(R.id.appwidget_date, result[1]);
        // result[2] is the theme name, used directly as a drawable resource name; when it is null,
        // "black_40" is looked up instead.
        views.setInt(R.id.appwidget_image,"setImageResource",context.getResources().getIdentifier((result[2] != null) ? result[2] :"black_40", "drawable", context.getPackageName()));

        //ウィジェット起動部分
        Intent intent = new Intent(context, WidgetPage1x1.class);
        intent.setAction("com.calmetia.WIDGET_CLICKED");
        intent.putExtra("mAppWidgetId",appWidgetId);
        // The request code is the widget id because PendingIntent matching ignores extras. With
        // one shared code and FLAG_UPDATE_CURRENT, every widget's click would carry the id of
        // whichever widget was updated last.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.MainFrameLayout, pendingIntent);

        //アップデートを敢行する
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Returns {direction name, today's date text, theme name}. The stored birthday has the form
     * "year.month.day" with a 0-based month, the same form kichiConfigure saves.
     */
    public static String [] houiGet (Context context,int appWidgetId) {

        String[] result = dm.loadData(context, appWidgetId);
        String birthday = result[0];
        String themeName = result[1];

        if (birthday == null) {
            // Default when nothing is stored: 1 January 1980, written with month 0.
            birthday = "1980.0.1";
        }

        String[] birthdaySplit = birthday.split("\\.");
        KitenJudge judge = new KitenJudge(context);
        // The value from hakke is later used as an index into the array from shiteibi, so it must
        // fall inside that array's bounds.
        int hakke=judge.hakke(Integer.parseInt(birthdaySplit[0]),Integer.parseInt(birthdaySplit[1]),Integer.parseInt(birthdaySplit[2]));
        Log.v("Widget_honmeiboshi",String.valueOf(hakke));

        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is 0-based, which matches the month format of the stored birthday.
        String [] today = judge.shiteibi(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),0);

        // Maps the digit strings "0" to "8" to "none" and the eight compass directions, running
        // clockwise from north.
        Map<String,String> hou = new HashMap<String, String>();
        hou.put("0","なし");
        hou.put("1","北");
        hou.put("2","北東");
        hou.put("3","東");
        hou.put("4","南東");
        hou.put("5","南");
        hou.put("6","南西");
        hou.put("7","西");
        hou.put("8","北西");

        if(today != null){
            // today[hakke] holds a digit string that picks the direction; for example, hakke 3
            // with today[3] = "5" yields "南". today[9] is shown as the date.
            return new String[]{hou.get(today[hakke]),today[9],themeName};
        }
        // When shiteibi returns null, a placeholder direction and an error label are shown, but
        // the theme is still passed on.
        return new String[]{"--","取得エラー",themeName};
    }

    private static void setDatabase(Context context) {
        mDbHelper = new DataBaseHelper(context);

        try {
            mDbHelper.createEmptyDataBase();
        } catch (IOException mIOException) {
            // The checked IOException is wrapped in an Error so that this method and its callers
            // need no throws clause; SQLException is rethrown unchanged.
            throw new Error("Unable to create database");
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
    }
}
