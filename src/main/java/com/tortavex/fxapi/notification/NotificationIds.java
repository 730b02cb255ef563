package com.tortavex.fxapi.notification;

/**
 * 统一管理通知ID
 */
public class NotificationIds {
    /**
     * apk下载提示通知ID
     */
    public static final int DOWNLOAD_APK = 777;
    /**
     * 报警信息通知ID
     */
    public static final int ALARM = 101;
    /**
     * 系统消息通知ID
     */
    public static final int SYSTEM_MESSAGE = 103;

    /**
     * 维修信息通知ID
     */
    public static final int FEEDBACK = 105;

    /**
     * 服务通知
     */
    public static final int ALERT = 666;
}
