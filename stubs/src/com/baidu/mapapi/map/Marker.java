// Stand-in for the Baidu map SDK: a marker on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng position;
    private Bundle extraInfo;
    private BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;
    final boolean flat;
    final boolean draggable;

    Marker(MarkerOptions options) {
        position = options.position;
        extraInfo = options.extraInfo;
        icon = options.icon;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        flat = options.flat;
        draggable = options.draggable;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.overlaysChanged();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.overlaysChanged();
        }
    }
}
