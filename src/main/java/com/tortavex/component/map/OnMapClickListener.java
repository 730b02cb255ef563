/*
 * Callback for single, long and double map clicks, each receiving a LatLng.
 */
package com.tortavex.component.map;

public interface OnMapClickListener {

    void onMapClick(LatLng latLng);

    void onMapLongClick(LatLng latLng);

    void onMapDoubleClick(LatLng latLng);

}
