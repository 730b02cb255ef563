/*
 * Applies a batch of incremental changes from the server to the local monitor, contact and camera
 * tables and records when the sync happened. Both overloads hand the parsed object to
 * handleJsonObject on the io scheduler. It runs syncData for each entry of "data", which
 * dispatches on "Table" to syncMonitor, syncContacts or syncCamera, and it finally saves a sync
 * time. No result is posted, and the subscription has no error consumer.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.model.MonitorInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Route(path = "/socket/handler/300084")
public class DataSyncHandler extends AbstractHandler {
    /**
     * Table names as sent in each entry's "Table" field; TABLE_CONTACTS maps the "WeidunUser"
     * table onto ContactsDB.
     */
    final private String TABLE_MONITOR = "Monitor";
    final private String TABLE_CONTACTS = "WeidunUser";
    final private String TABLE_CAMERA = "Camera";
    /**
     * Compared with the lower-cased "Action", so "delete" matches in any letter case.
     */
    final private String ACTION_DELETE = "delete";

    @Override
    public void handle(int messageId, String message) {
        RxObservable.just(message)
                .map(it -> JsonHelper.parse(it, JSONObject.class))
                .observeOn(AppSchedulers.io())
                .subscribeOn(AppSchedulers.io())
                .subscribe(this::handleJsonObject);

    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {
        RxObservable.just(jsonObject)
                .observeOn(AppSchedulers.io())
                .subscribeOn(AppSchedulers.io())
                .subscribe(this::handleJsonObject);
    }

    private void handleJsonObject(JSONObject jsonObject) {
        JSONArray data = jsonObject.getJSONArray("data");
        if (data != null && data.size() > 0) {
            for (JSONObject item : (Iterable<JSONObject>) (Iterable) data) {
                syncData(item);
            }
        }

        // Runs after all entries, so it overwrites whatever syncData stored for each entry.
        saveSyncTime(jsonObject);
    }

    private void syncData(JSONObject jsonObject) {
        String table = jsonObject.getString("Table");
        // "Action" must be present, because toLowerCase is called on it before any check.
        String action = jsonObject.getString("Action").toLowerCase();
        String id = jsonObject.getString("Tid");
        JSONObject record = jsonObject.getJSONObject("Msg");

        if (!TextUtils.isEmpty(table)) {
            // Tables other than the three constants are ignored, but those entries still reach
            // saveSyncTime below.
            switch (table) {
                case TABLE_MONITOR:
                    syncMonitor(action, id, record);
                    break;
                case TABLE_CONTACTS:
                    syncContacts(action, id, record);
                    break;
                case TABLE_CAMERA:
                    syncCamera(action, id, record);
                    break;
            }

            // Stores the entry's own "time", or the current time if it has none, for each entry
            // with a non-empty table.
            saveSyncTime(jsonObject);
        }
    }

    private void syncMonitor(String action, String id, JSONObject record) {
        if (action.equals(ACTION_DELETE)) {
            MonitorDB.deleteMonitor(id);
        } else {
            MonitorDB.saveMonitorInfo(mapMonitorInfo(record));
        }
    }

    /**
     * Requires a non-null record. Numeric fields read with getIntValue default to 0 when missing,
     * and the "areamaps" and "member" arrays are stored as JSON text, or null when absent.
     */
    private MonitorInfo mapMonitorInfo(JSONObject record) {
        MonitorInfo monitor = new MonitorInfo();
        monitor.id = record.getString("id");
        monitor.fxType = record.getIntValue("fxtype");
        monitor.monitorName = record.getString("monitorname");
        monitor.sn = record.getString("sn");
        monitor.ipsn = record.getString("ipsn");
        monitor.tel = record.getString("tel");
        monitor.monitorMobile = record.getString("monitormobile");
        monitor.address = record.getString("address");
        monitor.shopPhoto = record.getString("shopphoto");
        monitor.type = record.getIntValue("type");
        monitor.begin = record.getIntValue("begin");
        monitor.end = record.getIntValue("end");
        monitor.remark = record.getString("remark");
        monitor.center = record.getString("center");
        JSONArray areaMaps = record.getJSONArray("areamaps");
        monitor.areaMap = areaMaps != null ? areaMaps.toJSONString() : null;
        JSONArray members = record.getJSONArray("member");
        monitor.member = members != null ? members.toJSONString() : null;
        monitor.businessScope = record.getString("jytype");
        monitor.number = record.getString("indexnumber");

        // gps is [longitude, latitude]
        JSONArray gps = record.getJSONArray("gps");
        List<Double> gpsInfo = gps != null ? JsonHelper.parseArray(
                gps.toJSONString(),
                Double.class) : new ArrayList<>();
        // Only an array of exactly two numbers is used: [120.1, 30.2] gives longitude 120.1 and
        // latitude 30.2, while a missing or wrong-length array stores 0 for both.
        if (gpsInfo.size() == 2) {
            monitor.latitude = gpsInfo.get(1);
            monitor.longitude = gpsInfo.get(0);
        } else {
            monitor.latitude = 0d;
            monitor.longitude = 0d;
        }
        return monitor;
    }

    private void syncContacts(String action, String id, JSONObject record) {
        if (action.equals(ACTION_DELETE)) {
            ContactsDB.deleteContactInfo(id);
        } else {
            ContactInfo info = new ContactInfo();
            info.setName(record.getString("name"));
            info.setId(record.getString("id"));
            info.setMobile(record.getString("mobile"));
            info.setAvatar(record.getString("avatar"));

            JSONArray roles = record.getJSONArray("roles");
            // Unlike the other contact handlers, a missing or empty roles array leaves roles unset
            // instead of setting an empty list.
            if (roles != null && roles.size() > 0) {
                List<Integer> roleList = new ArrayList<>();
                for (Integer role : (Iterable<Integer>) (Iterable) roles) {
                    roleList.add(role);
                }
                info.setRoles(roleList);
            }

            ContactsDB.saveContacts(info);
        }
    }

    private void syncCamera(String action, String id, JSONObject record) {
        // Only deletions act on cameras; any other action leaves CameraDB untouched.
        if (action.equals(ACTION_DELETE)) {
            CameraDB.deleteCamera(id);
        }
    }

    /**
     * The value is stored under the fixed key "ddt_v2", and each call overwrites the previous one.
     * Example: entries with times A and B, followed by a top-level message without "time", store
     * A, then B, then the current time, so the current time is what remains.
     */
    private void saveSyncTime(JSONObject jsonObject) {
        String time = jsonObject.containsKey("time") ?
                jsonObject.getString("time") :
                DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss");

        SharedPreferencesManager.saveString("ddt_v2", time);
    }
}
