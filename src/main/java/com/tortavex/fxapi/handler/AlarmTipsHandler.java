/*
 * Turns an alarm tip push (action 300021) into a display Message and posts it; nothing is stored.
 * Both overloads parse the raw command text, the second ignoring its obj argument.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.AlarmTips;
import com.tortavex.fxapi.model.Message;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300021")
public class AlarmTipsHandler extends AbstractHandler {
    /**
     * Every occurrence of this text in the raw JSON is rewritten to content before parsing, so the
     * payload's key fills AlarmTips's content field. The replacement is plain text over the whole
     * document, values included.
     */
    private static final String TYPO_CONTENT = "contenet";
    private static final String CONTENT = "content";

    public AlarmTipsHandler() {
    }

    @Override
    public void handle(int action, String content) {
        Observable.just(content)
                .map(json->json.replace(TYPO_CONTENT,CONTENT))
                .map(json->JsonHelper.parse(json,AlarmTips.class))
                .map(tips->mapMessage(tips))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(message->{
                    post(message);
                },err->{
                    Logger.e(err);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject obj) {
        Observable.just(command.getContent())
                .map(json->json.replace(TYPO_CONTENT,CONTENT))
                .map(json->JsonHelper.parse(json,AlarmTips.class))
                .map(tips->mapMessage(tips))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(message->{
                    post(message);
                },err->{
                    Logger.e(err);
                });
    }

    /**
     * Builds the Message with the fixed title 接警通知 and the tip's content and time; the other
     * constructor arguments are constants.
     */
    private Message mapMessage(AlarmTips tips){
        return new Message(1,0,"接警通知",tips.getContent(),tips.getTime(),0);
    }
}
