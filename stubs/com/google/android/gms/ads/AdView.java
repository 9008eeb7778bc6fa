// Stand-in for the Google Mobile Ads banner view (an ad service, not rebuilt here): an empty
// View usable from layouts; loadAd shows nothing, and pause, resume and destroy have nothing to
// stop or release.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
