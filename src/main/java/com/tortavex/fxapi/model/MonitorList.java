/*
 * Holds hosts as a list plus two parallel lists, initials and their positions, which start empty
 * and are not filled here.
 */
package com.tortavex.fxapi.model;

import java.util.ArrayList;
import java.util.List;

public class MonitorList extends ArrayList<MonitorInfo>{

    // 首字母集合
    public List<String> mInitials;
    // 对应的位置集合
    public List<Integer> mPositions;

    public MonitorList() {
        mInitials = new ArrayList<>();
        mPositions = new ArrayList<>();

    }
}
