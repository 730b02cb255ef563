// Stand-in for the Baidu map SDK: the camera of the map (centre, zoom level, rotation).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapStatus {

    public final float rotate;
    public final LatLng target;
    public final float zoom;

    MapStatus(float rotate, LatLng target, float zoom) {
        this.rotate = rotate;
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "MapStatus{target=%.6f,%.6f, zoom=%.2f, rotate=%.1f}",
                target.latitude, target.longitude, zoom, rotate);
    }
}
