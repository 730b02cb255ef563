// Stand-in for the Baidu Yingyan track SDK: sort field and order of an entity list query.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.SortType;

public class SortBy {

    private final String field;
    private final SortType sortType;

    private SortBy(String field, SortType sortType) {
        this.field = field;
        this.sortType = sortType;
    }

    public static SortBy buildLocTime(SortType sortType) {
        return new SortBy("loc_time", sortType);
    }
}
