package com.lorvedex.android.earthquakelite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the app's name for two seconds, then finishes; EarthquakeActivity builds its main screen
 * from the result.
 */
public class SplashScreenActivity extends Activity {

    private static final int SPLASH_DURATION = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, SPLASH_DURATION);
    }
}
