/*
 * Declares the app's own permission names as constants, one for C2D messages and one for maps.
 */
package com.ralnotra.ua;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralnotra.ua.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.ralnotra.ua.permission.MAPS_RECEIVE";
    }
}
