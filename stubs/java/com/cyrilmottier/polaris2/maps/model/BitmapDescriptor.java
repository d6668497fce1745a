// Stand-in for the Polaris2 maps library: a marker icon (a drawable resource id).
package com.cyrilmottier.polaris2.maps.model;

public final class BitmapDescriptor {
    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
