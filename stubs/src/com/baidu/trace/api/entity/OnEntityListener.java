// Stand-in for the Baidu Yingyan track SDK: entity query callbacks (all default to nothing).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {

    public void onAddEntityCallback(AddEntityResponse response) {
    }

    public void onUpdateEntityCallback(UpdateEntityResponse response) {
    }

    public void onDeleteEntityCallback(DeleteEntityResponse response) {
    }

    public void onReceiveLocation(TraceLocation location) {
    }

    public void onSearchEntityCallback(SearchResponse response) {
    }

    public void onEntityListCallback(EntityListResponse response) {
    }

    public void onBoundSearchCallback(BoundSearchResponse response) {
    }

    public void onAroundSearchCallback(AroundSearchResponse response) {
    }

    public void onPolygonSearchCallback(PolygonSearchResponse response) {
    }

    public void onDistrictSearchCallback(DistrictSearchResponse response) {
    }
}
