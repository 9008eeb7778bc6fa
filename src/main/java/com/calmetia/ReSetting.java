/*
 * A settings screen for one widget instance. It reads the widget id and size from the launching
 * intent and loads the stored birth date and background settings. It then fills two spinners and a
 * date label from them. The date dialog and the spinner listeners update fields. The save button
 * writes those fields through DataManager, redraws the matching widget provider, opens luckyPage
 * and closes this screen. The result stays RESULT_CANCELED, because it is never changed.
 */
package com.calmetia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class ReSetting extends Activity {
	private DataManager dm;
	private TextView mDateDisplay;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Filled only by the spinner listeners. alpha_value holds a percentage string such as "40",
	 * and bgcl_value holds a color prefix such as "black_".
	 */
	private String alpha_value;
	private String bgcl_value;
	private String widgetSize;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Comes from the launching intent and is used both as the storage key and as the widget to
	 * redraw.
	 */
	int mAppWidgetId;
	private Map<String,String> alpha_map = new HashMap<String,String>();
	/**
	 * The label order matches the index order in the setSelection chains below.
	 */
	private static final String[] alphas = {"LEVEL1","LEVEL2","LEVEL3","LEVEL4","LEVEL5","LEVEL6（透明）"};
	private Map<String,String> bgcl_map = new HashMap<String,String>();
	private static final String[] bgcls = {"ブラック","ブルー","レッド","イエロー","ピンク","ホワイト"};
	
    /**
     * The same id is shared by showDialog, onCreateDialog and onPrepareDialog.
     */
    static final int DATE_DIALOG_ID = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// デフォルト結果時にはキャンセルを返す
		setResult(RESULT_CANCELED);
		//表示レイアウトを選択
		setContentView(R.layout.appwidget_configure);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// 設定情報列（DataManager）
		dm = new DataManager();
		
		// 起動元からintentの得ておく
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The size decides on save which provider redraws the widget.
		mAppWidgetId = extras.getInt("mAppWidgetId");
		widgetSize  = extras.getString("size");
		Log.v("widgetSize", widgetSize);
		
		// 共有設定読込
		String[] datas = loadShared(mAppWidgetId);//0:生年月日 1:背景色_透明度
		// The date is stored as year.month.day with a 0-based month, so "1980.0.1" is January 1.
		// The second entry is color_alpha, so "black_40" gives shu = {"black","40"}.
		String[] dan = datas[0].split("\\.",0);
		String[] shu = datas[1].split("_");
		
		//透明度のセット
		Spinner spinner1 = (Spinner)findViewById(R.id.alpha);		//spinner
		spinner1.setPrompt("背景の透明度");
		alpha_map.put(alphas[0],"100");
		alpha_map.put(alphas[1],"80");
		alpha_map.put(alphas[2],"60");
		alpha_map.put(alphas[3],"40");										//透明度パーセントセット
		alpha_map.put(alphas[4],"20");
		alpha_map.put(alphas[5],"10");
		
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, alphas);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(spinnerAdapter);      
        //表示値のセット
        if(shu[1].equals("100"))spinner1.setSelection(0);
        else if(shu[1].equals("80"))spinner1.setSelection(1);
        else if(shu[1].equals("60"))spinner1.setSelection(2);
        else if(shu[1].equals("40"))spinner1.setSelection(3);                           //表示値のセット
        else if(shu[1].equals("20"))spinner1.setSelection(4);
        else if(shu[1].equals("10"))spinner1.setSelection(5);
        
        //透明度値の取得
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner)parent;
                String item = spinner.getSelectedItem().toString();
                // Maps the label back to its stored percentage, so LEVEL4 gives "40".
                alpha_value = alpha_map.get(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
		//背景色のセット
		Spinner spinner2 = (Spinner)findViewById(R.id.bgcl);		//spinner
		spinner2.setPrompt("背景色");
		bgcl_map.put(bgcls[0],"black_");
		bgcl_map.put(bgcls[1],"blue_");
		bgcl_map.put(bgcls[2],"red_");
		bgcl_map.put(bgcls[3],"yellow_");
		bgcl_map.put(bgcls[4],"pink_");
		bgcl_map.put(bgcls[5],"white_");
		
        ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, bgcls);
        spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(spinnerAdapter2);        
        //表示値のセット
        if(shu[0].equals("black"))spinner2.setSelection(0);
        else if(shu[0].equals("blue"))spinner2.setSelection(1);
        else if(shu[0].equals("red"))spinner2.setSelection(2);
        else if(shu[0].equals("yellow"))spinner2.setSelection(3);
        else if(shu[0].equals("pink"))spinner2.setSelection(4);
        else if(shu[0].equals("white"))spinner2.setSelection(5);
        
        //背景色の取得
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner)parent;
                String item = spinner.getSelectedItem().toString();
                // Maps the label to its color prefix, so ブルー gives "blue_".
                bgcl_value = bgcl_map.get(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        
        // 日付選択ボタン
		final Button button = (Button) findViewById(R.id.DatePicker01);
        mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This is a managed dialog: onCreateDialog builds it, and onPrepareDialog resets
                // its date each time it is shown.
                showDialog(DATE_DIALOG_ID);
            }
        });
        
		// セーブボタン登録
		findViewById(R.id.save_button).setOnClickListener(mOnClickListener);
		
		//表示内容のセット
        mYear = Integer.parseInt(dan[0]);
        mMonth = Integer.parseInt(dan[1]);
        mDay = Integer.parseInt(dan[2]);
        //日付表示の更新
        updateDisplay();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
    private String []  loadShared(int appWidgetId){
    	String[] map = dm.loadData(this, appWidgetId);
    	String [] datas = new String[2];
    	// Entries that are missing fall back to January 1, 1980 and to black at level 40.
    	if(map[0] == null)datas[0] = "1980.0.1"; else datas[0] = map[0];
    	if(map[1] == null)datas[1] =  "black_40"; else datas[1] = map[1];
        return datas;
    }
    
    // OKクリック時のリスナ
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// Widget更新
			Context context = ReSetting.this;
			
	        // 設定を保存
	        dm.dataUpdate(context, mAppWidgetId, mYear + "." + mMonth + "." + mDay, alpha_value, bgcl_value);
	        
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        
	        // Widgetの更新
	        if(widgetSize.equals("2x2")){
	        	WidgetPage.updateAppWidget(context,appWidgetManager, mAppWidgetId);
	        }else{
	        	WidgetPage1x1.updateAppWidget(context,appWidgetManager, mAppWidgetId);
	        }
			
			
	        //占い画面へ直接遷移
			Intent intent1 = new Intent(ReSetting.this, luckyPage.class);
			intent1.putExtra("mAppWidgetId", mAppWidgetId);
			intent1.putExtra("size", widgetSize );
			startActivity(intent1);
			
			// 終了
			finish();
		}
	};
	    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The month is passed 0-based, which is what DatePickerDialog expects.
            return new DatePickerDialog(this,android.R.style.Theme_Holo_Dialog,mDateSetListener,mYear, mMonth, mDay);
        }
        return null;
    }
    
    /*
     * 画面表示項目更新
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                // Changes only the fields and the label; nothing is saved until the save button is
                // pressed.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DATE_DIALOG_ID:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }

    private void updateDisplay() {
        // For the stored value 1980.0.1 this shows 1980年1月1日生まれ.
        this.mDateDisplay.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mYear).append("年").append(mMonth + 1).append("月")
                    .append(mDay).append("日生まれ"));
    }

    
}
