// Stand-in for the Baidu Yingyan track SDK: answer of a history track query.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;
import com.baidu.trace.model.Point;

import java.util.List;

public class HistoryTrackResponse extends BaseResponse {

    private final String entityName;
    private final Point startPoint;
    private final Point endPoint;
    private final double distance;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int status, String message, String entityName, Point startPoint,
                                Point endPoint, double distance, List<TrackPoint> trackPoints) {
        super(status, message);
        this.entityName = entityName;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.distance = distance;
        this.trackPoints = trackPoints;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public double getDistance() {
        return distance;
    }

    public int getTotal() {
        return trackPoints.size();
    }

    public String getEntityName() {
        return entityName;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
