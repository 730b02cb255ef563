/*
 * Handles the server's notice that the account logged in elsewhere. It converts the JSON into a
 * DuplicateLoginInfo holding the other login's ip and time, marks the local session as logged off
 * in shared preferences, and broadcasts the info on RxBus. Subscription is on io and delivery on
 * main, and the conversion happens in post, so the preference write runs on the main thread.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.DuplicateLoginInfo;

/**
 * 登录信息重复handler，收到后记录退出登录状态并推送重复登录信息
 */

@Route(path = "/socket/handler/300100")
public class LoginDuplicateHandler extends AbstractHandler {

    @Override
    public void handle(int id, String content) {
        RxObservable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(object -> {
                    post(object);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject json) {
        RxObservable.just(json).subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(loginLog -> {
                    post(loginLog);
                });
    }

    /**
     * Returns null for a null object and then skips the logoff flag. For any other object, the
     * flag is saved as a side effect before returning, so every non-null notice logs the user off
     * even when ip or time is missing.
     */
    private DuplicateLoginInfo convert(JSONObject object) {
        if (null == object) {
            return null;
        }

        DuplicateLoginInfo info = new DuplicateLoginInfo();
        // The ip address is stored in the location field.
        info.location = object.getString("ip");
        info.time = object.getString("time");
        saveLogoff();
        return info;
    }

    /**
     * Both overloads end here; only a converted, non-null info is broadcast.
     */
    private void post(JSONObject object) {
        DuplicateLoginInfo info = convert(object);
        if (info != null) {
            RxBus.getInstance().post(info);
        }
    }

    private void saveLogoff() {
        // The "logoff" flag is only ever set to true in this handler.
        SharedPreferencesManager.saveBoolean("logoff", true);
    }
}
