// Stand-in for the Polaris2 maps library: the map's UI flags (stored only).
package com.cyrilmottier.polaris2.maps;

public final class UiSettings {
    private boolean mZoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
