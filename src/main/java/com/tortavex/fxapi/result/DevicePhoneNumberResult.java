/*
 * Response holding a device's phone numbers together with its sn, alarm-device serial, a separate
 * count and its own success flag.
 */
package com.tortavex.fxapi.result;

import java.util.ArrayList;

public class DevicePhoneNumberResult extends Result {
    private ArrayList<String> phoneNumbers;

    /**
     * alarmDeviceSn : 865017
     *
     * sn
     */

    private String sn;
    private String alarmDeviceSn;
    /**
     * This is stored apart from phoneNumbers, and nothing here keeps it equal to the list's size.
     */
    private int phoneNumberCount;
    /**
     * This is separate from the inherited ok field: setSuccess writes only this flag, and
     * isSuccess reads only this flag.
     */
    private boolean isSuccess;

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAlarmDeviceSn() {
        return alarmDeviceSn;
    }

    public void setAlarmDeviceSn(String alarmDeviceSn) {
        this.alarmDeviceSn = alarmDeviceSn;
    }

    public int getPhoneNumberCount() {
        return phoneNumberCount;
    }

    public void setPhoneNumberCount(int phoneNumberCount) {
        this.phoneNumberCount = phoneNumberCount;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
