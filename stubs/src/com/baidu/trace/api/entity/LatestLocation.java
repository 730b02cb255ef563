// Stand-in for the Baidu Yingyan track SDK: the last known location of an entity.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.LatLng;

public class LatestLocation {

    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
