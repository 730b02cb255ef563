// Stand-in for the Baidu Yingyan track SDK: track query callbacks (all default to nothing).
package com.baidu.trace.api.track;

public abstract class OnTrackListener {

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onAddPointCallback(AddPointResponse response) {
    }

    public void onAddPointsCallback(AddPointsResponse response) {
    }

    public void onDistanceCallback(DistanceResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }

    public void onQueryCacheTrackCallback(QueryCacheTrackResponse response) {
    }

    public void onClearCacheTrackCallback(ClearCacheTrackResponse response) {
    }
}
