package com.tortavex.fxapi.model;

/**
 * 接警通知 (bound by fastjson from the push: content, time)
 */
public class AlarmTips {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
