// Stand-in for the Polaris2 maps library: the map's UI flags (nothing draws them).
package com.cyrilmottier.polaris2.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
