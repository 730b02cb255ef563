/*
 * No-argument callback run once the map has loaded.
 */
package com.tortavex.component.map;

public interface OnMapLoadedCallback {

    void onMapLoaded();
}
