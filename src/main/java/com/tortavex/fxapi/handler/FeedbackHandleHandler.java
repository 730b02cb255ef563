/*
 * Turns the server's reply to a feedback-handling command into a FeedbackHandleResult, records it
 * through FeedbackDB, and then posts it to observers. The stream runs map, then save in doOnNext,
 * then post, so the database is updated before any subscriber sees the result. An exception in any
 * step goes to handleError instead, and nothing is posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.db.FeedbackDB;
import com.tortavex.fxapi.result.FeedbackHandleResult;

import io.reactivex.Observable;

import java.util.Date;

/**
 * 反馈信息被处理
 */

@Route(path = "/socket/handler/300065")
public class FeedbackHandleHandler extends AbstractHandler {
	@Override
	public void handle(Context context, Command command, JSONObject json) {
		// No schedulers are set, so mapping, the database write and posting all run on the calling
		// thread.
		Observable.just(json)
                .map(this::mapFeedbackHandleResult)
                .doOnNext(this::saveFeedbackHandleResult)
                .subscribe(this::post, e -> handleError(e, command));
	}

	@Override
	public void handle(int id, String content) {

	}

	/**
	 * Fills msg-derived fields only on a successful reply that carries msg. A successful reply
	 * without msg returns a result with ok set and every other field at its default.
	 */
	private FeedbackHandleResult mapFeedbackHandleResult(JSONObject json) {
		FeedbackHandleResult mode = new FeedbackHandleResult();
		mode.ok = json.getBoolean("result");
		if (mode.ok) {
			JSONObject msg = json.getJSONObject("msg");
			if (null != msg) {
				mode.setMessageId(msg.getString("id"));
				mode.setUid(msg.getString("uid"));
				mode.setUserMobile(msg.getString("mobile"));
				mode.setUserName(msg.getString("user"));
				mode.setState(msg.getIntValue("state"));
				mode.setRemark(msg.getString("result"));
				// The handle time comes from the device clock when the reply is mapped, not from
				// the message.
				mode.setHandleTime(DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
		} else {
			// On failure, only the server's error text is kept.
			mode.msg = json.getString("msg");
		}
		return mode;
	}

	private void saveFeedbackHandleResult(FeedbackHandleResult result) {
		FeedbackDB.handelFeedbackMessage(result);
	}


	/**
	 * The failing command is logged with the throwable, and observers get nothing for this reply.
	 */
	private void handleError(Throwable e, Command command) {
		Logger.e("接收到云端返回的在线反馈数据：[" + command + "]，处理中遇到异常");
		Logger.e(e);
	}
}
