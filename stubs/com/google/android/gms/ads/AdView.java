/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: a banner view that
 * shows nothing; loadAd only logs the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "Banner ad requested");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
