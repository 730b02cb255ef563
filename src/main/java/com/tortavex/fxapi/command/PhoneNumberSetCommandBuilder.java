/*
 * Builds the PHONE_NUMBER_SET body, which carries the same identifying fields as the phone-number
 * get request plus a "phoneNumbers" array. The array text is assembled first in a separate
 * StringBuilder, stripped of its trailing comma, and then spliced into the object string.
 */
package com.tortavex.fxapi.command;

import java.util.ArrayList;

public class PhoneNumberSetCommandBuilder extends CommandBuilder {
    private String sn;
    private String monitorId;
    private String uid;
    private String userMobile;
    /**
     * A null list sends "phoneNumbers":[], and each entry is quoted but otherwise written as
     * given.
     */
    private ArrayList<String> phoneNumbers;

    public String getSn() {
        return sn;
    }

    public PhoneNumberSetCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public PhoneNumberSetCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public PhoneNumberSetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public PhoneNumberSetCommandBuilder setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        return this;
    }

    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public PhoneNumberSetCommandBuilder setPhoneNumbers(ArrayList<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
        return this;
    }

    @Override
    public String getContent() {
        StringBuilder list = new StringBuilder();
        if (phoneNumbers != null) {
            // With ["123","456"] this loop produces "123","456", including a trailing comma.
            for (String item : phoneNumbers) {
                list.append("\"").append(item).append("\",");
            }
            String temp = list.toString();
            // An empty list leaves the text empty, so this check skips the trim instead of cutting
            // a character that is not there.
            if (temp.endsWith(",")) {
                // list.length() equals temp.length() here, so the substring drops exactly the
                // final comma.
                list = new StringBuilder(temp.substring(0, list.length() - 1));
            }
        }
        return "{" +
                "\"sn\":\"" + sn + "\"" +
                ",\"id\":\"" + monitorId + "\"" +
                ",\"uid\":\"" + uid + "\"" +
                ",\"mobile\":\"" + userMobile + "\"" +
                ",\"usertype\":\"" + "APP" + "\"" +
                ",\"phoneNumbers\":[" + list + "]" +
                "}";
    }

    @Override
    public int getCode() {
        return CommandCode.PHONE_NUMBER_SET;
    }
}
