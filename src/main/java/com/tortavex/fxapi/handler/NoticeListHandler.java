/*
 * Parses a notice list reply into a NoticeList and posts it on the main scheduler. No subscribeOn
 * is set, so parsing runs on the calling thread. The object entry ignores its JSONObject argument
 * and parses the command's raw text instead.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.NoticeList;

import io.reactivex.Observable;

@Route(path = "/socket/handler/100205")
public class NoticeListHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        Observable.just(content)
                .map(s -> JsonHelper.parse(s, NoticeList.class))
                .observeOn(AppSchedulers.main())
                .subscribe(noticeList -> post(noticeList));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        Observable.just(command.getContent())
                .map(s -> JsonHelper.parse(s, NoticeList.class))
                .observeOn(AppSchedulers.main())
                .subscribe(noticeList -> post(noticeList));
    }
}
