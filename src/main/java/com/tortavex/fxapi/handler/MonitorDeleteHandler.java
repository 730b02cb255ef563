/*
 * Handles the reply to a monitor delete request. Both entry points turn the reply into a
 * MonitorDeleteResult, remove the matching monitor from MonitorDB when the reply succeeded, and
 * pass the result to post. The string entry parses the JSON first, while the other takes the
 * already parsed object. Work runs on AppSchedulers.io(), and a parse or mapping error goes to
 * Logger.e instead of post.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.result.MonitorDeleteResult;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300124")
public class MonitorDeleteHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        Observable.just(content)
                .map(json -> JsonHelper.parse(json, JSONObject.class))
                .map(this::mapResult)
                .doOnNext(this::deleteLocalMonitor)
                .subscribeOn(AppSchedulers.io())
                .subscribe(this::post, Logger::e);
    }

    @Override
    public void handle(Context context, Command command, JSONObject data) {
        Observable.just(data)
                .map(this::mapResult)
                .doOnNext(this::deleteLocalMonitor)
                .subscribeOn(AppSchedulers.io())
                .subscribe(this::post, Logger::e);
    }

    /**
     * When "result" is true, the id and uid are read from the nested "msg" object. Otherwise "msg"
     * itself holds the error text. If "msg" is missing on success, imsg is null and reading from
     * it throws, which ends the chain in Logger.e.
     */
    private MonitorDeleteResult mapResult(JSONObject data) {
        MonitorDeleteResult result = new MonitorDeleteResult();
        result.ok = data.getBoolean("result");
        if (result.ok) {
            JSONObject imsg = data.getJSONObject("msg");
            result.monitorId = imsg.getString("id");
            result.uid = imsg.getString("uid");
        } else {
            result.msg = data.getString("msg");
        }
        return result;
    }

    /**
     * 本地删除指定的monitor
     */
    private void deleteLocalMonitor(MonitorDeleteResult result) {
        // A failed reply, or one without an id, leaves the local database untouched. The result is
        // still posted either way.
        if (!result.ok) return;
        if (TextUtils.isEmpty(result.monitorId)) return;
        MonitorDB.deleteMonitor(result.monitorId);
    }
}
