package com.tortavex.fxapi.command;

public class AlarmHandleCommandBuilder extends CommandBuilder {

    private String uid;
    private String name;
    private String mid;
    private int server;
    private String result;
    private String remark;
    private String pictures;
    private String mobile;
    private String monitorName;
    private boolean isMisreport;

    public AlarmHandleCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AlarmHandleCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public AlarmHandleCommandBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AlarmHandleCommandBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public AlarmHandleCommandBuilder setServer(int server) {
        this.server = server;
        return this;
    }

    public AlarmHandleCommandBuilder setResult(String result) {
        this.result = result;
        return this;
    }

    public AlarmHandleCommandBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public AlarmHandleCommandBuilder setPictures(String pictures) {
        this.pictures = pictures;
        return this;
    }

    public AlarmHandleCommandBuilder setMonitorName(String monitorName) {
        this.monitorName = monitorName;
        return this;
    }

    public AlarmHandleCommandBuilder setIsMisreport(boolean isMisreport) {
        this.isMisreport = isMisreport;
        return this;
    }

    @Override
    public String getContent() {
        return "{" +
                "\"mobile\":\"" + esc(mobile) + "\"" +
                ",\"uid\":\"" + esc(uid) + "\"" +
                ",\"name\":\"" + esc(name) + "\"" +
                ",\"mid\":\"" + esc(mid) + "\"" +
                ",\"server\":\"" + server + "\"" +
                ",\"result\":\"" + esc(result) + "\"" +
                ",\"remark\":\"" + esc(remark) + "\"" +
                ",\"picture\":\"" + esc(pictures) + "\"" +
                ",\"monitorname\":\"" + esc(monitorName) + "\"" +
                ",\"misreport\":\"" + (isMisreport ? "1" : "0") + "\"" +
                "}";
    }

    private static String esc(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public int getCode() {
        return 300018;
    }
}
