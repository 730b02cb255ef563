/*
 * Builds and posts Android notifications whose look and behaviour come from overridable getters,
 * while user preferences decide whether, how often and how noisily they appear. A caller must call
 * init first, then showNotification, which stores the id and data and calls show. show reads the
 * "nc" count and either posts once or starts a repeating 6-second timer. showOnce checks
 * shouldShow (preference flags plus the quiet-hours window from isBetween), fills the builder,
 * adds vibration, lights and sound, then posts and may speak the text through BaiduTTS. The repeat
 * timer and its counter are static, so every instance and subclass shares them.
 */
package com.tortavex.fxapi.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tortavex.component.fxapi.R;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.tts.BaiduTTS;
import com.tortavex.core.Logger;
import com.tortavex.core.util.DateUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Notification的基类，所有自定义的消息提示均继承此类
 */
public abstract class AbstractNotification implements INotificationService {
    /**
     * Created in init and reused by every showOnce on this instance, so a setting from an earlier
     * call stays unless a later call overwrites it.
     */
    private Notification.Builder builder;
    protected Context context;
    /**
     * Set by showNotification; subclasses cast it to their own message type in their getters, so
     * the object passed must match the subclass.
     */
    protected Object data;
    /**
     * Also used by cancel; the NotificationManager keeps one entry per id, so each repeat post
     * replaces the previous one.
     */
    protected int notificationId;
    /**
     * Only the three-argument showNotification sets this; without it a foreground subclass is
     * posted as an ordinary notification.
     */
    private Service service;

    /**
     * 循环提示已显示的次数，-1表示当前没有循环提示
     */
    public static int mNotifyCount = -1;
    /**
     * 保存当前的计时器对象，用于循环提示的定时
     */
    private static Disposable mNotifyTimer;

    /**
     * Must run before any show or cancel, because context and builder stay null until it does.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        builder = new Notification.Builder(context);
    }

    /**
     * 返回消息显示的ID,通知栏中只显示一条与ID对应的消息
     *
     * @return ID
     */
    public int getNotificationId() {
        return notificationId;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * A foreground subclass with a known service gets FLAG_NO_CLEAR and promotes the service with
     * the same id before the normal notify; speech starts only after posting.
     */
    private void showNotificationAndSpeak(Notification notification, String content) {
        NotificationManager manager = getNotificationManager(context);
        if (manager == null) {
            return;
        }
        if (isForeground() && null != service) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
            service.startForeground(getNotificationId(), notification);
        }
        manager.notify(getNotificationId(), notification);
        if (shouldSpeak(content)) {
            speak(content);
        }
    }

    /**
     * getPlayText returns "" by default, so a subclass that does not override it is never spoken
     * unless show(String) supplies text.
     */
    private boolean shouldSpeak(String content) {
        return SharedPreferencesManager.getBoolean("ntts", true)
                && !TextUtils.isEmpty(content);
    }

    /**
     * 设置消息提示声音
     */
    private void setAudio(Notification notification) {
        // Runs after build because it sets the field on the built Notification; sound needs both
        // the subclass flag and the "na" preference (default true). Any exception is logged and
        // the notification is still posted silently.
        try {
            if (shouldPlayAudio() &&
                    SharedPreferencesManager.getBoolean("na", true)) {
                final Uri audioUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_sound);
                notification.sound = audioUri;
            }
        } catch (Exception e) {
            Logger.e(e);
        }


    }

    /**
     * 通知栏是否需要震动
     *
     * @return 是否震动
     */
    private boolean shouldVibrate() {
        return SharedPreferencesManager.getBoolean("nv", true);
    }

    /**
     * 根据震动设置选择通知的默认效果
     *
     * @param builder 消息对象
     */
    private void setVibrateAndLights(Notification.Builder builder) {
        // setDefaults replaces all defaults, so sound never comes from here, only from setAudio.
        // "nv" true (the default) gives DEFAULT_VIBRATE | DEFAULT_LIGHTS, false gives DEFAULT_LIGHTS.
        int defaults;

        if (shouldVibrate()) {
            defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else {
            defaults = Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
    }

    private void speak(String content) {
        BaiduTTS.getInstance().speak(content);
    }

    /**
     * 是否需要显示此消息
     *
     * @return 是否显示
     */
    private boolean shouldShow() {
        // Checks run in order: "nt" off hides everything; "ndnd" off (the default) shows
        // everything; only then is the quiet-hours window consulted.
        final boolean shouldReceiveNotification = SharedPreferencesManager
                .getBoolean("nt", true);
        if (!shouldReceiveNotification) {
            return false;
        }

        final boolean notDoNotDisturb = !SharedPreferencesManager.getBoolean(
                "ndnd", false);
        if (notDoNotDisturb) {
            return true;
        }

        // 如果使用用户自定义的不提示时间段，判断当前时间是否在该时间段内
        final String doNotDisturbBegin = SharedPreferencesManager.getString("ndndb");
        final String doNotDisturbEnd = SharedPreferencesManager.getString("ndnde");
        // If either end is "default" or empty, no window applies and the notification shows even
        // though "ndnd" is on.
        final boolean isDoNotDisturb = !doNotDisturbBegin.equals("default")
                && !doNotDisturbEnd.equals("default")
                && !TextUtils.isEmpty(doNotDisturbBegin)
                && !TextUtils.isEmpty(doNotDisturbEnd)
                && isBetween(doNotDisturbBegin, doNotDisturbEnd);

        return !isDoNotDisturb;
    }

    /**
     * 当前时间是否在某范围内，时间格式为HH:mm，结束时间早于开始时间时视为跨天
     */
    public static boolean isBetween(String begin, String end) {
        // Compares minutes of the day, inclusive at both ends; each string must hold two numeric
        // parts split by ':', or parsing throws.
        final String[] sTimes = begin.split(":");
        final String[] eTimes = end.split(":");
        final int sHours = Integer.parseInt(sTimes[0]);
        final int sMinutes = Integer.parseInt(sTimes[1]);

        Calendar calendar = Calendar.getInstance();
        int nowHours = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinutes = calendar.get(Calendar.MINUTE);
        final int eHours = Integer.parseInt(eTimes[0]);
        final int eMinutes = Integer.parseInt(eTimes[1]);
        int total_s_minute = 60 * sHours + sMinutes;
        int total_e_minute = 60 * eHours + eMinutes;
        final int total_n_minute = 60 * nowHours + nowMinutes;
        // Equal ends match only that one minute: "08:00" to "08:00" is true at 08:00 and false at
        // 08:01.
        if (total_s_minute == total_e_minute) {
            if (total_n_minute == total_s_minute) {
                return true;
            } else {
                return false;
            }
        } else {
            // Same-day window: "09:00" to "17:30" gives 540 to 1050, so 12:00 (720) is inside and
            // 18:00 (1080) is not.
            if (total_s_minute < total_e_minute) {
                if (total_n_minute < total_s_minute) {
                    return false;
                } else if (total_n_minute > total_e_minute) {
                    return false;
                } else {
                    return true;
                }
            } else {
                // Overnight window, for example "22:00" to "06:00": end becomes 360 + 1440 = 1800,
                // so 23:00 (1380) is inside. For 05:00 (300) start shifts to -120 and end back to
                // 360, so it is inside; 12:00 (720) exceeds 360 and is outside.
                total_e_minute += 24 * 60;
                if (total_n_minute < total_s_minute) {
                    total_s_minute -= 24 * 60;
                    if (total_n_minute < total_s_minute) {
                        return false;
                    } else {
                        total_e_minute -= 24 * 60;
                        if (total_n_minute > total_e_minute) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                } else if (total_n_minute > total_e_minute) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 返回消息对应的通知时间
     *
     * @return 消息通知时间
     */
    public long getTime() {
        // Passed to setWhen; subclasses override it to report the message's own time instead of
        // now.
        return DateUtil.toUnix(new Date());
    }

    /**
     * 按设置的提示次数显示
     */
    public void show() {
        // "nc" defaults to 1; zero or a negative count shows nothing.
        final int showTime = getShowTime();
        if (showTime == 1) {
            showOnce();
        } else if (showTime > 1) {
            showMoreTime(showTime);
        }
    }

    /**
     * The given text is only spoken; if it is empty, showOnce falls back to getPlayText.
     */
    public void show(String content) {
        final int showTime = getShowTime();
        if (showTime == 1) {
            showOnce(content);
        } else if (showTime > 1) {
            showMoreTime(showTime, content);
        }
    }

    private int getShowTime() {
        return SharedPreferencesManager.getInt("nc", 1);
    }

    /**
     * 消息内显示一次
     */
    public void showOnce() {
        showOnce(null);
    }

    /**
     * 消息内显示一次
     */
    public void showOnce(String content) {
        // 判断是否接收消息，以及接受消息是否处于不提示时间段内
        if (shouldShow()) {
            // The getters are called again on every show, so changes to data or to the subclass's
            // state appear on each repeat.
            builder.setSmallIcon(getSmallIcon());
            builder.setContentText(getContent());
            builder.setContentTitle(getTitle());
            builder.setAutoCancel(isAutoCancel());
            builder.setVisibility(getVisibility());
            builder.setPriority(getPriority());
            builder.setWhen(getTime());

            // 设置点击通知时响应的Intent
            final PendingIntent contentIntent = getContentPendingIntent();
            if (null != contentIntent) {
                builder.setContentIntent(contentIntent);
            }

            // 设置通知被清除时响应的Intent
            final PendingIntent deleteIntent = getDeleteIntent();
            if (null != deleteIntent) {
                builder.setDeleteIntent(deleteIntent);
            }

            // 设置震动和灯光效果
            setVibrateAndLights(builder);

            Notification notification = builder.build();
            // 设置提示音
            setAudio(notification);

            // This text is only spoken; the visible text comes from getContent.
            if (TextUtils.isEmpty(content)) {
                content = getPlayText();
            }

            showNotificationAndSpeak(notification, content);

        }
    }

    public void showMoreTime(int showTime) {
        showMoreTime(showTime, null);
    }

    /**
     * 显示多次
     */
    public void showMoreTime(int showTime, String content) {
        // The timer is static, so a new repeat from any instance stops the one already running.
        if (mNotifyTimer != null && !mNotifyTimer.isDisposed()) {
            mNotifyTimer.dispose();
            mNotifyTimer = null;
        }

        mNotifyCount = 0;

        // Initial delay 0 shows at once; with showTime 3 it posts at 0, 6 and 12 seconds and
        // disposes itself on the tick at 18. RxJava's interval ticks on the computation scheduler
        // by default, so showOnce runs off the calling thread.
        mNotifyTimer = Observable.interval(0, 6, TimeUnit.SECONDS).subscribe(aLong -> {
            // Each tick calls showOnce, which checks shouldShow again, so a tick inside quiet
            // hours shows nothing but still counts.
            if (mNotifyCount < showTime) {
                showOnce(content);
                mNotifyCount++;
            } else {
                if (null != mNotifyTimer) {
                    mNotifyTimer.dispose();
                    mNotifyTimer = null;
                }
            }
        });
    }

    /**
     * 取消当前类型的所有消息
     */
    public void cancel() {
        // Stops speech and the shared repeat timer whichever instance started it, removes only
        // this id, and sets the counter back to -1 (no repeat running).
        BaiduTTS.getInstance().stop();
        if (null != mNotifyTimer) {
            mNotifyTimer.dispose();
            mNotifyTimer = null;
        }
        getNotificationManager(context).cancel(getNotificationId());
        mNotifyCount = -1;
    }

    /**
     * 取消所有类型的所有消息
     */
    public void cancelAll() {
        // Removes every notification the app has posted, but leaves the repeat timer and speech
        // running.
        cancelAll(context);
    }

    public static void cancelAll(Context context) {
        getNotificationManager(context).cancelAll();
    }

    /**
     * Leaves service as it was, so a service set by an earlier three-argument call still applies.
     */
    @Override
    public void showNotification(int notificationId, Object data) {
        this.notificationId = notificationId;
        this.data = data;
        show();
    }

    /**
     * The id and data are stored before the cast; if context is not a Service the exception is
     * logged and nothing is shown.
     */
    @Override
    public void showNotification(int notificationId, Object data, Context context) {
        try {
            this.notificationId = notificationId;
            this.data = data;
            this.service = (Service) context;
            show();
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    /**
     * The id has to be stored first because cancel reads it through getNotificationId.
     */
    @Override
    public void cancelNotification(int notificationId) {
        this.notificationId = notificationId;
        cancel();
    }

    /**
     * 返回状态栏的图标
     *
     * @return 图标对应的资源ID
     */
    public abstract int getSmallIcon();

    /**
     * 返回提示框的标题
     *
     * @return 提示框的标题
     */
    public abstract String getTitle();

    /**
     * 返回提示框的内容
     *
     * @return 提示框内容
     */
    public String getContent() {
        // Default empty text; subclasses override it for the body line.
        return "";
    }

    /**
     * 返回消息的Intent，点击状态栏的消息时，将会发送该意图
     *
     * @return Intent
     */
    public PendingIntent getContentPendingIntent() {
        return null;
    }

    /**
     * 返回通知被清除时发送的Intent
     *
     * @return Intent
     */
    public PendingIntent getDeleteIntent() {
        return null;
    }

    /**
     * 返回语音播报的内容
     *
     * @return 语音播报的内容
     */
    public String getPlayText() {
        // Returning "" here means nothing is spoken unless the caller supplies text.
        return "";
    }

    /**
     * 提示框可见性，默认为Notification.VISIBILITY_PRIVATE
     * Notification.VISIBILITY_PUBLIC（锁屏界面显示完整信息）
     * Notification.VISIBILITY_PRIVATE（锁屏界面显示有限信息）
     * Notification.VISIBILITY_SECRET（锁屏界面不显示任何信息）
     *
     * @return 可见性
     */
    public int getVisibility() {
        return Notification.VISIBILITY_PRIVATE;
    }

    /**
     * 返回优先级，通常消息有5种优先级
     * Notification.PRIORITY_HIGH
     * Notification.PRIORITY_DEFAULT
     * Notification.PRIORITY_LOW
     * Notification.PRIORITY_MIN
     * Notification.PRIORITY_MAX
     *
     * @return 通知栏优先级
     */
    public int getPriority() {
        return Notification.PRIORITY_DEFAULT;
    }

    /**
     * 选中通知栏后，消息框是否取消
     *
     * @return 选中后是否取消
     */
    public boolean isAutoCancel() {
        return true;
    }

    /**
     * 是否为应用程序前端通知（前端通知不可删除）
     *
     * @return 是否前端通知
     */
    public boolean isForeground() {
        // Returning true only takes effect when a Service was passed in.
        return false;
    }


    /**
     * 是否播放消息提示音
     *
     * @return 是否播放消息提示音
     */
    public boolean shouldPlayAudio() {
        // Even when this returns true, the "na" preference can still turn the sound off.
        return true;
    }
}
