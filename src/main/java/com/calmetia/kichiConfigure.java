/*
 * Lets the user pick a birthday with a date dialog and save it. onCreate makes sure the database
 * exists, loads any saved birthday (or the default, 1 January 1980) into the year, month and day
 * fields, and shows it as text. The dialog callback updates those fields and the text. Save
 * inserts a record if none was loaded at startup and updates it otherwise, then opens the main
 * screen and closes this one.
 */
package com.calmetia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.IOException;

public class kichiConfigure extends Activity {
    /**
     * Never reassigned in this class, so every load and save here uses the same data slot.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private TextView mDateDisplay;
    private int mYear;
    /**
     * Holds a 0-based month, exactly as the date picker reports it, and is stored in that form.
     */
    private int mMonth;
    private int mDay;

    /**
     * Filled at the end of onCreate; the save listener reads it only on a click, which cannot
     * happen before onCreate returns.
     */
    private String[] loads;
    private DataManager dm;
    static final int DATE_DIALOG_ID = 1;
    private DataBaseHelper mDbHelper;

    @Override
    public void onCreate(Bundle savedInstnceState) {
        super.onCreate(savedInstnceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.kichi_configure);

        // Runs before any DataManager access so the database exists by the time loadData runs.
        setDatabase();

        //インスタンスの作成
        dm = new DataManager();

        Button dateBtn = (Button) findViewById(R.id.DatePicker_kichi);
        mDateDisplay = (TextView) findViewById(R.id.dateDisplay_kichi);

        dateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = kichiConfigure.this;
                // Chooses insert or update from the state loaded at startup; a null birthday means
                // no record existed.
                if( loads[0] == null) {
                    dm.saveTitlePref(
                            context,
                            mAppWidgetId,
                            mYear + "." + mMonth + "." + mDay,
                            "",
                            "");
                }else{
                    dm.dataUpdate(
                            context,
                            mAppWidgetId,
                            mYear + "." + mMonth + "." + mDay,
                            "",
                            "");
                }

                Intent mtpintent = new Intent(kichiConfigure.this,detail.class);
                startActivity(mtpintent);
                // Finishing removes this screen from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        };

        Button configSaveButton = (Button) findViewById(R.id.save_button_kichi);
        configSaveButton.setOnClickListener(mOnClickListener);

        loads = dm.loadData(this, mAppWidgetId);
        String birthday = loads[0];
        if (birthday == null) {
            birthday = "1980.0.1";
        }
        String[] birthdaySplit = birthday.split("\\.");
        mYear = Integer.parseInt(birthdaySplit[0]);
        mMonth = Integer.parseInt(birthdaySplit[1]);
        // A stored value must have three integer parts, otherwise parseInt throws.
        mDay = Integer.parseInt(birthdaySplit[2]);

        updateDisplay();
    }

    private void setDatabase(){
        mDbHelper = new DataBaseHelper(this);

        try {
            mDbHelper.createEmptyDataBase();
        } catch (IOException mIOException) {
            throw new Error("Unable to create database");
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The dialog opens on the date currently held in the fields.
                return new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, mDateSetListener, mYear, mMonth, mDay);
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

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    // Only the fields and the label change here; nothing is saved until the save
                    // button is pressed.
                    updateDisplay();
                }
            };

    /**
     * For example, fields 1980, 0 and 1 produce "1980年1月1日生まれ".
     */
    private void updateDisplay() {
        mDateDisplay.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear).append("年")
                        .append(mMonth + 1).append("月")
                        .append(mDay).append("日生まれ"));
    }
}
