/*
 * Provides the 2x2 home-screen widget that shows today's direction for a stored birth date.
 * updateAppWidget prepares the database and preferences, and houiGet combines the stored settings
 * with KitenJudge's birth star and today's record. It then sets the direction, the date text, a
 * background drawable looked up by name, and a click broadcast. A click comes back through
 * onReceive, which redraws the widget and opens luckyPage. Deleting a widget removes its stored
 * settings.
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

public class WidgetPage extends AppWidgetProvider {

	private static DataBaseHelper mDbHelper;
	/**
	 * Static, so the static update path can use it; one instance serves every widget id.
	 */
	private static DataManager dataManager = new DataManager();

	@Override
	public void onEnabled(Context context){
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
        // 自分自身の個数分実行
        for (int appWidgetId : appWidgetIds) {
        	updateAppWidget(context, appWidgetManager, appWidgetId);
        }
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds){
		int length = appWidgetIds.length;
		for (int i = 0; i < length; i++)
        {
			dataManager.deleteData(context, appWidgetIds[i]);
        }
        return;
    }

	@Override
	public void onDisabled(Context context){
        super.onDisabled(context);
    }

	public void launchMyScreen(Context context,int appWidgetId) {
        Intent startIntent = new Intent("android.intent.action.LUCKY");
        
        // Both the class and the package are named explicitly. FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from a receiver context, not from an activity.
        startIntent.setClassName("com.calmetia", "com.calmetia.luckyPage");
        startIntent.putExtra("mAppWidgetId",appWidgetId);
        startIntent.putExtra("size", "2x2" );
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 
        context.startActivity(startIntent);
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        //自分自身のレシーバーからの受け取りならば、他のアプリ起動
        if ("com.calmetia.WIDGET_CLICKED".equals(intent.getAction())) {
            int appWidgetId = intent.getIntExtra("mAppWidgetId", -1);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
            updateAppWidget(context, appWidgetManager,appWidgetId);
            launchMyScreen(context,appWidgetId);
        }
        // Called for every intent so that AppWidgetProvider still dispatches update and delete.
        super.onReceive(context, intent);
    }

	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.widgetlayout);

    	// The database and preferences are prepared before houiGet reads the settings.
    	setDatabase(context);
    	
    	//パラメータ読込
    	prefsToDB ptod = new prefsToDB(context);
    	ptod.loadpref();
    	    	
        //生年月日を読み取り、配列毎切り離し
        String houi[] = houiGet(context, appWidgetId);
        updateViews.setTextViewText(R.id.appwidget_houi, houi[0]);
        
        //日付を把握
        updateViews.setTextViewText(R.id.appwidget_date, houi[1]);

        //背景画像の設定
        String resId = null;
        // With no stored background the widget uses black_40. The name is resolved to a drawable
        // id at run time.
        if (houi[2] != null)resId = houi[2];  else resId = "black_40";   
        int iResId = context.getResources().getIdentifier(resId, "drawable", context.getPackageName());
		updateViews.setInt(R.id.appwidget_image, "setImageResource", iResId);        

        Intent clickIntent = new Intent(context, WidgetPage.class);
        clickIntent.setAction("com.calmetia.WIDGET_CLICKED");
        clickIntent.putExtra("mAppWidgetId", appWidgetId);
        
        // The widget id is the request code, so each widget keeps its own PendingIntent. With a
        // shared one, FLAG_UPDATE_CURRENT would overwrite the id extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent,PendingIntent.FLAG_UPDATE_CURRENT); 
        updateViews.setOnClickPendingIntent(R.id.MainFrameLayout, pendingIntent);
        
        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	}

    /*
     * 誕生日から本日の方位を取得
     * 
     * String[0] 方位
     * String[1] 日付表示
     * String[2] 背景画像名
     */
    public static String []  houiGet(Context context,int appWidgetId){
    	
    	String[] map = dataManager.loadData(context, appWidgetId);
    	String dan = map[0];
    	String shu = map[1];
    	
    	if(dan == null)dan = "1980.0.1";
        String[] dani = dan.split("\\.",0);
    	//本命星を計算
        KitenJudge kj = new KitenJudge(context);
    	// The stored month is 0-based, which matches what hakke expects.
    	int honmeiseier = kj.hakke(Integer.parseInt(dani[0]),Integer.parseInt(dani[1]),Integer.parseInt(dani[2]));
    	Log.v("Widget_honmeiboshi",String.valueOf(honmeiseier));
    	
    	//変換配列作成
    	Map<String,String> boshimap = new HashMap<String,String>();
    	boshimap.put("0","なし");boshimap.put("1","北");boshimap.put("2","北東");boshimap.put("3","東");
    	boshimap.put("4","南東");boshimap.put("5","南");boshimap.put("6","南西");boshimap.put("7","西");
    	boshimap.put("8","北西");
    	
        //変数作成
        Calendar now = Calendar.getInstance();
    	int syear = now.get(Calendar.YEAR);
    	int smonth = now.get(Calendar.MONTH);
    	int sday = now.get(Calendar.DATE);
    	
    	int index = 0;		//本日
    	String[] result = kj.shiteibi(syear, smonth, sday,index);		//今日結果
    	
    	String[] boshi;
    	if(result != null){
	    	boshi = new String[3];
	    	// The record at the star's index holds a code from "0" to "8", which becomes a
	    	// direction name, and index 9 holds the date text. For example, a code of "5" shows 南.
	    	boshi[0] = boshimap.get(result[honmeiseier]);
	    	boshi[1] = result[9];
	    	boshi[2] = shu;
    	}else{
    		boshi = new String[3];
	    	boshi[0] = "--";
	    	boshi[1] = "取得エラー";
	    	boshi[2] = shu;
    	}
        return boshi;
    }
    
	private static void setDatabase(Context context){
		mDbHelper = new DataBaseHelper(context);
		
		try {
			mDbHelper.createEmptyDataBase();
			} catch (IOException ioe) {
			// I/O failures become an unchecked Error, and an SQLException is rethrown as it is.
			throw new Error("Unable to create database");
			} catch(SQLException sqle){
			throw sqle;
			}
	}

}
