/*
 * Callback receiving a reverse geocoding result as a YDLocation.
 */
package com.tortavex.component.map;

public interface OnGetGeoCoderResultListener {
    void onGetReverseGeoCodeResult(YDLocation local);
}
