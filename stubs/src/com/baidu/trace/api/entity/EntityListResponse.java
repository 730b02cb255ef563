// Stand-in for the Baidu Yingyan track SDK: answer of an entity list query.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.BaseResponse;

import java.util.List;

public class EntityListResponse extends BaseResponse {

    private final List<EntityInfo> entities;

    public EntityListResponse(int status, String message, List<EntityInfo> entities) {
        super(status, message);
        this.entities = entities;
    }

    public List<EntityInfo> getEntities() {
        return entities;
    }
}
