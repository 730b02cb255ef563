// Stand-in for the Baidu map SDK: a point of interest of the base map. The placeholder map has
// none, so it is never handed out.
package com.baidu.mapapi.map;

public class MapPoi {

    MapPoi() {
    }
}
