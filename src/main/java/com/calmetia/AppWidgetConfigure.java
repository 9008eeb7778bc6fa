/*
 * Runs as the configuration screen for a home-screen widget. It reads the widget id from the
 * launching intent, loads that widget's saved birth date through DataManager, and lets the user
 * pick a birth date, a background opacity level and a background colour. The spinners turn their
 * visible labels into stored codes through alpha_map and bgcl_map, and the date dialog writes into
 * mYear, mMonth and mDay. Saving stores these values, redraws the widget through WidgetPage and
 * returns RESULT_OK.
 */
package com.calmetia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppWidgetConfigure extends Activity {
	private DataManager dm;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; it is the key for
	 * loading, saving and redrawing.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private String[] loads;
	private int mYear;
    /**
     * Zero-based month as DatePicker reports it, so 0 is January; it is stored that way and
     * shifted by one only for display.
     */
    private int mMonth;
    private int mDay;
    /**
     * Opacity code from alpha_map; bgcl_value below holds the colour prefix from bgcl_map. Each is
     * set only by its spinner listener and stays null until that listener runs.
     */
    private String alpha_value;
    private String bgcl_value;
	private TextView mDateDisplay;
	private DataBaseHelper mDbHelper;
	static final int DATE_DIALOG_ID = 1;
	
	private static final String[] alphas = {
		"LEVEL1",
		"LEVEL2",
		"LEVEL3",
		"LEVEL4",
		"LEVEL5",
		"LEVEL6（透明）"
	};
	/**
	 * Keys must match the alphas labels exactly, because a label with no entry makes get return
	 * null for alpha_value.
	 */
	private Map<String,String> alpha_map = new HashMap<String,String>();
	
	private static final String[] bgcls = {
		"ブラック",
		"ブルー",
		"レッド",
		"イエロー",
		"ピンク",
		"ホワイト"
	};
	private Map<String,String> bgcl_map = new HashMap<String,String>();

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // デフォルトは返り値をキャンセルにしておく
        // このウィジェットを作る設定ウィンドウで戻るボタンが押された場合はキャンセルになる
        setResult(RESULT_CANCELED);
        
        // Window features must be requested before setContentView, so this call has to come ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appwidget_configure);

    	setDatabase();
        
    	//背景の透明度リスト
    	Spinner sp_alpha = (Spinner)findViewById(R.id.alpha);
    	sp_alpha.setPrompt("背景の透明度");
    	alpha_map.put("LEVEL1", "100");
    	alpha_map.put("LEVEL2", "80");
    	alpha_map.put("LEVEL3", "60");
    	alpha_map.put("LEVEL4", "40");
    	alpha_map.put("LEVEL5", "20");
    	alpha_map.put("LEVEL6（透明）", "10");
    	ArrayAdapter<String> alpha_adapter = new ArrayAdapter<String>
    	(this, android.R.layout.simple_spinner_item, alphas);
    	alpha_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_alpha.setAdapter(alpha_adapter);
    	// Index 2 preselects LEVEL3, which maps to "60".
    	sp_alpha.setSelection(2);
    	sp_alpha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                String item = spinner.getSelectedItem().toString();
                alpha_value = alpha_map.get(item);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    	
    	//背景の色リスト
    	Spinner sp_bgcl = (Spinner)findViewById(R.id.bgcl);
    	sp_bgcl.setPrompt("背景色");
    	bgcl_map.put("ブラック", "black_");
    	bgcl_map.put("ブルー", "blue_");
    	bgcl_map.put("レッド", "red_");
    	bgcl_map.put("イエロー", "yellow_");
    	bgcl_map.put("ピンク", "pink_");
    	bgcl_map.put("ホワイト", "white_");
    	ArrayAdapter<String> bgcl_adapter = new ArrayAdapter<String>
    	(this, android.R.layout.simple_spinner_item, bgcls);
    	bgcl_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	sp_bgcl.setAdapter(bgcl_adapter);
    	// Index 0 preselects the first colour label, which maps to "black_".
    	sp_bgcl.setSelection(0);
    	sp_bgcl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                String item = spinner.getSelectedItem().toString();
                bgcl_value = bgcl_map.get(item);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    	
        Button pickDate = (Button) findViewById(R.id.DatePicker01);
        this.mDateDisplay = (TextView) findViewById(R.id.dateDisplay);
        pickDate.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
            	showDialog(DATE_DIALOG_ID);
            }
        });

        findViewById(R.id.save_button).setOnClickListener(mOnClickListener);

        // このウィジェットの事を知る
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, 
                AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id there is no widget to configure, so the activity closes with the
        // canceled result already set.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // 一旦保存された値を読み込んで設定画面に表示する
        dm = new DataManager();
        loads = dm.loadData(this, mAppWidgetId);
        
        String birth_date = loads[0];
        if(birth_date==null) {
        	// Fallback in the same year.month.day form that save writes: it parses to 1980, month
        	// 0, day 1.
        	birth_date = "1980.0.1";
        }
        // The dot is escaped because split takes a regular expression; fewer than three parts or
        // non-numeric parts throw below.
        String[] items = birth_date.split("\\."); 
        mYear = Integer.parseInt(items[0]);
        mMonth = Integer.parseInt(items[1]);
        mDay = Integer.parseInt(items[2]);
        updateDisplay();
    }
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Writes the date in the dotted, zero-based-month form that onCreate parses; for example
        // 2001, 4, 9 becomes "2001.4.9" for May 9.
        public void onClick(View v) {
            // Configure Activityでの設定値を保存する
        	dm.saveTitlePref(AppWidgetConfigure.this, mAppWidgetId, mYear+"."+mMonth+"."+mDay, alpha_value, bgcl_value);
            
            // ウィジェットのレイアウトを更新する
            WidgetPage.updateAppWidget(AppWidgetConfigure.this, AppWidgetManager.getInstance(AppWidgetConfigure.this),
                                                 mAppWidgetId);

            // Returning RESULT_OK with the widget id replaces the canceled result set in onCreate
            // before finish closes the screen.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };
    
    /**
     * Creates the DataBaseHelper and calls createEmptyDataBase. An IOException becomes an Error
     * and an SQLException is rethrown unchanged, so either failure ends onCreate before the
     * spinners are set up.
     */
    private void setDatabase() {
    	mDbHelper = new DataBaseHelper(this);
	    try {
	    	mDbHelper.createEmptyDataBase();
	    }
	    catch (IOException ioe) {
	    	throw new Error("Unable to create database");
	    }
	    catch(SQLException sqle){
	    	throw sqle;
	    }
	}
    
	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            // Called with the picked date; monthOfYear is zero-based, matching how mMonth is
            // stored and saved.
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };
        
        @Override
        protected Dialog onCreateDialog(int id) {
            switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,android.R.style.Theme_Holo_Dialog,
                            mDateSetListener,
                            mYear, mMonth, mDay);
            }
            return null;
        }

        @Override
        protected void onPrepareDialog(int id, Dialog dialog) {
            switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
            }
        }

        /**
         * Adds one to the zero-based mMonth for display, so mMonth 11 shows as 12月.
         */
        private void updateDisplay() {
            this.mDateDisplay.setText(
                new StringBuilder()
                        .append(mYear).append("年")
                        .append(mMonth + 1).append("月")
                        .append(mDay).append("日生まれ"));
        }
}
