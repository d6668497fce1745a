// Stand-in for the Polaris2 maps library: makes marker icons.
package com.cyrilmottier.polaris2.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
