/*
 * Applies a patrol record update pushed by the server to the local PatrolDB and posts the updated
 * record. On failure the reply's "msg" text is posted as a failed PatrolInfo. On success "msg" is
 * instead an object holding the record's id, pic, result and remark. Those fields are copied into
 * a new PatrolInfo, written with PatrolDB.updatePatrolResult, and then posted. Both overloads run
 * on the AppSchedulers io scheduler and differ only in how JSON and the flag are read.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.PatrolDB;
import com.tortavex.fxapi.model.PatrolInfo;

import io.reactivex.Observable;

/**
 * 后台下发更新巡更数据
 */

@Route(path = "/socket/handler/300076")
public class PatrolUpdateHandler extends AbstractHandler {

    /**
     * Parses the string and then follows the same steps as the JSONObject overload.
     */
    @Override
    public void handle(int type, String pkg) {

        // The chain runs in this order: filter on the flag, keep only replies that have "msg",
        // cast "msg" to an object, build the record, update the database, post.
        Observable.just(pkg)
                .map(content -> JsonHelper.parse(content, JSONObject.class))
                .filter(json -> {
                    // Only the exact text "true" passes; any other value is treated as a failure.
                    boolean result = json.getString("result").equals("true");

                    if (!result) {
                        PatrolInfo patrolInfo = new PatrolInfo();
                        patrolInfo.success = false;
                        // On failure "msg" is read as text and used as the error shown to the
                        // user.
                        patrolInfo.result = json.getString("msg");
                        post(patrolInfo);
                    }
                    // A reply that passes still needs "msg" as a JSON object. If "msg" is absent,
                    // the next filter drops the reply silently, and nothing is posted.
                    return result;
                })
                .filter(json -> json.containsKey("msg"))
                .map(json -> (JSONObject) json.get("msg"))
                .map(json -> {
                    // Builds a new record rather than parsing "msg" whole, so only these four
                    // fields plus success reach the database update.
                    PatrolInfo patrolInfo = new PatrolInfo();
                    patrolInfo.id = json.getString("id");
                    patrolInfo.pic = json.getString("pic");
                    // This is the inner "result" of the record, a different field from the
                    // top-level success flag checked above.
                    patrolInfo.result = json.getString("result");
                    patrolInfo.remark = json.getString("remark");
                    patrolInfo.success = true;
                    // The database update runs before the post, so whoever receives the record can
                    // read the new values back from PatrolDB.
                    return patrolInfo;
                })
                .doOnNext(info -> PatrolDB.updatePatrolResult(info))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(patrolInfo -> post(patrolInfo));
    }

    /**
     * Same flow for a pre-parsed JSONObject.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        // No parsing step is needed here, since the JSON arrives as an object.
        Observable.just(pkg)
                .filter((json) -> {
                    // The flag is read as a boolean here instead of being compared as text.
                    boolean result = json.getBoolean("result");
                    if (!result) {
                        PatrolInfo patrolInfo = new PatrolInfo();
                        patrolInfo.success = false;
                        // The failure text comes from "msg", the same key that holds the record
                        // object on success.
                        patrolInfo.result = json.getString("msg");
                        post(patrolInfo);
                    }
                    return result;
                })
                .filter(json -> json.containsKey("msg"))
                .map(json -> (JSONObject) json.get("msg"))
                .map(json -> {
                    PatrolInfo patrolInfo = new PatrolInfo();
                    patrolInfo.id = json.getString("id");
                    patrolInfo.pic = json.getString("pic");
                    patrolInfo.result = json.getString("result");
                    patrolInfo.remark = json.getString("remark");
                    patrolInfo.success = true;
                    return patrolInfo;
                })
                //更新数据库
                .doOnNext(info -> PatrolDB.updatePatrolResult(info))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(patrolInfo -> post(patrolInfo));
    }
}
