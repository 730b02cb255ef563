/*
 * Alarm notification registered with ARouter at a path matching NotificationIds.ALARM, built from
 * an AlarmMessage in data. The title is the monitor name and the timestamp is the alarm's own
 * time. The text names the area, and the spoken text names the user. Tapping opens the alarm
 * message activity.
 */
package com.tortavex.fxapi.notification;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.tortavex.component.fxapi.R;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.AlarmMessage;

/**
 * 云盾报警消息
 */
@Route(path = "/notification/101")
public class AlarmNotification extends AbstractNotification {
    @Override
    public int getSmallIcon() {
        return R.drawable.notification;
    }

    @Override
    public String getTitle() {
        // data must be an AlarmMessage with a non-null monitorInfo, or this getter throws.
        final AlarmMessage message = (AlarmMessage) data;
        return message.monitorInfo.monitorName;
    }

    @Override
    public long getTime() {
        final AlarmMessage message = (AlarmMessage) data;
        // The message time is parsed with this pattern, so the notification shows when the alarm
        // happened, not when it was posted.
        return DateUtil.toUnix(message.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String getContent() {
        AlarmMessage message = (AlarmMessage) data;
        // With type "A" and area "3" the text is "[A] 3防区出现警情，请及时接警！"; with an empty type there is
        // no prefix.
        final String messageType = TextUtils.isEmpty(message.type) ? "" :
                "[" + message.type + "] ";
        return messageType +
                message.areaid + "防区出现警情，请及时接警！";
    }

    @Override
    public String getPlayText() {
        AlarmMessage message = (AlarmMessage) data;
        // When there is no user name, the spoken text addresses everyone instead.
        final String userName = TextUtils.isEmpty(message.userName) ? "全体人员" : message.userName;
        return userName + "请注意" + message.monitorInfo.monitorName + message.getAreaid() + "防区出现警情";
    }

    @Override
    public PendingIntent getContentPendingIntent() {
        final Intent intent = new Intent();
        intent.setClassName(context,
                "com.tortavex.yundun.alarm.activity.AlarmMessageActivity");
        // FLAG_UPDATE_CURRENT makes repeat posts reuse and update the same PendingIntent.
        return PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
