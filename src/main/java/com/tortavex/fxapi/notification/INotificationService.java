/*
 * ARouter provider contract: callers post or cancel a notification by id, giving message data and
 * optionally a Service context.
 */
package com.tortavex.fxapi.notification;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface INotificationService extends IProvider {

    /**
     * 显示消息
     */
    void showNotification(int notificationId, Object data);

    void showNotification(int notificationId, Object data, Context context);

    void cancelNotification(int notificationId);


}
