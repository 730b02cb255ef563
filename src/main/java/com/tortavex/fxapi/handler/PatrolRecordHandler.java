/*
 * Parses a patrol record reply straight into a PatrolRecordResult and posts it, parsing on the io
 * scheduler and posting on main. The object entry ignores its JSONObject argument and parses the
 * command's raw text, so both entries use the same JSON-to-class mapping.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.PatrolRecordResult;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300103")
public class PatrolRecordHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        Observable.just(content)
                .map(s -> JsonHelper.parse(s, PatrolRecordResult.class))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        Observable.just(command.getContent())
                .map(s -> JsonHelper.parse(s, PatrolRecordResult.class))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result));
    }
}
