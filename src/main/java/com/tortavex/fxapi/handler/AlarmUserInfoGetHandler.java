/*
 * Turns an alarm-user-info reply into an AlarmUserInfoGetResult and hands it to post. Both handle
 * overloads feed the same mapResult; the string overload first parses the text with mapJsonObject.
 * mapResult copies the flat fields itself, builds the contact list with getLinkInfos and wraps the
 * model with getAlarmUserInfoGetResult. Any exception thrown along the way goes to Logger.e, and
 * then nothing is posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.AlarmUserInfo;
import com.tortavex.fxapi.result.AlarmUserInfoGetResult;

import java.util.ArrayList;

@Route(path = "/socket/handler/300141")
public class AlarmUserInfoGetHandler extends AbstractHandler {

    public AlarmUserInfoGetHandler() {
    }

    @Override
    public void handle(int QuestLine, String message) {
        RxObservable.just(message)
                .map(s -> mapJsonObject(s))
                .map(json -> mapResult(json))
                .observeOn(AppSchedulers.io())
                .subscribe(result -> post(result), throwable -> Logger.e(throwable));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        RxObservable.just(message)
                .map(json -> mapResult(json))
                .observeOn(AppSchedulers.io())
                .subscribe(result -> post(result), throwable -> Logger.e(throwable));
    }

    private AlarmUserInfoGetResult mapResult(JSONObject json) {
        AlarmUserInfo userInfo = new AlarmUserInfo();
        userInfo.setId(json.getString("id"));
        userInfo.setName(json.getString("name"));
        userInfo.setAddress(json.getString("address"));
        userInfo.setProvince(json.getString("province"));
        userInfo.setCity(json.getString("city"));
        userInfo.setCounty(json.getString("country"));
        userInfo.setEmail(json.getString("email"));
        userInfo.setLinkman(json.getString("linkman"));
        userInfo.setTel(json.getString("tel"));
        userInfo.setContent(json.getString("content"));
        userInfo.setLicense(json.getString("license"));
        // A missing or empty "linkinfo" still gives an empty list, never null, because
        // getLinkInfos always returns a fresh ArrayList.
        userInfo.setLinkInfos(getLinkInfos(json.getJSONArray("linkinfo")));
        return getAlarmUserInfoGetResult(userInfo);
    }

    private ArrayList<AlarmUserInfo.LinkInfo> getLinkInfos(JSONArray jsonArray) {
        ArrayList<AlarmUserInfo.LinkInfo> links = new ArrayList<>();
        if (jsonArray != null && jsonArray.size() > 0) {
            // Link entries use the capitalised keys "Name" and "Tel", unlike the outer object.
            // Null entries are skipped, so [null, {"Name":"A","Tel":"1"}] yields one LinkInfo.
            for (JSONObject object : (Iterable<JSONObject>) (Iterable) jsonArray) {
                if (object != null) {
                    AlarmUserInfo.LinkInfo linkInfo = new AlarmUserInfo.LinkInfo();
                    linkInfo.setName(object.getString("Name"));
                    linkInfo.setTel(object.getString("Tel"));
                    links.add(linkInfo);
                }
            }
        }
        return links;
    }

    private AlarmUserInfoGetResult getAlarmUserInfoGetResult(AlarmUserInfo result) {
        AlarmUserInfoGetResult resultData = new AlarmUserInfoGetResult();
        // ok is set to true unconditionally, since mapResult never reads a "result" key. A failure
        // only shows up as an exception that the subscriber logs.
        resultData.ok = true;
        resultData.setAlarmUserInfo(result);
        return resultData;
    }
}
