/*
 * Wraps a list of NoticeInfo entries under a single data field.
 */
package com.tortavex.fxapi.model;

import java.util.List;

/**
 * 通知信息列表
 */
public class NoticeList {
    public List<NoticeInfo> data;
}
