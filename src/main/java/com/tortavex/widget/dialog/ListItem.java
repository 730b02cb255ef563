package com.tortavex.widget.dialog;

/**
 * Row of ListDialog: an optional icon resource (0 = none) and a text.
 */
public class ListItem {
    private int icon;
    private String content;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
