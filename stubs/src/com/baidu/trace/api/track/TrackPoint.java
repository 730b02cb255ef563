// Stand-in for the Baidu Yingyan track SDK: a point of a history track (time in seconds).
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.Point;

public class TrackPoint extends Point {

    private final long locTime;
    private final double speed;

    public TrackPoint(LatLng location, long locTime, double speed) {
        super(location);
        this.locTime = locTime;
        this.speed = speed;
    }

    public long getLocTime() {
        return locTime;
    }

    public double getSpeed() {
        return speed;
    }
}
