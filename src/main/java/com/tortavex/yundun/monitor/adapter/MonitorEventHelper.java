/*
 * Maps numeric event types from MonitorEvent to drawable ids for event list icons.
 * MonitorEventAdapter calls it after deriving the type from an event's code and type. The mapping
 * is a single stateless static switch. Several types share one icon, and any type not listed falls
 * back to a generic icon.
 */
package com.tortavex.yundun.monitor.adapter;

import android.support.annotation.DrawableRes;

import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.yundun.monitor.R;

public class MonitorEventHelper {

    // Maps an event type code (see MonitorEvent.getEventType) to its icon
    @DrawableRes
    public static int getEventIconId(int eventType) {
        // Every branch, the default included, assigns iconId, so it is always set before the
        // return.
        int iconId;
        switch (eventType) {
            case MonitorEvent.EVENT_ALARM_ZONE:
                iconId = R.drawable.monitor_event_alarm;
                break;
            case MonitorEvent.EVENT_ALARM_ANTI_TEAR:
                iconId = R.drawable.monitor_event_alarm_anti_tear;
                break;
            case MonitorEvent.EVENT_ALARM_ANTI_TEAR_RECOVERY:
                iconId = R.drawable.monitor_event_alarm_anti_tear_recovery;
                break;
            case MonitorEvent.EVENT_ALARM_FIRE:
                iconId = R.drawable.monitor_event_alarm_fire;
                break;
            case MonitorEvent.EVENT_ALARM_MEDICAL:
                iconId = R.drawable.monitor_event_alarm_medical;
                break;
            case MonitorEvent.EVENT_ALARM_MAJOR:
                iconId = R.drawable.monitor_event_alarm_major;
                break;
            case MonitorEvent.EVENT_ALARM_GAS:
                iconId = R.drawable.monitor_event_alarm_gas;
                break;
            case MonitorEvent.EVENT_PROGRAM_CHANGED:
                iconId = R.drawable.monitor_event_program;
                break;
            // Wireless detector malfunction falls through to power low, so both show the low-power
            // icon.
            case MonitorEvent.EVENT_MALFUNCTION_WIRELESS_DETECTOR:
            case MonitorEvent.EVENT_POWER_LOW:
                iconId = R.drawable.monitor_event_power_low;
                break;
            case MonitorEvent.EVENT_POWER_RECOVERY:
                iconId = R.drawable.monitor_event_power_low_recovery;
                break;
            // Seven types share the general malfunction icon, among them upgrade success, high
            // power consumption and zone delete, not only failure events.
            case MonitorEvent.EVENT_MALFUNCTION:
            case MonitorEvent.EVENT_MALFUNCTION_LED:
            case MonitorEvent.EVENT_MALFUNCTION_HORN:
            case MonitorEvent.EVENT_DETECTOR_MALFUNCTION:
            case MonitorEvent.EVENT_UPGRADE_SUCCESS:
            case MonitorEvent.EVENT_ZONE_HIGH_POWER_CONSUMPTION_ALERT:
            case MonitorEvent.EVENT_ZONE_DELETE:
                iconId = R.drawable.monitor_event_malfunction;
                break;
            // Bus malfunction alone gets its own icon, while its recovery shares the common
            // recovery icon below.
            case MonitorEvent.EVENT_MALFUNCTION_BUS:
                iconId = R.drawable.monitor_event_malfunction_bus;
                break;
            // LED, horn, bus and detector recoveries share one recovery icon. AC, power and
            // battery recoveries each have their own icon elsewhere in the switch.
            case MonitorEvent.EVENT_MALFUNCTION_LED_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_HORN_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_BUS_RECOVERY:
            case MonitorEvent.EVENT_DETECTOR_MALFUNCTION_RECOVERY:
                iconId = R.drawable.monitor_event_malfunction_recovery;
                break;
            case MonitorEvent.EVENT_BATTERY_POWER_LOW:
                iconId = R.drawable.monitor_event_battery_power_low;
                break;
            case MonitorEvent.EVENT_BATTERY_POWER_LOW_RECOVERY:
                iconId = R.drawable.monitor_event_battery_power_low_recovery;
                break;
            case MonitorEvent.EVENT_DETECTOR_OFFLINE:
                iconId = R.drawable.monitor_event_detector_offline;
                break;
            case MonitorEvent.EVENT_DETECTOR_ONLINE:
                iconId = R.drawable.monitor_event_detector_online;
                break;
            case MonitorEvent.EVENT_MALFUNCTION_AC_NO:
                iconId = R.drawable.monitor_event_no_ac;
                break;
            case MonitorEvent.EVENT_MALFUNCTION_AC_RECOVERY:
                iconId = R.drawable.monitor_event_no_ac_recovery;
                break;
            // PGM operations use a drawable outside the monitor_event_ naming that the other cases
            // follow.
            case MonitorEvent.EVENT_PGM_OPERATOR:
                iconId = R.drawable.pgm;
                break;
            case MonitorEvent.EVENT_ONLINE:
                iconId = R.drawable.monitor_event_online;
                break;
            case MonitorEvent.EVENT_OFFLINE:
                iconId = R.drawable.monitor_event_offline;
                break;
            case MonitorEvent.EVENT_ARMING:
                iconId = R.drawable.monitor_event_arming;
                break;
            case MonitorEvent.EVENT_DISARMING:
                iconId = R.drawable.monitor_event_disarming;
                break;
            case MonitorEvent.EVENT_ARMING_ZONE:
                iconId = R.drawable.monitor_event_arming_zone;
                break;
            case MonitorEvent.EVENT_ZONE_BYPASS_CLOSE:
                iconId = R.drawable.monitor_event_zone_bypass;
                break;
            case MonitorEvent.EVENT_ZONE_BYPASS_OPEN:
                iconId = R.drawable.monitor_event_zone_bypass_open;
                break;
            // Any value MonitorEvent.getEventType returns that no case names gets the generic icon
            // rather than an error.
            default:
                iconId = R.drawable.monitor_event_other;
                break;
        }
        return iconId;
    }

}
