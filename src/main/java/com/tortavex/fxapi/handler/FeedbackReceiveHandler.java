/*
 * Turns the server's reply that a feedback was received into a FeedbackReceiveResult, records the
 * receipt through FeedbackDB, and posts it. As with the handled case, the save in doOnNext
 * precedes the post. Any exception ends in handleError without a post.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.db.FeedbackDB;
import com.tortavex.fxapi.result.FeedbackReceiveResult;

import io.reactivex.Observable;

import java.util.Date;

/**
 * 反馈信息已被接收
 */

@Route(path = "/socket/handler/300063")
public class FeedbackReceiveHandler extends AbstractHandler {

	@Override
	public void handle(int id, String content) {

	}

	@Override
	public void handle(Context context, Command command, JSONObject json) {
		// Mapping, saving and posting all run on the calling thread.
		Observable.just(json)
                .map(this::mapFeedbackReceiveResult)
                .doOnNext(this::saveFeedbackReceiveResult)
                .subscribe(this::post, e -> handleError(e, command));
	}

	/**
	 * Msg-derived fields are filled only when the reply succeeds and carries msg.
	 */
	private FeedbackReceiveResult mapFeedbackReceiveResult(JSONObject json) {
		FeedbackReceiveResult mode = new FeedbackReceiveResult();
		mode.ok = json.getBoolean("result");
		if (mode.ok) {
			JSONObject msg = json.getJSONObject("msg");
			if (null != msg) {
				mode.setMessageId(msg.getString("id"));
				mode.setUid(msg.getString("uid"));
				mode.setUserMobile(msg.getString("mobile"));
				mode.setUserName(msg.getString("user"));
				// The receive time is taken from the device clock at mapping time, formatted to
				// the second.
				mode.setReceiveTime(DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
		} else {
			// A failed reply keeps only its error text.
			mode.msg = json.getString("msg");
		}
		return mode;
	}

	private void saveFeedbackReceiveResult(FeedbackReceiveResult result) {
		FeedbackDB.receiveFeedbackMessage(result);
	}


	/**
	 * Logs the command together with the throwable, so the failing reply can be identified.
	 */
	private void handleError(Throwable e, Command command) {
		Logger.e("接收到云端返回的在线反馈数据：[" + command + "]，处理中遇到异常");
		Logger.e(e);
	}
}
