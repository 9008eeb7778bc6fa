package com.calmetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;

/**
 * 占い画面: today's date, lucky direction and solar-term period for the birth date stored under
 * mAppWidgetId. Opened by a widget tap (int id and size "2x2" or "1x1") and by ReSetting.
 */
public class luckyPage extends AppCompatActivity {
    int mAppWidgetId;
    String widgetSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luckypage);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("今日の吉方位");

        mAppWidgetId = readWidgetId();
        widgetSize = getIntent().getStringExtra("size");

        // {direction, date text, background name}, as the widget shows them.
        String[] houi = WidgetPage.houiGet(this, mAppWidgetId);
        ((TextView) findViewById(R.id.lucky_date)).setText(houi[1]);
        ((TextView) findViewById(R.id.lucky_houi)).setText(houi[0]);

        // sekkiPeriod takes a 1-based month.
        Calendar calendar = Calendar.getInstance();
        String[] sekki = new sekkiLibrary().sekkiPeriod(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        ((TextView) findViewById(R.id.lucky_sekki)).setText(sekki[1]);

        findViewById(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen reopens this page after saving.
                startActivity(settingIntent());
                finish();
            }
        });
    }

    int readWidgetId() {
        return getIntent().getIntExtra("mAppWidgetId", 0);
    }

    Intent settingIntent() {
        Intent intent = new Intent(this, ReSetting.class);
        intent.putExtra("mAppWidgetId", mAppWidgetId);
        intent.putExtra("size", widgetSize);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Item ids 1 and 2 are the cases handled in onOptionsItemSelected.
        menu.add(0, 1, 0, "TOPへ").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0, 2, 0, "姉妹アプリ").setIcon(android.R.drawable.ic_menu_info_details);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(getApplicationContext(), detail.class));
                break;
            case 2:
                startActivity(new Intent(getApplicationContext(), sisterAppli.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
