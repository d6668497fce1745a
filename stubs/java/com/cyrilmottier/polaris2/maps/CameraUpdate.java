// Stand-in for the Polaris2 maps library: a camera move (nothing draws it, so it holds nothing).
package com.cyrilmottier.polaris2.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
