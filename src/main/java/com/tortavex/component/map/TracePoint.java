/*
 * One trace sample: its location time, position and speed.
 */
package com.tortavex.component.map;

public class TracePoint {

    public long locTime;
    public LatLng point;
    public double speed;

}
