// Stand-in for the Baidu Yingyan track SDK: one tracked entity of an entity list.
package com.baidu.trace.api.entity;

public class EntityInfo {

    private String entityName;
    private LatestLocation latestLocation;
    private String modifyTime;

    public String getEntityName() {
        return entityName;
    }

    public LatestLocation getLatestLocation() {
        return latestLocation;
    }

    public String getModifyTime() {
        return modifyTime;
    }
}
