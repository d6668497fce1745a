// Stand-in for the Polaris2 maps library: a support Fragment showing a plain "Map" panel instead of tiles.
package com.cyrilmottier.polaris2.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(0xFFE8E4D8);
        TextView label = new TextView(inflater.getContext());
        label.setText("Map");
        label.setTextColor(Color.GRAY);
        label.setPadding(8, 8, 8, 8);
        frame.addView(label);
        getPolarisMap().attach(frame);
        return frame;
    }

    /** The one map of this fragment; never null. */
    public GoogleMap getPolarisMap() {
        if (mMap == null) mMap = new GoogleMap();
        return mMap;
    }
}
