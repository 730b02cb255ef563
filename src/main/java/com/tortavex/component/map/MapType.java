/*
 * Integer constants naming the two map display types, normal and satellite.
 */
package com.tortavex.component.map;

public class MapType {

    public static final int NORMAL = 1;
    public static final int SATELLITE = 2;

}
