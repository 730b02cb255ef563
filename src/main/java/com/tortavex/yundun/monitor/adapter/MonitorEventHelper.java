package com.tortavex.yundun.monitor.adapter;

import android.support.annotation.DrawableRes;

import com.tortavex.yundun.monitor.R;

/**
 * Static lookup from event type codes to drawable icons. Several codes share one icon.
 */
public class MonitorEventHelper {

    // Maps an event type code (see MonitorEvent.getEventType) to its icon
    @DrawableRes
    public static int getEventIconId(int eventType) {
        int iconId;
        // A new event type shows the generic icon until a case is added here.
        switch (eventType) {
            // Codes 101 to 107 map to alarm icons. 103 has no case and falls to the default.
            case 101:
                iconId = R.drawable.monitor_event_alarm;
                break;
            case 102:
                iconId = R.drawable.monitor_event_alarm_anti_tear;
                break;
            // 212 uses the recovery version of the anti-tear alarm icon.
            case 212:
                iconId = R.drawable.monitor_event_alarm_anti_tear_recovery;
                break;
            case 104:
                iconId = R.drawable.monitor_event_alarm_fire;
                break;
            case 106:
                iconId = R.drawable.monitor_event_alarm_medical;
                break;
            case 105:
                iconId = R.drawable.monitor_event_alarm_major;
                break;
            case 107:
                iconId = R.drawable.monitor_event_alarm_gas;
                break;
            case 217:
                iconId = R.drawable.monitor_event_program;
                break;
            // Both 215 and 223 map to the same low-power icon.
            case 215:
            case 223:
                iconId = R.drawable.monitor_event_power_low;
                break;
            case 224:
                iconId = R.drawable.monitor_event_power_low_recovery;
                break;
            // All of these codes share the generic malfunction icon.
            case 201:
            case 203:
            case 204:
            case 207:
            case 216:
            case 220:
            case 401:
                iconId = R.drawable.monitor_event_malfunction;
                break;
            case 205:
                iconId = R.drawable.monitor_event_malfunction_bus;
                break;
            // 208 to 211 all map to the malfunction recovery icon.
            case 208:
            case 209:
            case 210:
            case 211:
                iconId = R.drawable.monitor_event_malfunction_recovery;
                break;
            case 202:
                iconId = R.drawable.monitor_event_battery_power_low;
                break;
            case 222:
                iconId = R.drawable.monitor_event_battery_power_low_recovery;
                break;
            case 206:
                iconId = R.drawable.monitor_event_detector_offline;
                break;
            case 218:
                iconId = R.drawable.monitor_event_detector_online;
                break;
            case 214:
                iconId = R.drawable.monitor_event_no_ac;
                break;
            case 213:
                iconId = R.drawable.monitor_event_no_ac_recovery;
                break;
            case 225:
                iconId = R.drawable.pgm;
                break;
            case 310:
                iconId = R.drawable.monitor_event_online;
                break;
            case 312:
                iconId = R.drawable.monitor_event_offline;
                break;
            case 301:
                iconId = R.drawable.monitor_event_arming;
                break;
            case 302:
                iconId = R.drawable.monitor_event_disarming;
                break;
            case 303:
                iconId = R.drawable.monitor_event_arming_zone;
                break;
            case 403:
                iconId = R.drawable.monitor_event_zone_bypass;
                break;
            case 402:
                iconId = R.drawable.monitor_event_zone_bypass_open;
                break;
            // Any code not listed above, including negative values, maps to this icon.
            default:
                iconId = R.drawable.monitor_event_other;
                break;
        }
        return iconId;
    }

}
