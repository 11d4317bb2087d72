/* Stand-in for Google Play services' map: it draws nothing and logs each call with its values. */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public static final int MAP_TYPE_SATELLITE = 2;
    private static final String TAG = "GoogleMap";

    public void setMapType(int type) {
        Log.i(TAG, "setMapType " + type);
    }

    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "moveCamera " + update);
    }

    public void addMarker(MarkerOptions options) {
        Log.i(TAG, "addMarker " + options);
    }
}
