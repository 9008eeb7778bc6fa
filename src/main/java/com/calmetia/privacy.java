/*
 * Shows the privacy policy in a WebView, with a progress bar that is hidden once loading reaches
 * 100. The toolbar back arrow closes the screen, a menu item opens the main screen, and the view
 * tree is torn down when the activity is destroyed.
 */
package com.calmetia;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

public class privacy extends AppCompatActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The back arrow finishes this activity instead of starting a new one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ツールバーの戻るボタンがクリックされたときに呼び出される
                finish();
            }
        });

        getSupportActionBar().setTitle("プライバシーポリシー");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        WebView wv = findViewById(R.id.wv);
        wv.setWebChromeClient(new WebChromeClient(){
            // Progress runs from 0 to 100, and the wrapper is hidden only once it reaches exactly
            // 100.
            public void onProgressChanged(WebView view, int progress){
                View prgroup = findViewById(R.id.progress_bar_wrapper);
                ProgressBar prbar = (ProgressBar)findViewById(R.id.progress_bar);
                prbar.setProgress(progress);
                if (progress == 100){
                    prgroup.setVisibility(View.GONE);
                }
            }
        });
        wv.loadUrl("https://privacy.example/app/pp/pp.php?appid=calmetia");

        // Tells the WebView to load from the network rather than from its cache.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Item id 1 is the value matched in onOptionsItemSelected.
        menu.add(0,1,0,"TOPへ").setIcon(android.R.drawable.ic_menu_revert);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Starts a fresh main screen without finishing this one, so this page stays on the
                // back stack.
                Intent TopIntent= new Intent( getApplicationContext(), detail.class);
                startActivity(TopIntent);
                break;
        }

        // The base result is returned even after the top item has been handled.
        return super.onOptionsItemSelected(item);
    }

    protected  void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the views under the root layout, including the policy WebView.
        cleanupView(findViewById(R.id.root));
    }

    /**
     * Works the same way as detail.cleanupView: it clears images and backgrounds, destroys web
     * views and recurses into child views.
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
            wv.stopLoading();
            wv.destroyDrawingCache();
            wv.destroy();
        }
        //Viewに何か背景を設定しているなら、nullに
        v.setBackgroundDrawable(null);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                //子Viewに対して再帰的に処理を行う
                cleanupView(vg.getChildAt(i));
            }
        }
    }

}
