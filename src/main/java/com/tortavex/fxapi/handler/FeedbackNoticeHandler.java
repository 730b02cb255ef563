/*
 * Parses a pushed feedback notice into a FeedbackMessage, attaches the monitor's details, and
 * stores it through FeedbackDB. Then, on the main thread, it broadcasts the message and shows a
 * notification. Both overloads do the parsing and saving on the io scheduler through
 * mapFeedbackMessage. Maybe.fromCallable turns a null result into an empty Maybe, so a notice that
 * cannot be parsed produces neither a broadcast nor a notification. The overloads differ only in
 * where the content comes from, and in calling RxBus directly versus the inherited post.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.route.FxRouter;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.FeedbackDB;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.notification.INotificationService;
import com.tortavex.fxapi.notification.NotificationIds;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * 处理监控主机反馈的告警时的时间信息，消息类型是105
 * 1, 通过监控主机mid获取监控主机信息，构建FeedbackMessage对象
 * 2, 将FeedbackMessage对象存入数据库，反馈信息列表界面只需要从数据库中读取就可以
 * 3, 弹出收到反馈信息的通知
 */

@Route(path = "/socket/handler/300024")
public class FeedbackNoticeHandler extends AbstractHandler {
	@Override
	public void handle(int id, String content) {
		Observable.just(content)
			.flatMapMaybe(c -> Maybe.fromCallable(() -> mapFeedbackMessage(c)))
			.subscribeOn(AppSchedulers.io())
			.observeOn(AppSchedulers.main())
			.subscribe(message -> {
				// The notification provider is looked up through the router for every message,
				// using the base class's mContext.
				RxBus.getInstance().post(message);
				((INotificationService) FxRouter.getProvider("/notification/105", mContext))
						.showNotification(NotificationIds.FEEDBACK, message);
			});
	}

	@Override
	public void handle(Context context, Command command, JSONObject json) {
		Observable.just(command.getContent())
			.flatMapMaybe(c -> Maybe.fromCallable(() -> mapFeedbackMessage(c)))
			.subscribeOn(AppSchedulers.io())
			.observeOn(AppSchedulers.main())
			.subscribe(m -> {
				post(m);
				((INotificationService) FxRouter.getProvider("/notification/105", mContext))
						.showNotification(NotificationIds.FEEDBACK, m);
			});
	}

	/**
	 * Returns null when parsing fails, which the calling Maybe treats as no item.
	 */
	private FeedbackMessage mapFeedbackMessage(String content) {
		FeedbackMessage message = JsonHelper.parse(content, FeedbackMessage.class);
		if (null == message) {
			return null;
		}
		// Monitor info is looked up only when the message names a monitor id; otherwise
		// monitorInfo keeps its parsed value.
		if (!TextUtils.isEmpty(message.getMid())) {
			message.monitorInfo = getMonitorInfo(message.getMid());
		}
		if (null != message) {
			FeedbackDB.saveFeedbackMessage(message, true);
		}
		message.setOpeationtype(0);
		return message;
	}

}
