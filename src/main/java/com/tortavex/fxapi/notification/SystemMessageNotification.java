/*
 * Administrator message notification registered at the path matching
 * NotificationIds.SYSTEM_MESSAGE. The title and text come from the Message in data, and the same
 * text is spoken. Tapping opens MainActivity.
 */
package com.tortavex.fxapi.notification;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.PendingIntent;
import android.content.Intent;

import com.tortavex.component.fxapi.R;
import com.tortavex.fxapi.model.Message;

/**
 * 系统管理员发送的消息
 */
@Route(path = "/notification/103")
public class SystemMessageNotification extends AbstractNotification {
    @Override
    public int getSmallIcon() {
        return R.drawable.notification;
    }

    @Override
    public String getTitle() {
        // data must be a Message; each getter casts it again.
        final Message message = (Message) data;
        return message.getTitle();
    }

    @Override
    public String getContent() {
        final Message message = (Message) data;
        return message.getContent();
    }

    @Override
    public boolean isAutoCancel() {
        // Keeps the base behaviour, so the entry is removed when tapped.
        return super.isAutoCancel();
    }

    @Override
    public PendingIntent getContentPendingIntent() {
        final Intent intent = new Intent();
        intent.setClassName(context,
                "com.tortavex.yundun.base.activity.MainActivity");
        return PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String getPlayText() {
        final Message message = (Message) data;
        // Speaking the content means the message is read aloud whenever the "ntts" preference
        // allows it.
        return message.getContent();
    }
}
