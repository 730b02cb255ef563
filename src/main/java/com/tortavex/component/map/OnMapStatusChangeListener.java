/*
 * Callback receiving a MapStatus when a status change starts and when it finishes.
 */
package com.tortavex.component.map;

public interface OnMapStatusChangeListener {

    void onMapStatusChangeStart(MapStatus mapStatus);

    void onMapStatusChangeFinish(MapStatus mapStatus);

}
