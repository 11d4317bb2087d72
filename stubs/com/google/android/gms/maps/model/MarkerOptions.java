/* Stand-in for Google Play services' marker options: holds the title and the position. */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private String title;
    private LatLng position;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    public String toString() {
        return "title=" + title + " position=" + position;
    }
}
