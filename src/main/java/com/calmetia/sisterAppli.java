/*
 * Shows an activity in which a web page listing related apps is loaded into a WebView. A toolbar
 * sits above it, with a back arrow that closes the activity, and a banner ad is also shown.
 * Loading progress drives a progress bar that is hidden at 100. An options menu item starts the
 * detail activity. The ad view is resumed, paused and destroyed along with the activity, and on
 * destroy the view tree under the root is stripped of images, backgrounds and web state.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class sisterAppli extends AppCompatActivity {

  private static final String CM_PREFS_NAME = "com.calmetia.cm";
  private static final String CM_KEY1 = "cm1";
  private AdView adView;
  private FirebaseAnalytics mFirebaseAnalytics;

    public void onCreate(Bundle savedInstanceState) {
    //setContentView
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sister);

    //toolbar
    Toolbar my_toolbar=(Toolbar)findViewById(R.id.my_toolbar);
    setSupportActionBar(my_toolbar);
    my_toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    my_toolbar.setNavigationOnClickListener(new View.OnClickListener() {  //Toolbar内の戻るボタンを制御
      public void onClick(View v) {
        finish();
      }
    });
    getSupportActionBar().setTitle("姉妹アプリ紹介");
    
    // FirebaseAnalytics
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    
    // Admob
    adView=findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    
    //webview
    WebView webView = findViewById(R.id.wv);
    webView.getSettings().setJavaScriptEnabled(true);
    // The progress views are looked up on every callback, and the wrapper stays visible until
    // progress reaches exactly 100.
    webView.setWebChromeClient(new WebChromeClient(){
    public void onProgressChanged(WebView view, int progress){
    View prgroup = findViewById(R.id.progress_bar_wrapper);
    ProgressBar prbar = (ProgressBar)findViewById(R.id.progress_bar);

    prbar.setProgress(progress);

    if (progress == 100){
    prgroup.setVisibility(View.GONE);
    } else {
    prgroup.setVisibility(View.VISIBLE);
    }
    }
    });
    webView.loadUrl("https://apps.example/app/list.cgi?appid=calmetia");
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
  }
  
  public boolean onCreateOptionsMenu(Menu menu) {
    boolean ret = super.onCreateOptionsMenu(menu);
    // add(グループID、一意のID、表示順、表示するメニュー名)
    menu.add(0, 1, 0, "TOPへ").setIcon(android.R.drawable.ic_menu_revert);
    return ret;
  }
  
  public boolean onOptionsItemSelected(MenuItem item) {
    // onCreateOptionsMenuで設定したIDで処理わけ
    switch (item.getItemId()) {
      // After the detail activity starts, the selection still passes to the superclass, and its
      // result is returned.
      case 1: // TOPページへ遷移
        Intent intent = new Intent(getApplicationContext(), detail.class);
        startActivity(intent);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void onResume() {
    super.onResume();
    adView.resume();
  }

  protected void onPause() {
    super.onPause();
    adView.pause();
    // A resource ID of 0 removes any background drawable while the ad is paused.
    adView.setBackgroundResource(0);
  }
  
  protected void onDestroy() { //Activityが完全に破棄される時に呼ばれる
    super.onDestroy();
    adView.destroy();
    // Clearing the field leaves the activity holding no reference to the destroyed ad view.
    adView=null;
    // root View の子Viewをメモリから開放
    cleanupView(findViewById(R.id.root));
  }
  
  /**
   * Walks a view tree depth-first. Image and web views release their own resources, every view
   * loses its background, and each child of a ViewGroup is visited recursively. The child count is
   * read once, before the loop starts.
   */
  public static final void cleanupView(View view) {
    if(view instanceof ImageView){
    ImageView view2=((ImageView)view);
    view2.setImageBitmap(null);
    view2.setImageDrawable(null);
    } else if(view instanceof ImageButton){
    ImageButton ib = (ImageButton)view;
    ib.setImageDrawable(null);
    } else if(view instanceof WebView){
    WebView wv = (WebView)view;
    wv.clearCache(true);
    wv.clearHistory();
    wv.stopLoading();
    wv.destroyDrawingCache();
    wv.destroy();
    }
    view.setBackgroundDrawable(null);
    if(view instanceof ViewGroup){
    ViewGroup viewgroup=(ViewGroup)view;
    int count=viewgroup.getChildCount();
    for(int i=0;i<count;i++){
    cleanupView(viewgroup.getChildAt(i));
    }
    }
    }

  }
