package com.calmetia;

import android.content.Intent;

/**
 * 占い画面 for the app's own birth date (slot 0). detail passes mAppWidgetId as the String "0",
 * and the settings button opens kichiConfigure.
 */
public class luckyPage2 extends luckyPage {

    @Override
    int readWidgetId() {
        return Integer.parseInt(getIntent().getStringExtra("mAppWidgetId"));
    }

    @Override
    Intent settingIntent() {
        return new Intent(this, kichiConfigure.class);
    }
}
