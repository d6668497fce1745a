// Stand-in for the Polaris2 maps library: a marker icon (nothing draws it).
package com.cyrilmottier.polaris2.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
