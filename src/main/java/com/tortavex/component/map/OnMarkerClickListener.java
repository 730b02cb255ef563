/*
 * Callback receiving the clicked Marker and returning a boolean.
 */
package com.tortavex.component.map;

public interface OnMarkerClickListener {

    boolean onMarkerClick(Marker marker);

}
