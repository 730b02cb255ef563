/*
 * Receives each location fix from a location client, already converted to YDLocation.
 */
package com.tortavex.component.map;

public interface ILocationListener {

    public void onReceiveLocation(YDLocation location);

}
