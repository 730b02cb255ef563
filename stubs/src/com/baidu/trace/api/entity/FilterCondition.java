// Stand-in for the Baidu Yingyan track SDK: filter of an entity list query (kept as given).
package com.baidu.trace.api.entity;

import java.util.List;
import java.util.Map;

public class FilterCondition {

    private Map<String, String> columns;
    private List<String> entityNames;
    private long activeTime;

    public void setColumns(Map<String, String> columns) {
        this.columns = columns;
    }

    public void setEntityNames(List<String> entityNames) {
        this.entityNames = entityNames;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
