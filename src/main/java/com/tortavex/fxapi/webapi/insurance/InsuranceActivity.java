package com.tortavex.fxapi.webapi.insurance;

/**
 * 保险首页活动 (banner), bound by fastjson.
 * category: 101 opens link in the web screen; 0 and 102 open the share screen.
 */
public class InsuranceActivity {
    private String title;
    private int category;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
