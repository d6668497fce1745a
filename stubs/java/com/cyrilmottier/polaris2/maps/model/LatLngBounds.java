// Stand-in for the Polaris2 maps library: the box around some points (nothing reads it).
package com.cyrilmottier.polaris2.maps.model;

public final class LatLngBounds {
    LatLngBounds() {
    }

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
