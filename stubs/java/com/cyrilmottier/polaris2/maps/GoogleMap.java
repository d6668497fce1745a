// Stand-in for the Polaris2 maps library: keeps markers and listeners; draws nothing but the info window.
package com.cyrilmottier.polaris2.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrilmottier.polaris2.maps.model.Marker;
import com.cyrilmottier.polaris2.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private InfoWindowAdapter mAdapter;
    private OnMarkerClickListener mClickListener;
    private FrameLayout mView;

    GoogleMap() {
    }

    void attach(FrameLayout view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + mMarkers.size(), options);
        mMarkers.add(marker);
        return marker;
    }

    /** The markers in the order they were added. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mClickListener = listener;
    }

    /** Simulates a tap on a marker: the click listener, then (unless it consumed the tap) the info window. */
    public boolean clickMarker(Marker marker) {
        boolean consumed = mClickListener != null && mClickListener.onMarkerClick(marker);
        if (!consumed) marker.showInfoWindow();
        return consumed;
    }

    /** Called by Marker.showInfoWindow: the adapter fills its window, shown over the map view once. */
    public void showInfoWindow(Marker marker) {
        View window = mAdapter == null ? null : mAdapter.getInfoWindow(marker);
        if (window == null || mView == null || window.getParent() != null) return;
        mView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
