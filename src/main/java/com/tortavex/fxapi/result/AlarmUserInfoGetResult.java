/*
 * Fetch response carrying an AlarmUserInfo through a getter and setter; the field stays null until
 * it is set.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.AlarmUserInfo;

public class AlarmUserInfoGetResult extends Result {
    private AlarmUserInfo alarmUserInfo;

    public AlarmUserInfo getAlarmUserInfo() {
        return alarmUserInfo;
    }

    public void setAlarmUserInfo(AlarmUserInfo alarmUserInfo) {
        this.alarmUserInfo = alarmUserInfo;
    }
}
