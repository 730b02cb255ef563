// Stand-in for the Baidu Yingyan track SDK: the track client. No cloud: trace and gather
// start/stop answer status 0 on the main thread, and queries answer status 0 with empty results.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.Point;
import com.baidu.trace.model.ProtocolType;

import java.util.ArrayList;

public class LBSTraceClient {

    private static final int STATUS_OK = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTraceListener onTraceListener;
    private LocationMode locationMode;
    private int gatherInterval;
    private int packInterval;
    private ProtocolType protocolType;

    public LBSTraceClient(Context context) {
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setOnTraceListener(OnTraceListener listener) {
        onTraceListener = listener;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    /** The listener passed with a call wins; with null the one set by setOnTraceListener answers. */
    private OnTraceListener listenerFor(OnTraceListener listener) {
        return listener != null ? listener : onTraceListener;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        handler.post(() -> {
            OnTraceListener l = listenerFor(listener);
            if (l != null) {
                l.onStartTraceCallback(STATUS_OK, "开启服务成功");
            }
        });
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        handler.post(() -> {
            OnTraceListener l = listenerFor(listener);
            if (l != null) {
                l.onStopTraceCallback(STATUS_OK, "停止服务成功");
            }
        });
    }

    public void startGather(OnTraceListener listener) {
        handler.post(() -> {
            OnTraceListener l = listenerFor(listener);
            if (l != null) {
                l.onStartGatherCallback(STATUS_OK, "开启采集成功");
            }
        });
    }

    public void stopGather(OnTraceListener listener) {
        handler.post(() -> {
            OnTraceListener l = listenerFor(listener);
            if (l != null) {
                l.onStopGatherCallback(STATUS_OK, "停止采集成功");
            }
        });
    }

    /** Nothing is cached locally, so there is nothing to clear. */
    public void clear() {
    }

    public void stopRealTimeLoc() {
    }

    public void queryEntityList(EntityListRequest request, OnEntityListener listener) {
        handler.post(() -> listener.onEntityListCallback(
                new EntityListResponse(STATUS_OK, "成功", new ArrayList<>())));
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        // No points recorded: start and end are the origin, distance 0, no track points.
        Point origin = new Point(new LatLng(0, 0));
        handler.post(() -> listener.onHistoryTrackCallback(new HistoryTrackResponse(STATUS_OK, "成功",
                request.getEntityName(), origin, origin, 0, new ArrayList<>())));
    }
}
