/*
 * Runs the shared pipeline for pushed monitor events. A subclass supplies the class to parse into
 * and how to turn that into a MonitorEvent, and this class does the rest. The parsed raw object is
 * posted first and then mapped, and events flagged isEmpty stop there. A kept event is saved to
 * MonitorDB, spoken if enabled, and posted. It is then turned into a Message, saved through
 * MessageDB, and that Message is posted again with a shortened time.
 */
package com.tortavex.fxapi.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.tts.BaiduTTS;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.ApiConfig;
import com.tortavex.fxapi.db.MessageDB;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.Message;
import com.tortavex.fxapi.model.MonitorEvent;

import io.reactivex.Observable;

/**
 * 监控事件处理
 */
public abstract class MonitorEventHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        Observable.just(content)
                .map(json -> JsonHelper.parse(json, getClazz()))
                .doOnNext(this::post)
                .map(this::mapEvent)
                .filter(me -> !me.isEmpty)
                .doOnNext(this::saveMonitorEvent)
                .doOnNext(this::speak)
                .doOnNext(this::post)
                .map(this::mapMessage)
                .doOnNext(this::saveMessage)
                .map(this::fixMessageTime)
                .subscribe(this::post, e -> Logger.e(protocolId + " ", e));
    }

    /**
     * The JSONObject argument is not used. The payload is parsed again from command.getContent()
     * into the subclass class, and errors are logged with the command code.
     */
    @Override
    public void handle(Context context, Command command, JSONObject data) {
        Observable.just(command.getContent())
                .map(json -> JsonHelper.parse(json, getClazz()))
                .doOnNext(this::post)
                .map(this::mapEvent)
                .filter(me -> !me.isEmpty)
                .doOnNext(this::saveMonitorEvent)
                .doOnNext(this::speak)
                .doOnNext(this::post)
                .map(this::mapMessage)
                .doOnNext(this::saveMessage)
                .map(this::fixMessageTime)
                .subscribe(this::post, e -> Logger.e(command.getCode() + " ", e));
    }

    /**
     * Gives the class the raw payload is parsed into. mapEvent receives an instance of it.
     */
    public abstract <T> Class<T> getClazz();

    /**
     * The returned event must not be null, because the filter reads isEmpty on it. Setting isEmpty
     * drops the event, though the raw object has already been posted by then.
     */
    public abstract <T> MonitorEvent mapEvent(T t);

    /**
     * Supplies the text used as the Message content. Subclasses may override it, as the
     * malfunction handler does.
     */
    public String getContent(MonitorEvent event) {
        return event.type;
    }

    private Message mapMessage(MonitorEvent event) {
        Message message = new Message();
        message.setTitle(event.name);
        message.setCount(ApiConfig.IS_VIEWING_MONITOR_EVENT ? 0 : 1);
        message.setTime(DateUtil.toString(event.time, "yyyy-MM-dd HH:mm:ss"));
        message.setContent(getContent(event));
        message.setType(6);
        return message;
    }

    /**
     * Parses the stored text back to Unix time and reformats it with "M-dd HH:mm". For example,
     * month 03, day 05 at 08:07:09 becomes "3-05 08:07": the month loses its leading zero, the day
     * keeps it, and the seconds are dropped.
     */
    private Message fixMessageTime(Message message) {
        message.setTime(DateUtil.toString(DateUtil.toUnix(message.getTime(), "yyyy-MM-dd HH:mm:ss"), "M-dd HH:mm"));
        return message;
    }

    private void saveMonitorEvent(MonitorEvent me) {
        MonitorDB.saveMonitorEvent(me);
    }

    private void saveMessage(Message message) {
        MessageDB.saveLastMessage(message);
    }

    /**
     * Speech is on unless the "ntts" preference is false, and it defaults to on when the key is
     * missing. The spoken text is getSpeakText followed directly by the monitor name.
     */
    private void speak(MonitorEvent event) {
        if (SharedPreferencesManager.getBoolean("ntts", true)) {
            String msg = getSpeakText(event) + event.name;
            BaiduTTS.getInstance().speak(msg);
        }
    }

    /**
     * Builds the spoken phrase from mode. Zone and gas alarms join area and type. Fire, major and
     * medical alarms put a fixed zone word between area and type. Arming and disarming combine the
     * source in type with the action word. Online and offline give fixed phrases, and every other
     * mode returns type unchanged.
     */
    public static String getSpeakText(MonitorEvent event) {
        final int mode = event.mode;
        switch (mode) {
            case MonitorEvent.EVENT_ALARM_ZONE:
            case MonitorEvent.EVENT_ALARM_GAS:
                return event.area + event.type;

            case MonitorEvent.EVENT_ARMING:
            case MonitorEvent.EVENT_DISARMING:
                final String action = event.mode == MonitorEvent.EVENT_ARMING ? "布防" : "撤防";
                // Two sources map to one shared prefix, and the host button and host timer sources
                // map to shorter prefixes. The calibration case puts the action word first. Any
                // other source is used as it is, followed by the action word.
                switch (event.type) {
                    case "中心":
                    case "手机":
                        return "中心" + action;
                    case "键盘":
                    case "遥控":
                    case "微信":
                        return event.type + action;
                    case "主机按键":
                        return "按键" + action;
                    case "主机定时":
                        return "定时" + action;
                    case "校准":
                        return action + "校准";
                    default:
                        return event.type + action;
                }

            case MonitorEvent.EVENT_ONLINE:
                return "主机上线";

            case MonitorEvent.EVENT_OFFLINE:
                return "主机离线";

            case MonitorEvent.EVENT_ALARM_FIRE:
            case MonitorEvent.EVENT_ALARM_MAJOR:
            case MonitorEvent.EVENT_ALARM_MEDICAL:
                return event.area + "防区" + event.type;

            case MonitorEvent.EVENT_MALFUNCTION:
            case MonitorEvent.EVENT_BATTERY_POWER_LOW:
            case MonitorEvent.EVENT_MALFUNCTION_LED:
            case MonitorEvent.EVENT_MALFUNCTION_HORN:
            case MonitorEvent.EVENT_MALFUNCTION_BUS:
            case MonitorEvent.EVENT_DETECTOR_OFFLINE:
            case MonitorEvent.EVENT_DETECTOR_MALFUNCTION:
            case MonitorEvent.EVENT_MALFUNCTION_LED_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_HORN_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_BUS_RECOVERY:
            case MonitorEvent.EVENT_DETECTOR_MALFUNCTION_RECOVERY:
            case MonitorEvent.EVENT_ALARM_ANTI_TEAR_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_AC_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_AC_NO:
            case MonitorEvent.EVENT_MALFUNCTION_WIRELESS_DETECTOR:
            case MonitorEvent.EVENT_UPGRADE_SUCCESS:
            case MonitorEvent.EVENT_PROGRAM_CHANGED:
            case MonitorEvent.EVENT_DETECTOR_ONLINE:
                return event.type;

            case MonitorEvent.EVENT_ZONE_DELETE:
            case MonitorEvent.EVENT_ZONE_BYPASS_OPEN:
            case MonitorEvent.EVENT_ZONE_BYPASS_CLOSE:
                return event.type;

            default:
                return event.type;
        }
    }
}
