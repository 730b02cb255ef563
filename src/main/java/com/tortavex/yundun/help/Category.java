package com.tortavex.yundun.help;

import java.io.Serializable;

/**
 * 帮助问题分类。HelpActivity 建好后作为 "data" 传给 HelpCategoryActivity：
 * id 决定列出哪些问题（1 外勤、2 账号、3 联系人、4 工程），title 作为那一页的标题。
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
