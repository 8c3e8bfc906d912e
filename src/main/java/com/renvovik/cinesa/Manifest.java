/*
 * Declares the maps receive permission name as a constant.
 */
package com.renvovik.cinesa;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.renvovik.cinesa.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
