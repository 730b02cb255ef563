/*
 * Plain result holder for a status code, a message, and the entities both as a list and keyed by
 * string.
 */
package com.tortavex.component.map;

import java.util.List;
import java.util.Map;

public class EntityListResponse {

    /**
     * 返回状态
     */
    public int status;

    /**
     * 返回信息
     */
    public String msg;

    /**
     * 实体列表
     */
    public List<EntityInfo> entityInfos;

    public Map<String, EntityInfo> entityInfoMap;
}
