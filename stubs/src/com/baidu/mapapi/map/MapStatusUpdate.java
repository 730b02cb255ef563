// Stand-in for the Baidu map SDK: a camera change, applied by BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    private static final int KIND_LATLNG_ZOOM = 1;
    private static final int KIND_BOUNDS = 2;
    private static final int KIND_ZOOM_BY = 3;

    private final int kind;
    private LatLng target;
    private float zoom;
    private LatLngBounds bounds;
    private int width;
    private int height;

    private MapStatusUpdate(int kind) {
        this.kind = kind;
    }

    static MapStatusUpdate latLngZoom(LatLng target, float zoom) {
        MapStatusUpdate update = new MapStatusUpdate(KIND_LATLNG_ZOOM);
        update.target = target;
        update.zoom = zoom;
        return update;
    }

    static MapStatusUpdate bounds(LatLngBounds bounds, int width, int height) {
        MapStatusUpdate update = new MapStatusUpdate(KIND_BOUNDS);
        update.bounds = bounds;
        update.width = width;
        update.height = height;
        return update;
    }

    static MapStatusUpdate zoomBy(float amount) {
        MapStatusUpdate update = new MapStatusUpdate(KIND_ZOOM_BY);
        update.zoom = amount;
        return update;
    }

    /**
     * The status after this update. viewWidth/viewHeight (the map view's size) are used when the
     * bounds update carries no size of its own.
     */
    MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
        switch (kind) {
            case KIND_LATLNG_ZOOM:
                return new MapStatus(current.rotate, target, clampZoom(zoom));
            case KIND_ZOOM_BY:
                return new MapStatus(current.rotate, current.target, clampZoom(current.zoom + zoom));
            default:
                return fitBounds(current, width > 0 ? width : viewWidth, height > 0 ? height : viewHeight);
        }
    }

    private MapStatus fitBounds(MapStatus current, int w, int h) {
        if (bounds.northeast == null) {
            return current;
        }
        double centerLat = (bounds.northeast.latitude + bounds.southwest.latitude) / 2;
        double centerLng = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;
        LatLng center = new LatLng(centerLat, centerLng);
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        if (w <= 0 || h <= 0 || (spanLng <= 0 && spanLat <= 0)) {
            // No size to fit into, or a single point: only the centre moves.
            return new MapStatus(current.rotate, center, current.zoom);
        }
        // At zoom z one pixel spans 360 / (256 * 2^z) degrees of longitude (see BaiduMap).
        double zoomLng = spanLng > 0 ? log2(360.0 * w / (256.0 * spanLng)) : MAX_ZOOM;
        double zoomLat = spanLat > 0
                ? log2(360.0 * h * Math.cos(Math.toRadians(centerLat)) / (256.0 * spanLat)) : MAX_ZOOM;
        return new MapStatus(current.rotate, center, clampZoom((float) Math.min(zoomLng, zoomLat)));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
