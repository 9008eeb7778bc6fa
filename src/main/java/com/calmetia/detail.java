/*
 * Runs the app's main screen. It shows a banner ad and preloads a full-screen ad, then reads the
 * birthday stored in slot 0. With a birthday, it shows today's date and direction in a tappable
 * panel; without one, it shows the logo and a setup button. Navigation buttons lead to the lucky
 * page, the setup screen, the compass and the privacy page, and all but the privacy button show
 * the full-screen ad once it has loaded. Pausing sets a flag so that the next resume rebuilds the
 * screen and picks up any birthday saved meanwhile.
 */
package com.calmetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class detail extends AppCompatActivity {
    /**
     * Set in onPause and consumed in onResume to trigger a single recreate.
     */
    private boolean reloadFlag;
    private DataManager dm;
    private AdView adView;
    /**
     * Stays null until the load callback succeeds, and every click handler checks it before
     * showing.
     */
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainframe);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("風水カラーコンパス");

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // onCreate also runs on the new instance after recreate, so the flag starts cleared and no
        // reload loop forms.
        reloadFlag = false;

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The same AdRequest is reused below for the full-screen ad load.
        adView.loadAd(adRequest);

        // ここで広告の読み込み
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    // Stores the loaded ad, which the button handlers show after starting their
                    // target screen.
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Keeping the field null on failure makes the click handlers skip showing.
                        mInterstitialAd = null;
                    }
                });

        dm = new DataManager();

        //データの読み込み
        String birthday = dm.loadData(getApplicationContext(),0)[0];
        ImageView mImageText = findViewById(R.id.logo);
        LinearLayout mLinear = findViewById(R.id.kichi_detailpage);
        Button kichiSetting_btn = findViewById(R.id.kichisetting_btn);
        Button pp_btn = findViewById(R.id.privacy_btn);

        // birthday is null when nothing is saved for id 0. kichiConfigure saves under
        // INVALID_APPWIDGET_ID, which is 0, so both screens use the same slot.
        if (birthday != null) {
            mImageText.setVisibility(View.GONE);
            mLinear.setVisibility(View.VISIBLE);
            kichiSetting_btn.setVisibility(View.GONE);

            // Each of the three dot-separated parts must parse as an integer, otherwise parseInt
            // throws.
            String[] birthdaySplit = birthday.split("\\.");
            KitenJudge judge = new KitenJudge(getApplicationContext());

            int hakke=judge.hakke(Integer.parseInt(birthdaySplit[0]),Integer.parseInt(birthdaySplit[1]),Integer.parseInt(birthdaySplit[2]));

            Calendar calendar = Calendar.getInstance();
            // The same lookup the widget performs in houiGet: index today by hakke for the
            // direction digit, and read index 9 for the date.
            String [] today = judge.shiteibi(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),0);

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

            TextView day = (TextView) findViewById(R.id.kichi_Date01);
            TextView luckyhoui = (TextView) findViewById(R.id.luckyhoui01);

            if(today != null) {
                String houi = hou.get(today[hakke]);
                day.setText(today[9]);
                luckyhoui.setText(houi);
            }else{
                // Placeholders shown when shiteibi returns null.
                day.setText("--/--");
                luckyhoui.setText("--");
            }

            mLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), luckyPage2.class);
                    // Passes the id as the String "0" under the same key the widget uses.
                    intent.putExtra("mAppWidgetId","0");
                    startActivity(intent);
                    // The ad is shown only after it has loaded; otherwise the tap simply
                    // navigates.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(detail.this);
                    }
                }
            });

        } else
        {
            // With no birthday, the result panel is hidden, and only the logo and the setup button
            // remain.
            mImageText.setVisibility(View.VISIBLE);
            mLinear.setVisibility(View.GONE);
            kichiSetting_btn.setVisibility(View.VISIBLE);
            kichiSetting_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), kichiConfigure.class);
                    startActivity(intent);
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(detail.this);
                    }
                }
            });
        }

        Button compass_btn = findViewById(R.id.compass_btn);
        compass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Compass.class);
                startActivity(intent);
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(detail.this);
                }
            }
        });

        // The privacy button is the only navigation that never shows the full-screen ad.
        pp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), privacy.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected  void onPause() {
        super.onPause();
        adView.pause();
        // Any trip to another screen passes through here, so returning always rebuilds the screen.
        reloadFlag = true;
    }

    @Override
    protected  void onResume() {
        super.onResume();
        adView.resume();

        //一時停止から復帰した時に画面を作り直す
        if (reloadFlag){
            // The flag is cleared before recreate so that this instance cannot trigger a second
            // rebuild.
            reloadFlag= false;
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
        dm = null;
        // Releases the images, backgrounds and web views under the root layout, after the ad view
        // is destroyed.
        cleanupView(findViewById(R.id.root));
    }

    /**
     * Walks a view tree depth-first. It clears image content, tears down web views and drops the
     * background of each view, then recurses into the children of any ViewGroup.
     */
    public final static void cleanupView(View v) {
        if (v instanceof ImageView) {
            ((ImageView)v).setImageBitmap(null);
            ((ImageView)v).setImageDrawable(null);
        } else if (v instanceof ImageButton) {
            ((ImageButton)v).setImageDrawable(null);
        } else if (v instanceof WebView) {
            WebView wv = (WebView) v;
            wv.clearCache(true);
            wv.clearHistory();
            // Loading is stopped before destroy, after the cache and history have been cleared.
            wv.stopLoading();
            wv.destroyDrawingCache();
            wv.destroy();
        }
        //Viewに何か背景を設定しているなら、nullに
        v.setBackgroundDrawable(null);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            // The child count is read on every pass, and the children themselves are never
            // removed, only cleared.
            for (int i = 0; i < vg.getChildCount(); i++) {
                //子Viewに対して再帰的に処理を行う
                cleanupView(vg.getChildAt(i));
            }
        }
    }
}
