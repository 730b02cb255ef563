/*
 * Plain holder for a map's camera state: target point, zoom and rotation.
 */
package com.tortavex.component.map;

public class MapStatus {
    public LatLng target;
    public float zoom;
    public float rotate;
}
