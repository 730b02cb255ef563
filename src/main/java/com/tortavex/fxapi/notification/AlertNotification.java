/*
 * Persistent service notification: the app name and an alerting text, top priority, no sound, not
 * removed on tap, and opening MainActivity. It carries no route annotation, so it is built
 * directly rather than looked up by path.
 */
package com.tortavex.fxapi.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.tortavex.component.fxapi.R;

/**
 * 云盾提示服务
 */
public class AlertNotification extends AbstractNotification {
    @Override
    public int getSmallIcon() {
        return R.drawable.notification;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.app_name);
    }

    @Override
    public String getContent() {
        return context.getString(R.string.alerting);
    }

    @Override
    public PendingIntent getContentPendingIntent() {
        final Intent intent = new Intent();
        intent.setClassName(context,
                "com.tortavex.yundun.base.activity.MainActivity");
        return PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isForeground() {
        // Together with a Service passed to the three-argument showNotification, this adds
        // FLAG_NO_CLEAR and starts the service in the foreground.
        return true;
    }

    @Override
    public boolean isAutoCancel() {
        return false;
    }

    @Override
    public boolean shouldPlayAudio() {
        return false;
    }

    @Override
    public int getPriority() {
        return Notification.PRIORITY_MAX;
    }
}
