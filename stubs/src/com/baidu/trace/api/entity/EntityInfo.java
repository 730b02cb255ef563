// Stand-in for the Baidu Yingyan track SDK: one tracked entity of an entity list.
package com.baidu.trace.api.entity;

public class EntityInfo {

    private final String entityName;
    private final LatestLocation latestLocation;
    private final String modifyTime;

    public EntityInfo(String entityName, LatestLocation latestLocation, String modifyTime) {
        this.entityName = entityName;
        this.latestLocation = latestLocation;
        this.modifyTime = modifyTime;
    }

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
