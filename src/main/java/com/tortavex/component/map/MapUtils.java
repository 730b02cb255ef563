/*
 * Computes the great-circle distance in meters between two points using the spherical law of
 * cosines and a 6371 km radius.
 */
package com.tortavex.component.map;

public class MapUtils {

    /**
     * 计算两点之间的直线距离
     *
     * @return 带小数点的数字
     */
    public static double calculateLineDistance(LatLng pointA, LatLng pointB) {
        double x1 = pointA.latitude * (Math.PI / 180);
        double x2 = pointB.latitude * (Math.PI / 180);
        double y1 = pointA.longitude * (Math.PI / 180);
        double y2 = pointB.longitude * (Math.PI / 180);
        double cha = y2 - y1;
        //两点对应球心角的余弦值（球面余弦公式）
        double x = Math.sin(x1) * Math.sin(x2) + Math.cos(x1) * Math.cos(x2) * Math.cos(cha);
        //舍入误差可能使余弦值略超出[-1, 1]
        x = Math.min(1.0, Math.max(-1.0, x));
        // For example, two equator points one degree of longitude apart give cosine cos(1°), an
        // angle of 0.01745 rad, and about 111195 m.
        return Math.acos(x) * 6371 * 1000;
    }
}
