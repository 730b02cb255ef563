/*
 * Converts a server list of feedback messages into a FeedbackGetResult, saving each message to
 * FeedbackDB as it is mapped, and posts the result. Only the parsed-object overload does any work;
 * the string overload has an empty body. handleError turns any failure in the chain into a failed
 * result with a fixed message, so subscribers receive a result in the error case too.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.ConvertUtil;
import com.tortavex.fxapi.db.FeedbackDB;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.result.FeedbackGetResult;

import io.reactivex.Observable;

import java.util.ArrayList;

@Route(path = "/socket/handler/300067")
public class FeedbackGetHandler extends AbstractHandler {
    @Override
    public void handle(int messageId, String message) {

    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {


        Observable
                .just(jsonObject)
                .map(s -> s.getJSONArray("data"))
                .map(this::mapFeedbackGetResult)
                .subscribe(
                        this::post,
                        this::handleError
                );
    }

    private FeedbackGetResult mapFeedbackGetResult(JSONArray data) {
        FeedbackGetResult result = new FeedbackGetResult();

        // ok is set before mapping, but an exception in mapFeedbackMessage still reaches
        // handleError, so a batch that was only partly saved is reported as failed.
        result.ok = true;

        ArrayList<FeedbackMessage> messages = new ArrayList<>();
        if (!data.isEmpty()) {
            for (Object o : data) {
                messages.add(mapFeedbackMessage(o));
            }
        }

        result.setFeedbackMessages(messages);
        return result;
    }

    /**
     * Logs the error and posts a failed result that carries a fixed user-facing retry message.
     */
    private void handleError(Throwable throwable) {
        Logger.e(throwable);

        FeedbackGetResult result = new FeedbackGetResult();
        result.ok = false;
        result.msg = "系统异常，请重试";

        post(result);
    }

    private FeedbackMessage mapFeedbackMessage(Object item) {
        // Every array element must be a JSONObject; otherwise the cast throws and the whole call
        // takes the failure path.
        JSONObject jo = (JSONObject) item;
        FeedbackMessage messageInfo = new FeedbackMessage();
        messageInfo.setId(jo.getString("id"));
        messageInfo.setContent(jo.getString("content"));
        messageInfo.setResult(jo.getString("result"));
        messageInfo.setReporttime(jo.getString("reporttime"));
        messageInfo.setRecivetime(jo.getString("recivetime"));
        messageInfo.setHandletime(jo.getString("handletime"));
        messageInfo.setFeedbackmethod(ConvertUtil.toInt(jo.getString("feedbackmethod")));
        messageInfo.setMid(jo.getString("mid"));
        messageInfo.setScore(ConvertUtil.toInt(jo.getString("score")));
        messageInfo.setComment(jo.getString("comment"));
        messageInfo.setState(ConvertUtil.toInt(jo.getString("state")));
        messageInfo.setHandleresult(ConvertUtil.toInt(jo.getString("handleresult")));
        messageInfo.setPhonenumber(jo.getString("phonenumber"));
        messageInfo.setRecivemobile(jo.getString("recivemobile"));
        messageInfo.setType(jo.getIntValue("type"));

        // The monitor lookup runs only when mid is non-empty.
        if (!TextUtils.isEmpty(messageInfo.getMid()))
            messageInfo.monitorInfo = getMonitorInfo(messageInfo.getMid());

        // Each message is saved as soon as it is mapped, before the result list is complete or
        // posted.
        FeedbackDB.saveFeedbackMessage(messageInfo, false);

        return messageInfo;
    }
}
