/*
 * Builds the content of a CAMERA_UPDATE command that sends a camera device together with its
 * channels in one JSON object. getContent first runs Ensure checks on uid, monitorId, sn, authCode
 * and a non-empty channel list. It then writes the top-level fields and one data entry per
 * CameraChannel. The serial sn appears under caramid at the top and as devicesn in every entry.
 */
package com.tortavex.fxapi.command;

import com.tortavex.component.ys.CameraChannel;
import com.tortavex.core.Ensure;

import java.util.ArrayList;

public class CameraUpdateCommandBuilder extends CommandBuilder {
    private ArrayList<CameraChannel> channels;
    private int authorize;
    private String authCode;
    private String sn;
    private String monitorId;
    private String uid;

    public String getUid() {
        return uid;
    }

    public CameraUpdateCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public CameraUpdateCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public CameraUpdateCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getAuthCode() {
        return authCode;
    }

    public CameraUpdateCommandBuilder setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    public int getAuthorize() {
        return authorize;
    }

    public CameraUpdateCommandBuilder setAuthorize(int authorize) {
        this.authorize = authorize;
        return this;
    }

    public ArrayList<CameraChannel> getChannels() {
        return channels;
    }

    public CameraUpdateCommandBuilder setChannels(ArrayList<CameraChannel> channels) {
        this.channels = channels;
        return this;
    }

    @Override
    public String getContent() {

        Ensure.isNotEmpty(uid, "缺少参数uid");
        Ensure.isNotEmpty(monitorId, "请指定商户");
        Ensure.isNotEmpty(sn, "缺少参数sn");
        Ensure.isNotEmpty(authCode, "缺少参数authCode");
        Ensure.isTrue(channels != null && channels.size() > 0, "请获取通道");

        // Closes a quoted value and adds the separator, so each field ends as "value", ready for
        // the next key.
        final String comma = "\",";

        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"uid\":\"").append(uid).append(comma)
                .append("\"mid\":\"").append(monitorId).append(comma)
                .append("\"caramid\":\"").append(sn).append(comma)
                .append("\"carampwd\":\"").append(authCode).append(comma)
                .append("\"authorize\":\"").append(authorize).append(comma)
                .append("\"data\":[");

        for (CameraChannel channel : channels) {
            builder.append("{")
                    .append("\"devicesn\":\"").append(sn).append(comma)
                    .append("\"cameraname\":\"").append(channel.getName()).append(comma)
                    .append("\"videourl\":\"").append(channel.getUrl()).append(comma)
                    .append("\"cameraid\":\"").append(comma)
                    .append("\"camerano\":").append(channel.getNo()).append(",")
                    .append("\"videolevel\":").append(channel.getLevel()).append(",")
                    .append("\"isinuse\":").append(channel.getLinkage())
                    .append("},");
        }
        // After at least one entry the builder ends with the comma from "}," and it is removed
        // before "]". If the loop appended nothing, the builder ends with "[" and only "]" is
        // added. E.g. one channel yields "data":[{...}]}.
        if (builder.charAt(builder.length() - 1) == ',') {
            builder = builder.deleteCharAt(builder.length() - 1);
            builder.append("]");
        } else {
            builder.append("]");
        }
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.CAMERA_UPDATE;
    }
}
