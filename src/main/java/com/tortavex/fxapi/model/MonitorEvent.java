/*
 * Defines the integer event modes used across the model, grouped by hundreds: 1xx alarms, 2xx host
 * faults and recoveries, 3xx arming, disarming and online state, and 4xx zone deletion and bypass.
 * The nested classes are plain records of raw alarm, fault, arming, zone-delete and online
 * messages, and three of them turn their string flags into a mode through getEventMode.
 * getEventType turns an event code into a mode. When the code is empty or not listed, it hands the
 * display text to getEventTypeByStr, which matches exact phrases first and then the arming and
 * disarming substrings. The outer object keeps the chosen mode in mode, next to display fields
 * such as name, location and time.
 */
package com.tortavex.fxapi.model;

import android.text.TextUtils;

public class MonitorEvent {

    /**
     * Sits outside the grouped ranges and is only the starting value of mode: neither getEventType
     * nor getEventTypeByStr returns it, and unmatched input falls back to EVENT_MALFUNCTION
     * instead.
     */
    public static final int EVENT_UNKNOWN = 99;

    public String mid;
    public String name;
    public String type;
    public String location;
    public String area;
    public long time;
    public String device;
    public int signal;
    public String operator;
    public String networkType;
    public boolean isNoticed;
    public boolean isEmpty;
    /**
     * Stays EVENT_UNKNOWN until a caller assigns a mode; no classifying method in this class
     * returns 99, so this value marks an event that was never classified.
     */
    public int mode = EVENT_UNKNOWN;

    // 报警事件
    public static final int EVENT_ALARM_ZONE = 101;                              // 防区报警
    public static final int EVENT_ALARM_ANTI_TEAR = 102;                         // 防拆报警
    public static final int EVENT_ALARM_GAS = 107;                               // 燃气报警
    public static final int EVENT_ALARM_FIRE = 104;                              // 火灾报警
    public static final int EVENT_ALARM_MAJOR = 105;                             // 紧急报警
    public static final int EVENT_ALARM_MEDICAL = 106;                           // 医疗报警
    /**
     * Raw alarm record with every value kept as received, including time as a string rather than
     * the long used by the outer event.
     */
    public static class Alarm {
        public String id;
        public String monitorid;
        public String uid;
        public String networktype;
        public int devicetype;
        public String areaid;
        public String code;
        public String location;
        public String type;
        public String time;
    }


    // 主机故障事件
    public static final int EVENT_MALFUNCTION = 201;                             // 主机故障
    public static final int EVENT_BATTERY_POWER_LOW = 202;                       // 电池电量低
    public static final int EVENT_MALFUNCTION_LED = 203;                         // LED故障
    public static final int EVENT_MALFUNCTION_HORN = 204;                        // 警号故障
    public static final int EVENT_MALFUNCTION_BUS = 205;                         // 总线故障
    public static final int EVENT_DETECTOR_OFFLINE = 206;                        // 无线探测器离线
    public static final int EVENT_DETECTOR_MALFUNCTION = 207;                    // 无线探测器故障
    public static final int EVENT_MALFUNCTION_LED_RECOVERY = 208;                // LED故障恢复
    public static final int EVENT_MALFUNCTION_HORN_RECOVERY = 209;               // 警号故障恢复
    public static final int EVENT_MALFUNCTION_BUS_RECOVERY = 210;                // 总线恢复
    public static final int EVENT_DETECTOR_MALFUNCTION_RECOVERY = 211;           // 无线探测器故障恢复
    public static final int EVENT_ALARM_ANTI_TEAR_RECOVERY = 212;                // 防拆告警恢复
    public static final int EVENT_MALFUNCTION_AC_RECOVERY = 213;                 // 交流电恢复
    public static final int EVENT_MALFUNCTION_AC_NO = 214;                       // 无交流电
    public static final int EVENT_MALFUNCTION_WIRELESS_DETECTOR = 215;           // 无线探测器电量低
    public static final int EVENT_UPGRADE_SUCCESS = 216;                         // 升级成功
    public static final int EVENT_PROGRAM_CHANGED = 217;                         // 编程被改动
    public static final int EVENT_DETECTOR_ONLINE = 218;                         // 探测器上线
    public static final int EVENT_DEVICE_REBOOT = 219;                           // 设备重启
    public static final int EVENT_ZONE_HIGH_POWER_CONSUMPTION_ALERT = 220;       // 防区处于传统模式
    public static final int EVENT_APP_UPGRADE_SUCCESS = 221;                     // 固件包升级成功
    public static final int EVENT_BATTERY_POWER_LOW_RECOVERY = 222;               // 电池电量恢复
    public static final int EVENT_POWER_LOW = 223;                               // 主机低电压
    public static final int EVENT_POWER_RECOVERY = 224;                          // 主机电压恢复
    public static final int EVENT_PGM_OPERATOR = 225;                            // PGM操作
    /**
     * Same shape as Alarm, except that the host id is mid and the zone is area rather than
     * monitorid and areaid.
     */
    public static class Malfunction {
        public String id;
        public String mid;
        public String uid;
        public String networktype;
        public int devicetype;
        public String area;
        public String code;
        public String location;
        public String type;
        public String time;
    }

    // 布撤防事件
    public static final int EVENT_ARMING = 301;
    public static final int EVENT_DISARMING = 302;
    public static final int EVENT_ARMING_ZONE = 303;
    public static class ArmingAndDisarming {
        public String id;
        public String mid;
        public String type;
        public String state;
        public String send;
        public String user;
        public String time;
        public int devicetype;
        public String networktype;

        public int getEventMode() {
            // Only a state of exactly "1" gives EVENT_ARMING; "0", "2" or any other text gives
            // EVENT_DISARMING. A null state throws NullPointerException because equals is called
            // on it.
            return state.equals("1") ? EVENT_ARMING : EVENT_DISARMING;
        }

        public boolean isNoticed() {
            // True only when send is exactly "1"; like state, send must be non-null here.
            return send.equals("1");
        }
    }

    // 防区删除事件
    public static final int EVENT_ZONE_DELETE = 401;
    /**
     * Zone-deletion record whose mode never depends on its fields, since getEventMode returns
     * EVENT_ZONE_DELETE unconditionally.
     */
    public static class ZoneDelete {
        public String sn;
        public String mid;
        public String user;
        public int devicetype;
        public String networktype;
        public String areaid;
        public String location;
        public String time;

        public int getEventMode() {
            return EVENT_ZONE_DELETE;
        }
    }

    /**
     * The bypass modes share the 4xx range with zone deletion and are reached through both the
     * code path ("2005", "2004") and the text path.
     */
    public static final int EVENT_ZONE_BYPASS_OPEN = 402; // 防区开路
    public static final int EVENT_ZONE_BYPASS_CLOSE = 403; // 防区旁路

    // 上下线事件
    public static final int EVENT_ONLINE = 310;
    public static final int EVENT_OFFLINE = 312;
    /**
     * Online-state record; signalStrength and online arrive as strings, and only online decides
     * the mode.
     */
    public static class Online {
        public String id;
        public String mid;
        public String uid;
        public String signalStrength;
        public String networktype;
        public int devicetype;
        public String time;
        public String online;

        public int getEventMode() {
            // Compares against the literal "true" case-sensitively, so "TRUE", "1" or "false" all
            // give EVENT_OFFLINE; online must be non-null.
            return online.equals("true") ? EVENT_ONLINE : EVENT_OFFLINE;
        }
    }

    // 字符串转化数值
    public static int getEventType(String code, String text) {
        // A null or empty code skips the table entirely, so the result then rests on the text
        // alone.
        if (TextUtils.isEmpty(code)) {
            return getEventTypeByStr(text);
        }
        // A String switch matches exactly and case-sensitively: "0002" gives
        // EVENT_MALFUNCTION_LED, while "2" or "0002 " reach the default branch. Modes such as
        // EVENT_ONLINE, EVENT_ARMING and EVENT_PROGRAM_CHANGED have no code here and come only
        // from the text fallback.
        switch (code) {
            case "0001":
                return MonitorEvent.EVENT_MALFUNCTION;                    // 主机故障
            case "0002":
                return MonitorEvent.EVENT_MALFUNCTION_LED;                // LED故障
            case "0003":
                return MonitorEvent.EVENT_MALFUNCTION_HORN;               // 警号故障
            case "0004":
                return MonitorEvent.EVENT_MALFUNCTION_BUS;                // 总线故障
            case "0005":
                return MonitorEvent.EVENT_DETECTOR_OFFLINE;               // 无线探测器离线
            case "0006":
                return MonitorEvent.EVENT_DETECTOR_MALFUNCTION;           // 无线探测器故障
            case "0012":
                return MonitorEvent.EVENT_MALFUNCTION_LED_RECOVERY;       // LED故障恢复
            case "0013":
                return MonitorEvent.EVENT_MALFUNCTION_HORN_RECOVERY;      // 警号故障恢复
            case "0014":
                return MonitorEvent.EVENT_MALFUNCTION_BUS_RECOVERY;       // 总线恢复
            case "0015":
                return MonitorEvent.EVENT_DETECTOR_MALFUNCTION_RECOVERY;  // 无线探测器故障恢复
            case "0016":
                return MonitorEvent.EVENT_ALARM_ANTI_TEAR_RECOVERY;       // 防拆告警恢复
            case "0017":
                return MonitorEvent.EVENT_DETECTOR_ONLINE;                // 探测器上线
            case "0020":
                return MonitorEvent.EVENT_MALFUNCTION_AC_RECOVERY;        // 交流电恢复
            case "0021":
                return MonitorEvent.EVENT_MALFUNCTION_AC_NO;              // 无交流电
            case "0022":
                return MonitorEvent.EVENT_BATTERY_POWER_LOW;              // 电池电量低
            case "0023":
                return MonitorEvent.EVENT_MALFUNCTION_WIRELESS_DETECTOR;  // 无线探测器电量低
            case "0024":
                return MonitorEvent.EVENT_APP_UPGRADE_SUCCESS;            // 固件包升级成功
            case "1001":
                return MonitorEvent.EVENT_ALARM_ZONE;                     // 防区报警
            case "1002":
                return MonitorEvent.EVENT_ALARM_ANTI_TEAR;                // 防拆报警
            case "1004":
                return MonitorEvent.EVENT_ALARM_FIRE;                     // 火灾报警
            case "1003":
                return MonitorEvent.EVENT_ALARM_MAJOR;                    // 紧急报警
            case "1005":
                return MonitorEvent.EVENT_ALARM_MEDICAL;                  // 医疗报警
            // This is the only code accepted in both letter cases; every other code containing a
            // letter, such as "200D", must be upper case.
            case "110A":
            case "110a":
                return MonitorEvent.EVENT_ALARM_GAS;                      // 燃气报警
            case "2004":
                return MonitorEvent.EVENT_ZONE_BYPASS_CLOSE;              // 防区旁路
            case "2005":
                return MonitorEvent.EVENT_ZONE_BYPASS_OPEN;               // 防区开路
            // EVENT_ZONE_DELETE and EVENT_PGM_OPERATOR have no phrase in getEventTypeByStr, so
            // these two codes are the only way this method returns them.
            case "200D":
                return MonitorEvent.EVENT_ZONE_DELETE;                    // 防区删除
            case "200F":
                return MonitorEvent.EVENT_PGM_OPERATOR;                    // PGM操作

            // An unlisted code falls back to the text; for example, code "0099" with text "主机上线"
            // still gives EVENT_ONLINE.
            default:
                return getEventTypeByStr(text);
        }
    }

    /**
     * Maps display text to a mode, using exact comparison for the fixed phrases and then substring
     * checks for arming and disarming. Since the exact phrases are all distinct, their order does
     * not change the result.
     */
    private static int getEventTypeByStr(String text) {
        // Null or empty text gives EVENT_MALFUNCTION, the same value as unmatched text, so a
        // missing code together with missing text still classifies as a host fault.
        if (TextUtils.isEmpty(text)) {
            return MonitorEvent.EVENT_MALFUNCTION;
        }
        if (text.equals("主机故障")) {
            return MonitorEvent.EVENT_MALFUNCTION;
        }
        if (text.equals("备用电池电量低")) {
            return MonitorEvent.EVENT_BATTERY_POWER_LOW;
        }
        if (text.equals("LED故障")) {
            return MonitorEvent.EVENT_MALFUNCTION_LED;
        }
        if (text.equals("警号故障")) {
            return MonitorEvent.EVENT_MALFUNCTION_HORN;
        }
        if (text.equals("总线故障")) {
            return MonitorEvent.EVENT_MALFUNCTION_BUS;
        }
        if (text.equals("探测器离线")) {
            return MonitorEvent.EVENT_DETECTOR_OFFLINE;
        }
        if (text.equals("探测器故障")) {
            return MonitorEvent.EVENT_DETECTOR_MALFUNCTION;
        }
        if (text.equals("LED故障恢复")) {
            return MonitorEvent.EVENT_MALFUNCTION_LED_RECOVERY;
        }
        if (text.equals("警号故障恢复")) {
            return MonitorEvent.EVENT_MALFUNCTION_HORN_RECOVERY;
        }
        if (text.equals("总线恢复")) {
            return MonitorEvent.EVENT_MALFUNCTION_BUS_RECOVERY;
        }
        if (text.equals("探测器故障恢复")) {
            return MonitorEvent.EVENT_DETECTOR_MALFUNCTION_RECOVERY;
        }
        if (text.equals("防拆告警恢复")) {
            return MonitorEvent.EVENT_ALARM_ANTI_TEAR_RECOVERY;
        }
        if (text.equals("交流电恢复")) {
            return MonitorEvent.EVENT_MALFUNCTION_AC_RECOVERY;
        }
        if (text.equals("无交流电")) {
            return MonitorEvent.EVENT_MALFUNCTION_AC_NO;
        }
        if (text.equals("无线探测器电量低")) {
            return MonitorEvent.EVENT_MALFUNCTION_WIRELESS_DETECTOR;
        }
        if (text.equals("升级成功")) {
            return MonitorEvent.EVENT_UPGRADE_SUCCESS;
        }
        if (text.equals("编程被改动")) {
            return MonitorEvent.EVENT_PROGRAM_CHANGED;
        }
        if (text.equals("防区开路")) {
            return MonitorEvent.EVENT_ZONE_BYPASS_OPEN;
        }
        if (text.equals("防区旁路")) {
            return MonitorEvent.EVENT_ZONE_BYPASS_CLOSE;
        }
        if (text.equals("探测器上线")) {
            return MonitorEvent.EVENT_DETECTOR_ONLINE;
        }
        if (text.equals("防区处于传统模式")) {
            return MonitorEvent.EVENT_ZONE_HIGH_POWER_CONSUMPTION_ALERT;
        }
        if (text.equals("防拆报警")) {
            return MonitorEvent.EVENT_ALARM_ANTI_TEAR;
        }
        if (text.equals("火灾报警")) {
            return MonitorEvent.EVENT_ALARM_FIRE;
        }
        if (text.equals("紧急报警")) {
            return MonitorEvent.EVENT_ALARM_MAJOR;
        }
        if (text.equals("医疗报警")) {
            return MonitorEvent.EVENT_ALARM_MEDICAL;
        }
        if (text.equals("防区报警")) {
            return MonitorEvent.EVENT_ALARM_ZONE;
        }
        if (text.equals("燃气报警")) {
            return MonitorEvent.EVENT_ALARM_GAS;
        }
        // Each of the online and offline modes accepts two different phrases.
        if (text.equals("主机上线") || text.equals("防盗器上线")) {
            return MonitorEvent.EVENT_ONLINE;
        }
        if (text.equals("主机离线") || text.equals("防盗器离线")) {
            return MonitorEvent.EVENT_OFFLINE;
        }
        // Substring checks run last, so the exact phrases above take priority. Arming is tested
        // first, but a text such as "布撤防" contains "撤防" and not "布防" (those characters are not
        // adjacent), so it yields EVENT_DISARMING.
        if (text.contains("布防")) {
            return MonitorEvent.EVENT_ARMING;
        }
        if (text.contains("撤防")) {
            return MonitorEvent.EVENT_DISARMING;
        }
        // Any text that matched nothing ends here as EVENT_MALFUNCTION rather than EVENT_UNKNOWN.
        return MonitorEvent.EVENT_MALFUNCTION;
    }

}
