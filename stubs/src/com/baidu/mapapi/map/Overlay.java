// Stand-in for the Baidu map SDK: something drawn on the map (marker, polyline), kept in its
// BaiduMap's overlay list until removed.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
