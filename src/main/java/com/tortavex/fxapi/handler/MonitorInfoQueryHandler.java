/*
 * Downloads the monitor list page by page. A reply page may announce a total, its "data" entries
 * are stored in MonitorDB and posted as progress, and the id of the last entry is used to request
 * the next page through CommandPost. An empty or missing page posts a stop result, and no further
 * request is sent from that page. Every reply also stores its "time" under "ddt_v2". The results
 * carry FLAG_START, FLAG_PROGRESS or FLAG_STOP.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorGetCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorInfoGetResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/socket/handler/300082")
public class MonitorInfoQueryHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        Observable.just(content)
                .map(json -> mapJsonObject(json))
                .subscribe(this::handle, Logger::e);
    }

    @Override
    public void handle(Context context, Command command, JSONObject data) {
        Observable.just(data)
                .subscribe(this::handle, Logger::e);
    }

    /**
     * The steps run in order: start, then either stop or progress plus the next request, then the
     * download time. The time is saved even on the last, empty page.
     */
    private void handle(JSONObject ret) {
        postStart(ret);
        JSONArray data = ret.getJSONArray("data");
        if (data == null || data.size() == 0) {
            postStop();
        } else {
            postData(data);
        }
        saveDownloadTime(ret);
    }

    /**
     * A start result is posted only when "total" is present and greater than zero, so a page with
     * total 0 or no total posts nothing here. Any page that carries a positive total posts a start
     * again.
     */
    private void postStart(JSONObject ret) {
        if (ret.containsKey("total")) {
            int totalCount = ret.getInteger("total");
            if (totalCount > 0) {
                MonitorInfoGetResult result = new MonitorInfoGetResult();
                result.flag = MonitorInfoGetResult.FLAG_START;
                result.count = totalCount;
                post(result);
            }
        }
    }

    private void postStop() {
        MonitorInfoGetResult result = new MonitorInfoGetResult();
        result.flag = MonitorInfoGetResult.FLAG_STOP;
        post(result);
    }

    /**
     * Each entry is saved as soon as it is mapped, and the whole page is posted once afterwards.
     * lastId ends as the id of the final entry and becomes the cursor for the next request.
     */
    private void postData(JSONArray data) {
        String lastId = null;
        List<MonitorInfo> monitorInfoList = new ArrayList<>();
        for (JSONObject d : (Iterable<JSONObject>) (Iterable) data) {
            MonitorInfo monitorInfo = mapMonitorInfo(d);
            lastId = monitorInfo.id;
            monitorInfoList.add(monitorInfo);
            MonitorDB.saveMonitorInfo(monitorInfo);
        }
        postData(monitorInfoList);
        getMoreMonitors(lastId);
    }

    /**
     * "areamaps" and "member" are kept as JSON text. The "gps" array is longitude then latitude,
     * so [120.1, 30.2] sets longitude 120.1 and latitude 30.2. Any other length sets both to 0.
     * Missing integer keys read as 0 through getIntValue.
     */
    private MonitorInfo mapMonitorInfo(JSONObject d) {
        MonitorInfo monitorInfo = new MonitorInfo();
        monitorInfo.id = d.getString("id");
        monitorInfo.fxType = d.getIntValue("fxtype");
        monitorInfo.monitorName = d.getString("monitorname");
        monitorInfo.sn = d.getString("sn");
        monitorInfo.ipsn = d.getString("ipsn");
        monitorInfo.tel = d.getString("tel");
        monitorInfo.monitorMobile = d.getString("monitormobile");
        monitorInfo.address = d.getString("address");
        monitorInfo.shopPhoto = d.getString("shopphoto");
        monitorInfo.type = d.getIntValue("type");
        monitorInfo.begin = d.getIntValue("begin");
        monitorInfo.end = d.getIntValue("end");
        monitorInfo.remark = d.getString("remark");
        monitorInfo.center = d.getString("center");
        monitorInfo.areaMap = d.getJSONArray("areamaps").toJSONString();
        monitorInfo.member = d.getJSONArray("member").toJSONString();
        monitorInfo.businessScope = d.getString("jytype");
        monitorInfo.number = d.getString("indexnumber");
        // gps 数组为 [经度, 纬度]
        List<Double> gps = JsonHelper.parseArray(d.getJSONArray("gps").toJSONString(), Double.class);
        if (gps.size() == 2) {
            monitorInfo.latitude = gps.get(1);
            monitorInfo.longitude = gps.get(0);
        } else {
            monitorInfo.latitude = monitorInfo.longitude = 0d;
        }
        return monitorInfo;
    }

    private void postData(List<MonitorInfo> monitorInfoList) {
        MonitorInfoGetResult monitorInfoGetResult = new MonitorInfoGetResult();
        monitorInfoGetResult.flag = MonitorInfoGetResult.FLAG_PROGRESS;
        monitorInfoGetResult.data = monitorInfoList;
        post(monitorInfoGetResult);
    }

    /**
     * An empty lastId, such as an id missing on the final entry, stops the paging. Otherwise the
     * next page after lastId is requested for the user held in Global.userInfo.
     */
    private void getMoreMonitors(String lastId) {
        if (TextUtils.isEmpty(lastId)) return;
        CommandPost.post(new MonitorGetCommandBuilder()
                .setUid(Global.userInfo.getUid())
                .setLastId(lastId));
    }

    /**
     * Skipped when "time" is missing or empty, so the previously saved value stays.
     */
    private void saveDownloadTime(JSONObject ret) {
        String time = ret.getString("time");
        if (TextUtils.isEmpty(time)) return;
        SharedPreferencesManager.saveString("ddt_v2", time);
    }

}
