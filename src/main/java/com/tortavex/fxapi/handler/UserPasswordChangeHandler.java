/*
 * Handles the reply to a password change by an existing user. The reply's "msg" is mapped into a
 * UserPasswordUpdateResult and posted. Any non-empty "msg" is passed to
 * ContactsDB.deleteContactInfo before the post, whatever the ok flag says.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.result.UserPasswordUpdateResult;

/**
 * 已有用户更改密码
 */

@Route(path = "/socket/handler/300051")
public class UserPasswordChangeHandler extends AbstractHandler {

    /**
     * Parses the text, maps it, deletes the contact entry, then posts.
     */
    @Override
    public void handle(int type, String pkg) {
        RxObservable.just(pkg)
                .map((json) -> JsonHelper.parse(json, JSONObject.class))
                .map((jsonObject) -> mapResult(jsonObject))
                .doOnNext(result -> deleteContactInfo(result))
                .subscribe((result) -> post(result));
    }

    /**
     * Same steps as the string overload, without the parsing.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        RxObservable.just(pkg)
                .map((jsonObject) -> mapResult(jsonObject))
                .doOnNext(result -> deleteContactInfo(result))
                .subscribe((result) -> post(result));
    }

    private UserPasswordUpdateResult mapResult(JSONObject jsonObject) {
        UserPasswordUpdateResult result = new UserPasswordUpdateResult();
        // A missing "result" reads as false.
        result.ok = jsonObject.getBooleanValue("result");
        result.msg = jsonObject.getString("msg");
        return result;
    }

    /**
     * The check looks only at msg and not at ok. For example, ok false with msg "x" still deletes
     * using "x", while a null or empty msg skips the delete.
     */
    private void deleteContactInfo(UserPasswordUpdateResult result) {
        if (!TextUtils.isEmpty(result.msg)) {
            ContactsDB.deleteContactInfo(result.msg);
        }
    }
}
