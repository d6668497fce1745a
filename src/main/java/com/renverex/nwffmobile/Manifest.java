/*
 * Holds two permission name strings as constants in a nested class, so code can refer to them by
 * name.
 */
package com.renverex.nwffmobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renverex.nwffmobile.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.cyrilmottier.android.polaris2demo.permission.MAPS_RECEIVE";
    }
}
