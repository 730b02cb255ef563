/*
 * Handles the server's reply to a card-swipe patrol check-in, from either a raw JSON string or an
 * already parsed JSONObject. A reply whose result flag is not true becomes one failed PatrolInfo
 * with a fixed "already patrolled" text, posted straight from inside the filter. A successful
 * reply fans out its "data" array into one PatrolInfo per element, each stamped with the reply's
 * mobile. Each record is saved through PatrolDB, then passed to PatrolManager.update, then posted,
 * in that order. The two handle overloads differ only in how the JSON is obtained and in how the
 * result flag is read.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.PatrolManager;
import com.tortavex.fxapi.db.PatrolDB;
import com.tortavex.fxapi.model.PatrolInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡巡更数据post处理
 */

@Route(path = "/socket/handler/300078")
public class PatrolSelfHandler extends AbstractHandler {

    /**
     * String entry point: parses the text first, then runs the same steps as the JSONObject
     * overload.
     */
    @Override
    public void handle(int type, String pkg) {

        // The chain is subscribed on AppSchedulers.io() and observed there too, so the database
        // write, the manager update and the post all run off the caller's thread.
        Observable.just(pkg)
                .map(content -> JsonHelper.parse(content, JSONObject.class))
                .filter(json -> {
                    // Compares the text of "result", so only the exact string "true" lets the
                    // reply through; anything else ends the chain with no items.
                    boolean result = json.getString("result").equals("true");

                    // The failure record is posted here rather than downstream because the filter
                    // drops this reply, so nothing reaches the final subscriber.
                    if (!result) {
                        PatrolInfo patrolInfo = new PatrolInfo();
                        patrolInfo.success = false;
                        patrolInfo.result = "已经巡更过了";
                        post(patrolInfo);
                    }

                    // Returning false ends the stream empty, so the save, update and success post
                    // are skipped for a rejected reply.
                    return result;
                })
                .map(json -> {
                    // One mobile value is copied onto every record, because the elements of "data"
                    // do not carry it themselves.
                    String mobile = json.getString("mobile");
                    List<PatrolInfo> patrolInfoList = new ArrayList<>();
                    // Each array element is turned back into text and parsed as a PatrolInfo. For
                    // example, a "data" array of 2 elements yields 2 records, and each one is
                    // saved, updated and posted separately.
                    for (Object o : json.getJSONArray("data")) {
                        PatrolInfo patrolInfo = JsonHelper.parse(o.toString(), PatrolInfo.class);
                        patrolInfo.mobile = mobile;
                        patrolInfo.success = true;
                        patrolInfoList.add(patrolInfo);
                    }
                    // An empty "data" array gives an empty list, so flatMap emits nothing and
                    // nothing is posted.
                    return patrolInfoList;
                })
                .flatMap(patrolInfoList -> Observable.fromIterable(patrolInfoList))
                .doOnNext(patrolInfo -> {
                    //保存数据库
                    PatrolDB.savePatrolResult(patrolInfo);
                })
                .doOnNext(patrolInfo -> PatrolManager.update(patrolInfo))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(patrolInfo -> post(patrolInfo));
    }

    /**
     * Same flow as the string overload, but the JSON is already parsed.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        // The JSON arrives already parsed, so there is no parsing step before the filter.
        Observable.just(pkg)
                .filter(json -> {
                    // Here the flag is read with getBoolean, so it is taken as a boolean value
                    // rather than compared as text.
                    boolean result = json.getBoolean("result");

                    if (!result) {
                        PatrolInfo patrolInfo = new PatrolInfo();
                        patrolInfo.success = false;
                        patrolInfo.result = "已经巡更过了";
                        post(patrolInfo);
                    }

                    return result;
                })
                .map((json) -> {
                    String mobile = json.getString("mobile");
                    List<PatrolInfo> patrolInfoList = new ArrayList<>();
                    for (Object o : json.getJSONArray("data")) {
                        PatrolInfo patrolInfo = JsonHelper.parse(o.toString(), PatrolInfo.class);
                        patrolInfo.mobile = mobile;
                        patrolInfo.success = true;
                        patrolInfoList.add(patrolInfo);
                    }
                    return patrolInfoList;
                })
                .flatMap(patrolInfoList -> Observable.fromIterable(patrolInfoList))
                .doOnNext(patrolInfo -> {
                    //保存数据库
                    PatrolDB.savePatrolResult(patrolInfo);
                })
                .doOnNext(patrolInfo -> PatrolManager.update(patrolInfo))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(patrolInfo -> post(patrolInfo));
    }
}
