// Stand-in for the Baidu Yingyan track SDK: a point of a track.
package com.baidu.trace.model;

public class Point {

    private final LatLng location;

    public Point(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
