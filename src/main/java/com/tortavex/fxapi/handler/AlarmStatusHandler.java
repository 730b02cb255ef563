/*
 * Reads an alarm's handling progress (action 300080) into an AlarmProgressResult, mapping on the
 * io scheduler and posting on the main scheduler. Both overloads share mapResult, and errors are
 * only logged.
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
import com.tortavex.fxapi.model.AlarmProgressResult;

import io.reactivex.Observable;

import java.util.ArrayList;

@Route(path = "/socket/handler/300080")
public class AlarmStatusHandler extends AbstractHandler {
    public AlarmStatusHandler() {
    }

    @Override
    public void handle(int action, String content) {
        Observable.just(content)
                .map(json-> JsonHelper.parse(json,JSONObject.class))
                .map(object->mapResult(object))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result->{
                    post(result);
                },err->{
                    Logger.e(err);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject obj) {
        Observable.just(obj)
                .map(object->mapResult(object))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result->{
                    post(result);
                },err->{
                    Logger.e(err);
                });
    }

    /**
     * Keys are matched exactly as the server spells them, including RecieveTime. HandleState goes
     * through Integer.parseInt, so a missing or non-numeric value throws and nothing is posted.
     */
    private AlarmProgressResult mapResult(final JSONObject object){
        AlarmProgressResult result = new AlarmProgressResult();
        result.handle = Integer.parseInt(object.getString("HandleState"));
        result.mobile = object.getString("Mobile");
        result.receiveTime = object.getString("RecieveTime");
        result.handleTime = object.getString("HandleTime");
        result.result = object.getString("Result");
        result.remarks = object.getString("Remarks");
        result.handleName = object.getString("Person");
        // The picture list is created only when AlarmPicture has entries, and each entry is stored
        // as its toString text. For a missing or empty array, this method leaves pictures
        // untouched.
        JSONArray array = object.getJSONArray("AlarmPicture");
        if (array != null && array.size() > 0){
            result.pictures = new ArrayList<>();
            for (Object item:array){
                result.pictures.add(item.toString());
            }
        }
        return result;
    }
}
