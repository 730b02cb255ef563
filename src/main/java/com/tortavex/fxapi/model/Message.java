package com.tortavex.fxapi.model;

/**
 * 消息页的一行: the last message of one type
 * (0 报警, 1 系统通知, 2 维修反馈, 5 帮助, 6 监控事件), kept in MessageDB.
 */
public class Message {
    private int type;
    /**
     * 未读数量
     */
    private int count;
    private String title;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss" when saved, "M-dd HH:mm" when read back from MessageDB
     */
    private String time;
    /**
     * Drawable resource of the status icon; 0 shows the unread count instead.
     */
    private int status;

    public Message() {
    }

    public Message(int type, int count, String title, String content, String time, int status) {
        this.type = type;
        this.count = count;
        this.title = title;
        this.content = content;
        this.time = time;
        this.status = status;
    }

    public Message(int type, String title, String content, String time, int count) {
        this(type, count, title, content, time, 0);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
