/*
 * Result of a history track query: status, message, totals, endpoints and the point list.
 */
package com.tortavex.component.map;

import java.util.List;

public class TraceInfo {

    public int status;

    public String msg;

    public String id;

    public int total;

    public double distance;

    public LatLng startPoint;

    public LatLng endPoint;

    public List<TracePoint> tracePoints;


    /**
     * A status of 0 means success; any other value means failure.
     */
    public boolean isSuccess() {
        return status == 0;
    }
}
