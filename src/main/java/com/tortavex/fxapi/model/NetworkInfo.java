/*
 * Holds a network type code to compare against the TYPE_ constants.
 */
package com.tortavex.fxapi.model;

public class NetworkInfo {
    public int type;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_MOBILE = 1;
}
