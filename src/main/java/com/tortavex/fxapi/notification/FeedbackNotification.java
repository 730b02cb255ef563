/*
 * Repair notification registered at the path matching NotificationIds.FEEDBACK, built from a
 * FeedbackMessage in data. The title is the monitor name when one exists, the text is the message
 * content with a repair tag, and tapping opens MainActivity.
 */
package com.tortavex.fxapi.notification;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.tortavex.component.fxapi.R;
import com.tortavex.fxapi.model.FeedbackMessage;

/**
 * 维修信息
 */
@Route(path = "/notification/105")
public class FeedbackNotification extends AbstractNotification {
    @Override
    public int getSmallIcon() {
        return R.drawable.notification;
    }

    @Override
    public String getTitle() {
        FeedbackMessage message = (FeedbackMessage) data;
        // Falls back to a fixed user label when monitorInfo is null or has an empty name.
        if (message.monitorInfo != null && !TextUtils.isEmpty(message.monitorInfo.monitorName)) {
            return message.monitorInfo.monitorName;
        } else {
            return "云盾用户";
        }
    }

    @Override
    public String getContent() {
        FeedbackMessage message = (FeedbackMessage) data;
        // The content is prefixed with "[维修] ", so an empty content still shows the tag.
        return "[维修] " + message.getContent();
    }

    @Override
    public PendingIntent getContentPendingIntent() {
        Intent intent = new Intent();
        intent.setClassName(context,
                "com.tortavex.yundun.base.activity.MainActivity");
        return PendingIntent
                .getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
