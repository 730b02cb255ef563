/*
 * Stores a pushed system notice and turns it into a conversation-list Message that is posted on
 * the main scheduler. The raw SystemMessage is saved first, then a Message titled "系统通知" is built
 * from its time and content and saved as the last message. Both overloads parse text into
 * SystemMessage.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.MessageDB;
import com.tortavex.fxapi.model.Message;
import com.tortavex.fxapi.model.SystemMessage;

import io.reactivex.Observable;

/**
 * 系统消息
 */

@Route(path = "/socket/handler/300022")
public class SystemMessageHandler extends AbstractHandler {

    /**
     * Both database writes happen on the io scheduler before the Message is posted.
     */
    @Override
    public void handle(int type, String pkg) {
        // Order matters: the raw notice is saved before conversion, and the summary is saved
        // before posting.
        Observable.just(pkg)
                .map(content -> JsonHelper.parse(content, SystemMessage.class))
                .doOnNext(systemMessage -> MessageDB.saveSystemMessage(systemMessage))
                .map(systemMessage -> transfer(systemMessage))
                .doOnNext(message -> MessageDB.saveLastMessage(message))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(message -> post(message));
    }

    /**
     * Ignores pkg and parses the command's raw content text, so the object form is not used here.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        Observable.just(command.getContent())
                .map(content -> JsonHelper.parse(content, SystemMessage.class))
                .doOnNext(systemMessage -> MessageDB.saveSystemMessage(systemMessage))
                .map(systemMessage -> transfer(systemMessage))
                .doOnNext(message -> MessageDB.saveLastMessage(message))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(message -> post(message));
    }


    private Message transfer(SystemMessage systemMessage) {
        Message message = new Message();
        // The count, title and type are fixed values; only time and content come from the notice.
        message.setCount(1);
        message.setTime(systemMessage.time);
        message.setTitle("系统通知");
        message.setContent(systemMessage.content);
        message.setType(1);
        return message;
    }
}
