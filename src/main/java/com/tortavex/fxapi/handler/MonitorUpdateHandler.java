/*
 * Handles the reply to a monitor update. On success it builds a MonitorInfo from the nested msg
 * object, attaches it to a MonitorUpdateResult and stores it through MonitorDB, then posts. On
 * failure only the message text is kept. The string entry turns the text into a JSONObject with
 * mapJsonObject before reaching mapResult. Because saving happens inside the map step, the
 * database write is done before the result is posted. An exception, including one from saving, is
 * logged and the result is not posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorUpdateResult;

import java.util.List;

@Route(path = "/socket/handler/100013")
public class MonitorUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable.just(content)
                .map(s -> mapJsonObject(s))
                .map(object -> mapResult(object))
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        RxObservable.just(object)
                .map(result -> mapResult(result))
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    private MonitorUpdateResult mapResult(JSONObject object) {
        MonitorUpdateResult result = new MonitorUpdateResult();
        result.ok = object.getBoolean("result");
        if (!result.ok) {
            result.msg = object.getString("msg");
        } else {
            MonitorInfo monitorInfo = mapMonitorInfo(object.getJSONObject("msg"));
            result.setMonitorInfo(monitorInfo);
            // The save runs before mapResult returns, so the stored record is already written when
            // subscribers receive the posted result.
            MonitorDB.saveMonitorInfo(monitorInfo);
        }
        return result;
    }

    private MonitorInfo mapMonitorInfo(JSONObject object) {
        MonitorInfo info = new MonitorInfo();
        info.id = object.getString("id");
        info.fxType = object.getIntValue("fxtype");
        info.monitorName = object.getString("monitorname");
        info.sn = object.getString("sn");
        info.ipsn = object.getString("ipsn");
        info.tel = object.getString("tel");
        info.monitorMobile = object.getString("monitormobile");
        info.address = object.getString("address");
        info.shopPhoto = object.getString("shopphoto");
        info.type = object.getIntValue("type");
        info.begin = object.getIntValue("begin");
        info.end = object.getIntValue("end");
        info.remark = object.getString("remark");
        info.center = object.getString("center");
        // The areamaps and member arrays are kept as JSON text rather than parsed into objects.
        info.areaMap = object.getJSONArray("areamaps").toJSONString();
        info.member = object.getJSONArray("member").toJSONString();
        info.businessScope = object.getString("jytype");
        info.number = object.getString("indexnumber");
        // gps is [longitude, latitude]
        List<Double> coords = JsonHelper.parseArray(object.getJSONArray("gps").toJSONString(), Double.class);
        // Only a two-element gps array is used. For example, [120.1, 30.2] gives longitude 120.1
        // and latitude 30.2. Any other length, including an empty array, stores 0.0 for both.
        if (coords.size() == 2) {
            info.latitude = coords.get(1);
            info.longitude = coords.get(0);
        } else {
            info.latitude = 0.0;
            info.longitude = 0.0;
        }
        return info;
    }
}
