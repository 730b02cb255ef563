/*
 * Applies an avatar change pushed by the server. The reply is mapped to a UserAvatarUpdateResult,
 * the contact's stored avatar is updated through UserDB when the result is ok, and the result is
 * posted. The database update runs before the post in both overloads.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.result.UserAvatarUpdateResult;

/**
 * 用户头像更新
 */

@Route(path = "/socket/handler/300086")
public class UserAvatarUpdateHandlerHandler extends AbstractHandler {

    /**
     * The string is turned into a JSONObject by mapJsonObject before the result is mapped.
     */
    @Override
    public void handle(int type, String pkg) {
        RxObservable.just(pkg)
                .map((json) -> mapJsonObject(json))
                .map((jsonObject) -> mapUserAvatarUpdateResult(jsonObject))
                .doOnNext(result -> saveAvatar(result))
                .subscribe((result) -> post(result));
    }

    /**
     * Same flow as the string overload, with the JSON already parsed.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        RxObservable.just(pkg)
                .map((jsonObject) -> mapUserAvatarUpdateResult(jsonObject))
                .doOnNext(result -> saveAvatar(result))
                .subscribe((result) -> post(result));
    }

    /**
     * On success "msg" is an object holding the user id and image; on failure "msg" is the error
     * text.
     */
    private UserAvatarUpdateResult mapUserAvatarUpdateResult(JSONObject jsonObject) {
        UserAvatarUpdateResult result = new UserAvatarUpdateResult();
        result.ok = jsonObject.getBoolean("result");
        if (result.ok) {
            // Assumes "msg" is present when ok is true; unlike the other mappers here, there is no
            // null check.
            JSONObject msg = jsonObject.getJSONObject("msg");
            result.setUserId(msg.getString("id"));
            result.setHeadImgUrl(msg.getString("image"));
        } else {
            result.msg = jsonObject.getString("msg");
        }
        return result;
    }

    /**
     * Runs in doOnNext, so a failed result still reaches post but does not touch the database.
     */
    private void saveAvatar(UserAvatarUpdateResult result) {
        if (result.ok) {
            UserDB.updateContactAvatar(result.getUserId(), result.getHeadImgUrl());
        }
    }
}
