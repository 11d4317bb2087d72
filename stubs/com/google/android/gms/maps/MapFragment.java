/*
 * Stand-in for Google Play services' map fragment: no map renderer or Google service can be had
 * here. It shows a plain solid view and hands out a GoogleMap stand-in that logs what it is asked.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.rgb(0x2F, 0x6F, 0x4F));
        return view;
    }

    public GoogleMap getMap() {
        return map;
    }
}
