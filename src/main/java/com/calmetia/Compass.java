/*
 * Shows a full-screen compass that keeps the display on, overlays a banner ad and a toolbar, and
 * turns a dial image to match the device's heading. onCreate builds the layered views and looks up
 * the accelerometer and magnetometer, and onResume and onPause register and unregister this
 * activity as their listener. Each sensor event stores the latest gravity or magnetic reading.
 * Once both exist, it derives the azimuth in radians into azimut and invalidates the inner
 * CompassView. That view's onDraw reads azimut, so the heading passes from the sensor callback to
 * drawing only through that shared field.
 */
package com.calmetia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Registered for both sensors at SENSOR_DELAY_UI, so one onSensorChanged receives events from
 * either sensor and tells them apart by sensor type.
 */
public class Compass extends AppCompatActivity implements SensorEventListener {

    // デバッグ用のログタグを定義
    public static final String TAG = "ORIENTATION_APP";
    /**
     * FILL_PARENT has the same value as MATCH_PARENT; every layer added in onCreate uses it for
     * both width and height.
     */
    private final int FP = ViewGroup.LayoutParams.FILL_PARENT;

    private FirebaseAnalytics mFirebaseAnalytics;

    private AdView adView;
    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /** 計算用 */
    private Float azimut;       // 方位角(radian)

    /**
     * Checked in onSensorChanged; a sensor event triggers a redraw only while this is true.
     */
    private boolean motion = true;    // モーション状態をtrueに
    /**
     * Created at the end of onCreate and used only to post the help dialogs from the options menu;
     * set to null in onDestroy.
     */
    private Handler handler;            // ハンドラを追加
    /**
     * Both arrays must be non-null before a heading can be computed, and each is replaced only by
     * events of its own sensor type.
     */
    float[] mGravity;           // 加速度センサーの値を保持しておくための配列をフィールド化
    float[] mGeomagnetic;       // 地磁気センサーの値を保持しておくための配列をフィールド化
    /**
     * Invalidated from onSensorChanged so that onDraw runs with the latest azimut.
     */
    private CompassView mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen from dimming while the compass is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Base layer with the app background; the compass view is added into it later, and the ad
        // and toolbar layers are stacked over it with addContentView.
        final LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.calmetia_bg);
        setContentView(layout, createParam(FP, FP));

        // FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Advision初期化
        LinearLayout layout_compass = (LinearLayout)getLayoutInflater().inflate(R.layout.advision, null);
        // Pins the ad content to the bottom centre of this full-screen overlay, so it sits over
        // the compass without moving it.
        layout_compass.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        addContentView(layout_compass, createParam(FP, FP));

        // adView is paused, resumed and destroyed in the lifecycle methods below, so it must be
        // found here before onResume runs.
        adView = (AdView)layout_compass.findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // センサーManager取得
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // センサー初期化
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // getDefaultSensor returns null when the device has no sensor of that type.
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Without a magnetometer the activity still runs. mGeomagnetic never gets a value, so
        // azimut stays null and the dial is drawn unrotated. The OK button only closes the dialog.
        if (magnetometer == null) {
            // 地磁気センサー非搭載で利用不可
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Compass.this);
            alertDialogBuilder.setMessage("こちらの端末では磁気センサーが非搭載の為方位磁石が使えません。")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                }
                            });
            alertDialogBuilder.show();
        }

        // Viewを初期化
        mView=new CompassView(this.getApplicationContext()) ;
        // CompassView is a non-static inner class, so its onDraw reads this activity's azimut
        // field directly.
        layout.addView(mView);

        // ToolbarをActionBarとしてセット
        LinearLayout layout_toolbar = (LinearLayout)getLayoutInflater().inflate(R.layout.compass_button, null);
        // Added last, so the toolbar layer lies above the ad and compass layers.
        addContentView(layout_toolbar, createParam(FP, FP));

        // Toolbarを取得
        Toolbar toolbar = (Toolbar)layout_toolbar.findViewById(R.id.my_toolbar);
        // setSupportActionBar must run before getSupportActionBar is used to set the title below.
        setSupportActionBar(toolbar);

        // Toolbarに戻るボタンを追加する
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // 戻るボタンのイベントリスナーを登録する
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // 戻るボタンを押すと呼ばれる
            }
        });

        getSupportActionBar().setTitle("風水カラーコンパス");

        handler = new Handler();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 加速度センサー、地磁気センサーの登録
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        // Registration is repeated on every resume because onPause removes it; both sensors feed
        // this same listener.
        mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes this listener from both sensors at once, which stops heading updates and redraws
        // while the activity is paused.
        mSensorManager.unregisterListener(this);
        adView.pause();
        adView.setBackgroundResource(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad is destroyed before its reference and the other fields are cleared.
        adView.destroy();
        adView = null;
        accelerometer = null;
        magnetometer = null;
        mView = null;
        handler = null;
        mSensorManager = null;
        azimut = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 加速度センサー、地磁気センサーの値を受け取り、保持
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) mGravity = event.values;
        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) mGeomagnetic = event.values;
        // 加速度センサー、地磁気センサーの値を持っていたら処理する
        if ( mGravity != null && mGeomagnetic != null ) {
            float R[] = new float[9];
            float I[] = new float[9];
            // getRotationMatrix returns false when the readings cannot give a rotation, for
            // example when gravity is near zero in free fall; azimut then keeps its previous
            // value.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                // orientation[0] is the rotation about the vertical axis in radians, from -π to π
                // with 0 at magnetic north. Stored in azimut, it stays null until the first
                // success.
                SensorManager.getOrientation(R, orientation);

                // 方位角(radian)
                azimut = orientation[0];
            }
        }

        // モーション取得中の場合
        if(motion){
            Log.v("chk", "motion");
            // Viewを再描画 (これにより onDraw が呼ばれる)
            mView.invalidate();
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor,int  accuracy){}

    /**********************************************
     **    LayoutParams 設定
     **********************************************/
    private ViewGroup.LayoutParams createParam(final int w, final int h) {
        return new ViewGroup.LayoutParams(w, h);
    }

    /**********************************************
     * OptionMenuの設定
     **********************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 1, 2 and 3 given here are the cases handled in onOptionsItemSelected.
        boolean result = super.onCreateOptionsMenu(menu);
        menu.add(0, 1, 0 , "TOP").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0, 2, 0 , "使用方法").setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(0, 3, 0 , "コンパスの調整").setIcon(android.R.drawable.ic_menu_info_details);

        return result;
    }

    /**********************************************
     **　ダイアログのイベントリスナー
     **********************************************/
    private DialogInterface.OnDismissListener onDismissListener
            = new DialogInterface.OnDismissListener() {
        // Passed to both help dialogs; its body is empty, so dismissing a dialog triggers nothing
        // more.
        @Override
        public void onDismiss(DialogInterface dialog) {
            // DialogがDismissされた時の処理
        }
    };

    /**********************************************
     **　OptionMenuのタップ処理
     **********************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem ite) {
        // Any id other than 1, 2 or 3 goes straight to the superclass handling.
        switch(ite.getItemId()){
            case 1:
                Intent intent = new Intent(getApplicationContext(), detail.class);
                startActivity(intent);
                // Calling finish after startActivity replaces this screen with the detail screen
                // rather than leaving it beneath.
                finish();
                break;
            // Items 2 and 3 build the same dialog class and differ only in the second argument: 0
            // for usage, 1 for compass adjustment. Posting to the handler shows the dialog on a
            // later pass of the main loop, after the menu tap has been handled.
            case 2:
                // アクション
                handler.post(new Runnable() {
                    public void run() {
                        // カスタムレイアウト設定
                        ActionAlertDialog dialog = new ActionAlertDialog(Compass.this, 0);
                        // ダイアログのdismiss検知
                        dialog.setOnDismissListener(onDismissListener);
                        // ダイアログの表示
                        dialog.show();
                    }
                });
                break;
            case 3:
                // アクション
                handler.post(new Runnable() {
                    public void run() {
                        // カスタムレイアウト設定
                        ActionAlertDialog dialog = new ActionAlertDialog(Compass.this, 1);
                        // ダイアログのdismiss検知
                        dialog.setOnDismissListener(onDismissListener);

                        // ダイアログの表示
                        dialog.show();
                    }
                });
                break;
        }
        // アクティビティ返却
        return super.onOptionsItemSelected(ite);
    }

    // 本体
    private class CompassView extends View {
        public CompassView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(30);

            // 画面幅と高さを取得する
            int W = canvas.getWidth();
            int H = canvas.getHeight();

            // For a 1080×1920 canvas the origin moves to (540, 960), so every bounds rectangle
            // below is symmetric around (0, 0) apart from the 30-pixel downward shift.
            canvas.translate(W / 2, H / 2); // 画像の中心を画面の中心と合わせる

            // コンパス背景
            Bitmap btmp_bg = BitmapFactory.decodeResource(getResources(), R.drawable.compass_bg);  // コンパスの画像指定
            // The background is scaled to a square W−30 wide. For W = 1080 it is 1050×1050 with
            // half size 525, so its bounds are (−525, −495, 525, 555).
            Bitmap btmp_cnv_bg = Bitmap.createScaledBitmap(btmp_bg, W - 30, W - 30, true);
            int widthChg_bg = btmp_cnv_bg.getWidth()/2;    // 画像の幅の中心を計算して算出
            int heightChg_bg = btmp_cnv_bg.getHeight()/2;  // 画像の高さの中心を計算して算出
            BitmapDrawable bmpDrawable_bg = new BitmapDrawable(getResources(), btmp_cnv_bg);   // drawableに設定
            bmpDrawable_bg.setAntiAlias(true);
            bmpDrawable_bg.setBounds(-widthChg_bg, -heightChg_bg + 30 , widthChg_bg, heightChg_bg + 30 );  // 中心を設定（少しだけ下に表示）
            bmpDrawable_bg.draw(canvas);

            // コンパス枠
            Bitmap btmp_frame = BitmapFactory.decodeResource(getResources(), R.drawable.compass);  // コンパスの画像指定
            // The frame is 30 pixels narrower than the background, so the background shows around
            // it as a rim. For W = 1080 its bounds are (−510, −480, 510, 540).
            Bitmap btmp_cnv_frame = Bitmap.createScaledBitmap(btmp_frame, W - 60, W - 60, true);
            int widthChg_frame = btmp_cnv_frame.getWidth()/2;    // 画像の幅の中心を計算して算出
            int heightChg_frame = btmp_cnv_frame.getHeight()/2;  // 画像の高さの中心を計算して算出
            BitmapDrawable bmpDrawable_frame = new BitmapDrawable(getResources(), btmp_cnv_frame);   // drawableに設定
            bmpDrawable_frame.setAntiAlias(true);
            bmpDrawable_frame.setBounds(-widthChg_frame, -heightChg_frame + 30 , widthChg_frame, heightChg_frame + 30 );  // 中心を設定（少しだけ下に表示）
            bmpDrawable_frame.draw(canvas);

            // 方位磁針が取得したら回転させる
            if (azimut != null) {
                // Converts with π ≈ 3.14159, so an azimut of 1.5708 gives about 90 degrees.
                // Rotating by minus that value about (0, 30), the shifted image centre, turns the
                // dial 90 degrees counter-clockwise, which keeps its marks aligned with north
                // while the device faces east.
                float dir = 360 * azimut / (2 * 3.14159f); // radianを度に変換
                // 方位磁針回転処理
                canvas.rotate((dir * -1), 0, 30);
            }

            // Drawn after the rotation, so only this dial turns; the background and frame were
            // drawn on the unrotated canvas. Its size and offset match the frame, so the two line
            // up when azimut is 0.
            Bitmap btmp_rotate = BitmapFactory.decodeResource(getResources(), R.drawable.compass_rotate);  // コンパスの画像指定
            Bitmap btmp_cnv_rotate = Bitmap.createScaledBitmap(btmp_rotate, W - 60, W - 60, true);
            int widthChg_rotate = btmp_cnv_rotate.getWidth()/2;    // 画像の幅の中心を計算して算出
            int heightChg_rotate = btmp_cnv_rotate.getHeight()/2;  // 画像の高さの中心を計算して算出
            BitmapDrawable bmpDrawable_rotate = new BitmapDrawable(getResources(), btmp_cnv_rotate);   // drawableに設定
            bmpDrawable_rotate.setAntiAlias(true);
            bmpDrawable_rotate.setBounds(-widthChg_rotate, -heightChg_rotate + 30 , widthChg_rotate, heightChg_rotate + 30 );  // 中心を設定（少しだけ下に表示）
            bmpDrawable_rotate.draw(canvas);

        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

    }

}
