/*
 * Plain fields for one notice: text, title, picture, link, send time and sender.
 */
package com.tortavex.fxapi.model;

/**
 * 通知信息
 */
public class NoticeInfo {
    public String content;
    public String picture;
    public String title;
    public String url;
    public String sendtime;
    public String sender;
}
