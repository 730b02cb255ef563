/*
 * Integer codes for monitor brands, named by the constants and their comments.
 */
package com.tortavex.fxapi.model;

public class MonitorType {
    //狮王
    public static final int LION_KING = 0;
    //云盾
    public static final int YUN_DUN = 1;
    //康兰
    public static final int KONLAN = 2;
}
