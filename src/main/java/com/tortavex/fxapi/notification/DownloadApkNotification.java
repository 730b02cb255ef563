/*
 * Download progress notification registered at the path matching NotificationIds.DOWNLOAD_APK,
 * where data is an Integer percentage. A negative value means failure, 0 to 99 means in progress,
 * and 100 or more means finished. The text, the tap action and auto-cancel all follow that value.
 */
package com.tortavex.fxapi.notification;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.tortavex.component.fxapi.R;
import com.tortavex.component.util.InstallUtil;

/**
 * 下载apk提示
 */
@Route(path = "/notification/777")
public class DownloadApkNotification extends AbstractNotification {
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
        // data must be an Integer; the cast unboxes it.
        final int progress = (int) data;
        // -1 gives the retry text, 42 gives "下载进度：42%", and 100 gives the install text.
        if (progress < 0) {
            return "下载失败，点击重新下载！";
        } else if (progress < 100) {
            return "下载进度：" + progress + "%";
        } else {
            return "下载完成，点击安装！";
        }
    }

    @Override
    public boolean isAutoCancel() {
        final int progress = (int) data;
        // Only in-progress entries are removed on tap; failed and finished entries stay.
        return progress >= 0 && progress < 100;
    }

    @Override
    public PendingIntent getContentPendingIntent() {
        Intent intent;
        final int progress = (int) data;
        // Only exactly 100 opens the installer; any other value, including above 100, opens
        // MainActivity.
        if (progress == 100) {
            intent = InstallUtil.getInstallApkIntent(context);
        } else {
            intent = new Intent();
            intent.setClassName(context,
                    "com.tortavex.yundun.base.activity.MainActivity");
        }
        // Request code 108 with FLAG_UPDATE_CURRENT lets each progress update replace the intent
        // of the earlier post.
        return PendingIntent
                .getActivity(context, 108, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isForeground() {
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
