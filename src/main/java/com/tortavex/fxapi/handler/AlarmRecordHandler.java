/*
 * Parses the alarm record reply (action 300105) straight into an AlarmRecordResult on the io
 * scheduler and posts it on the main scheduler, logging any parse error. No local storage is
 * touched.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.AlarmRecordResult;

import io.reactivex.Observable;

/**
 * Registered at the path that getHandler(300105) builds.
 */
@Route(path = "/socket/handler/300105")
public class AlarmRecordHandler extends AbstractHandler{
    public AlarmRecordHandler() {
    }

    @Override
    public void handle(int action, String content) {
        Observable.just(content)
                .map(json-> JsonHelper.parse(json,AlarmRecordResult.class))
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
        // The obj argument is unused; the raw command text is parsed instead, the same way as in
        // the string overload.
        Observable.just(command.getContent())
                .map(json->JsonHelper.parse(json,AlarmRecordResult.class))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result->{
                    post(result);
                },err->{
                    Logger.e(err);
                });
    }
}
