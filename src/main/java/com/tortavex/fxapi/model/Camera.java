/*
 * Camera record whose passWay string holds its channels as a JSON array. getChannels parses that
 * array into CameraChannel objects stamped with this cameraId. channelListToJsonArrayString builds
 * the same kind of array text by hand from a channel list. Both use the same keys with two
 * differences: CameraId is written but never read back, and CameraNo is written quoted but read
 * through getIntValue.
 */
package com.tortavex.fxapi.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.component.ys.CameraChannel;

import java.util.ArrayList;

/**
 * 摄像机信息
 */
public class Camera {
    /**
     * 设备SN号
     */
    public String cameraId;

    /**
     * 摄像机密码
     */
    public String cameraPwd;

    /**
     * 通道信息（JSON数组）
     */
    public String passWay;

    /**
     * 所属企业
     */
    public String company;

    /**
     * 摄像机类型
     */
    public String cameraType;

    /**
     * 监控ID
     */
    public String monitorId;

    @SuppressWarnings("unchecked")
    public ArrayList<CameraChannel> getChannels() {
        ArrayList<CameraChannel> list = new ArrayList<>();
        // A null or empty passWay gives an empty list, never null.
        if (!TextUtils.isEmpty(passWay)) {
            JSONArray array = JsonHelper.parse(passWay, JSONArray.class);
            if (array != null && array.size() > 0) {
                // The cast through raw Iterable assumes every element is a JSON object; any other
                // element throws ClassCastException here.
                for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {
                    CameraChannel channel = new CameraChannel();
                    // getIntValue yields 0 for a missing key, and getString yields null.
                    channel.setNo(object.getIntValue("CameraNo"));
                    channel.setName(object.getString("CameraName"));
                    channel.setLevel(object.getIntValue("VideoLevel"));
                    channel.setLinkage(object.getIntValue("IsInUse"));
                    channel.setUrl(object.getString("VideoUrl"));
                    channel.setDeviceSn(cameraId);
                    list.add(channel);
                }
            }
        }
        return list;
    }

    public String channelListToJsonArrayString(ArrayList<CameraChannel> cameraChannels) {
        // A null or empty list returns here. This also keeps the comma removal below from deleting
        // the opening bracket.
        if (cameraChannels == null || cameraChannels.size() == 0)
            return "[]";
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (CameraChannel channel : cameraChannels) {
            builder.append("{");
            builder.append("\"CameraNo\":\"").append(channel.getNo()).append("\"");
            builder.append(",\"CameraId\":\"").append(channel.getId()).append("\"");
            builder.append(",\"CameraName\":\"").append(channel.getName()).append("\"");
            builder.append(",\"VideoLevel\":").append(channel.getLevel());
            builder.append(",\"VideoUrl\":\"").append(channel.getUrl()).append("\"");
            builder.append(",\"IsInUse\":").append(channel.getLinkage());
            builder.append("},");
        }
        // Drops the comma after the last object, e.g. "[{a},{b}," becomes "[{a},{b}" before the
        // closing bracket is added.
        builder.deleteCharAt(builder.length() - 1);
        builder.append("]");
        return builder.toString();
    }
}
