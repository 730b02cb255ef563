/*
 * Builds an AttendanceRecordList from an attendance-record reply and posts it. Parsing and mapping
 * run on AppSchedulers.io(), and delivery happens on AppSchedulers.main(), so post is called from
 * that scheduler. A reply with no "data" key is dropped by the filter, and nothing is posted for
 * it.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.AttendanceRecord;
import com.tortavex.fxapi.model.AttendanceRecordList;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300096")
public class AttendanceRecordListGetHandler extends AbstractHandler {

    public AttendanceRecordListGetHandler() {
    }

    @Override
    public void handle(int QuestLine, String message) {
        Observable.just(message)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .filter(json -> json.containsKey("data"))
                .map(json -> mapAttendanceRecordList(json))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(data -> post(data), throwable -> Logger.e(throwable));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        Observable.just(message)
                .filter(json -> json.containsKey("data"))
                .map(json -> mapAttendanceRecordList(json))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(data -> post(data), throwable -> Logger.e(throwable));
    }

    private AttendanceRecordList mapAttendanceRecordList(JSONObject json) {
        JSONArray recordArray = json.getJSONArray("data");
        AttendanceRecordList records = new AttendanceRecordList();
        // A "data" key whose value is null passes the filter but yields an empty list rather than
        // an error.
        if (recordArray != null) {
            for (JSONObject recordJson : (Iterable<JSONObject>) (Iterable) recordArray) {
                AttendanceRecord record = new AttendanceRecord();
                record.action = recordJson.getString("action");
                record.address = recordJson.getString("address");
                record.mobile = recordJson.getString("mobile");
                record.time = recordJson.getString("time");

                JSONArray gpsArray = recordJson.getJSONArray("gps");
                // Coordinates are taken only when "gps" holds exactly two entries, longitude
                // first. For example, [120.15, 30.28] sets longitude 120.15 and latitude 30.28.
                // Any other length leaves both fields untouched.
                if (gpsArray != null && gpsArray.size() == 2) {
                    record.longitude = gpsArray.getDoubleValue(0);
                    record.latitude = gpsArray.getDoubleValue(1);
                }
                records.add(record);
            }
        }
        return records;
    }
}
