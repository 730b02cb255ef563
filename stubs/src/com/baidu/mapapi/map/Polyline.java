// Stand-in for the Baidu map SDK: a line through several points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

class Polyline extends Overlay {

    final int width;
    final int color;
    final List<LatLng> points;

    Polyline(PolylineOptions options) {
        width = options.width;
        color = options.color;
        points = new ArrayList<>(options.points);
    }
}
