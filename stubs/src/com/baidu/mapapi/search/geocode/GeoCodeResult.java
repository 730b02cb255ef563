// Stand-in for the Baidu map SDK (search): result of a forward geocode (never produced here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
