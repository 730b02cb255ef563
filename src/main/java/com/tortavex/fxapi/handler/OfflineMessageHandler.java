/*
 * Replays a batch of offline messages by sending each entry to the handler registered for its
 * code. The reply's data array is walked on the io scheduler. Each element supplies a Code and a
 * Content object; the content is turned back into JSON text. The handler that getHandler finds
 * then processes it through its string entry, the same way as a live message. Codes with no
 * handler are skipped.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300046")
public class OfflineMessageHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        Observable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .observeOn(AppSchedulers.io())
                .subscribe(object -> {
                    JSONArray messages = object.getJSONArray("data");
                    if (messages != null && messages.size() > 0) {
                        for (JSONObject message : (Iterable<JSONObject>) (Iterable) messages) {
                            // getIntValue gives 0 for a missing Code, and that 0 is looked up like
                            // any other code.
                            int eventCode = message.getIntValue("Code");
                            // Content is serialized to text because the nested handler's string
                            // entry parses it again. A missing Content object throws, which ends
                            // the loop for the remaining entries.
                            String messageContent = message.getJSONObject("Content").toString();
                            IHandler handler = getHandler(eventCode);
                            if (handler != null) {
                                handler.handle(eventCode, messageContent);
                            }
                        }
                    }
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        Observable.just(object)
                .observeOn(AppSchedulers.io())
                .subscribe(object1 -> {
                    JSONArray messages = object1.getJSONArray("data");
                    if (messages != null && messages.size() > 0) {
                        for (JSONObject message : (Iterable<JSONObject>) (Iterable) messages) {
                            int eventCode = message.getIntValue("Code");
                            String content = message.getJSONObject("Content").toString();
                            IHandler handler = getHandler(eventCode);
                            if (handler != null) {
                                handler.handle(eventCode, content);
                            }
                        }
                    }
                });
    }
}
