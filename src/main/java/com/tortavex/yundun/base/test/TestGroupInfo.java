/*
 * Named group of test items. The item list starts empty in the constructor and grows through
 * addItem and addItems, both of which ignore null.
 */
package com.tortavex.yundun.base.test;

import java.util.ArrayList;
import java.util.List;

public class TestGroupInfo {

    private String name;
    private List<TestItemInfo> mItems;


    public TestGroupInfo(String name) {
        this.name = name;
        this.mItems = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void addItems(List<TestItemInfo> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void addItem(TestItemInfo item) {
        if (item != null) {
            mItems.add(item);
        }
    }

    /**
     * Returns the live list, so changes made by callers show up in the group.
     */
    public List<TestItemInfo> getItems() {
        return mItems;
    }
}
