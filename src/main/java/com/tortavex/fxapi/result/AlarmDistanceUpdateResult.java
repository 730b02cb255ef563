/*
 * Distance update response that adds the returned distance to the inherited ok and msg.
 */
package com.tortavex.fxapi.result;

public class AlarmDistanceUpdateResult extends Result {
    /**
     * distance : 333
     */

    public int distance;
}
