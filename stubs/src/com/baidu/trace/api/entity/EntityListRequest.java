// Stand-in for the Baidu Yingyan track SDK: an entity list query (kept as given).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.CoordType;

public class EntityListRequest {

    private CoordType coordTypeOutput;
    private int pageIndex;
    private int pageSize;
    private long serviceId;
    private SortBy sortBy;
    private FilterCondition filterCondition;

    public void setCoordTypeOutput(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }
}
