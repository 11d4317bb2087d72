/*
 * Stand-in for the Amazon mobile ads SDK's banner view: no ad network can be reached here. It
 * shows as a plain solid bar, logs each load and answers every load with onAdFailedToLoad.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdLayout extends View {

    private static final String TAG = "AdLayout";
    private AdListener listener;

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x44, 0x44, 0x88));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        Log.i(TAG, "loadAd appKey=" + AdRegistration.appKey + " testing=" + AdRegistration.testing);
        if (listener != null) {
            listener.onAdFailedToLoad(this, new AdError());
        }
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }
}
