// Stand-in for the Polaris2 maps library: a marker on a GoogleMap, with ids m0, m1... per map.
package com.cyrilmottier.polaris2.maps.model;

import com.cyrilmottier.polaris2.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mMap;
    private final String mId;
    private final MarkerOptions mOptions;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        mMap = map;
        mId = id;
        mOptions = options;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mOptions.mTitle;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }
}
