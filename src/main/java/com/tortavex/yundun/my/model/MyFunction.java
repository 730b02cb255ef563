/*
 * Only getters are declared, so the fields keep Java defaults (0, null, false) unless they are set
 * from outside these methods.
 */
package com.tortavex.yundun.my.model;

/**
 * “我的”页面中的一个功能入口：图标、标题、备注，以及是否可用。
 */
public class MyFunction {
    private int icon;
    private String title;
    private String remark;
    private boolean enable;

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isEnable() {
        return enable;
    }
}
