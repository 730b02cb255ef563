/*
 * Receives a system notice, stores it and shows it as a message. The text is parsed into a
 * NoticeInfo and goes on only when NoticeDB.saveNotice returns true. The notice is then turned
 * into a Message, saved as the last message, shown as a notification and posted. Parsing and
 * saving run on the io scheduler; the notification and the post run on main. The object entry
 * ignores its JSONObject argument and reads the raw text from the command.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.route.FxRouter;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.MessageDB;
import com.tortavex.fxapi.db.NoticeDB;
import com.tortavex.fxapi.model.Message;
import com.tortavex.fxapi.model.NoticeInfo;
import com.tortavex.fxapi.notification.INotificationService;
import com.tortavex.fxapi.notification.NotificationIds;

@Route(path = "/socket/handler/300023")
public class NoticeHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable.just(content)
                .map(s -> JsonHelper.parse(s, NoticeInfo.class))
                .filter(notice -> NoticeDB.saveNotice(notice))
                .map(notice -> transfer(notice))
                .doOnNext(message -> MessageDB.saveLastMessage(message))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .doOnNext(message -> showNotification(message))
                .subscribe(message -> post(message), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        RxObservable.just(command.getContent())
                .map(s -> JsonHelper.parse(s, NoticeInfo.class))
                .filter(notice -> NoticeDB.saveNotice(notice))
                .map(notice -> transfer(notice))
                .doOnNext(message -> MessageDB.saveLastMessage(message))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .doOnNext(message -> showNotification(message))
                .subscribe(message -> post(message), e -> Logger.e(e));
    }

    private Message transfer(NoticeInfo notice) {
        Message message = new Message();
        // Each notice becomes one message with count 1 and type 1. The notice title becomes the
        // message content under a fixed title.
        message.setCount(1);
        message.setTime(notice.sendtime);
        message.setTitle("系统通知");
        message.setContent(notice.title);
        message.setType(1);
        return message;
    }

    /**
     * The provider is looked up by route for each notice. 103 (NotificationIds.SYSTEM_MESSAGE) is used
     * both in the route and as the id passed to showNotification.
     */
    private void showNotification(Message message) {
        // The cast requires the provider at this route to implement INotificationService. mContext
        // is inherited from the base handler.
        INotificationService service = (INotificationService)
                FxRouter.getProvider("/notification/103", mContext);
        service.showNotification(NotificationIds.SYSTEM_MESSAGE, message);
    }
}
