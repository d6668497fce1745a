// Stand-in for the Polaris2 maps library: a latitude/longitude pair.
package com.cyrilmottier.polaris2.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
