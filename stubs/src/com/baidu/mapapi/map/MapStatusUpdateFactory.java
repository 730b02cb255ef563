// Stand-in for the Baidu map SDK: builds camera changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return MapStatusUpdate.latLngZoom(latLng, zoom);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return MapStatusUpdate.bounds(bounds, width, height);
    }

    public static MapStatusUpdate zoomIn() {
        return MapStatusUpdate.zoomBy(1f);
    }

    public static MapStatusUpdate zoomOut() {
        return MapStatusUpdate.zoomBy(-1f);
    }
}
