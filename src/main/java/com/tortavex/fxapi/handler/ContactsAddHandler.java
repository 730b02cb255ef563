/*
 * Handles the reply to adding a contact: it parses the reply into a ContactsAddResult, saves the
 * contact to ContactsDB when the reply succeeded, then posts the result. The two handle overloads
 * differ only in whether the JSON still has to be parsed from text. Saving runs in doOnNext, so it
 * completes before post, and a thrown exception stops the chain and reaches handleError, which
 * only logs it.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.result.ContactsAddResult;

import io.reactivex.Observable;

import java.util.ArrayList;

@Route(path = "/socket/handler/300032")
public class ContactsAddHandler extends AbstractHandler {
    @Override
    public void handle(int messageId, String message) {
        Observable
                .just(message)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(this::mapResult)
                .doOnNext(this::saveContacts)
                .subscribe(
                        this::post,
                        this::handleError
                );
    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {
        Observable
                .just(jsonObject)
                .map(this::mapResult)
                .doOnNext(this::saveContacts)
                .subscribe(
                        this::post,
                        this::handleError
                );
    }

    private ContactsAddResult mapResult(JSONObject jsonObject) {
        ContactsAddResult addResult = new ContactsAddResult();
        addResult.ok = jsonObject.getBoolean("result");
        // If "msg" is missing on success, an empty ContactInfo is still attached and later saved.
        if (addResult.ok) {
            JSONObject result = jsonObject.getJSONObject("msg");
            ContactInfo info = new ContactInfo();
            if (result != null) {
                info.setAvatar(result.getString("avatar"));
                info.setId(result.getString("id"));
                info.setMobile(result.getString("mobile"));
                info.setName(result.getString("name"));

                JSONArray roles = result.getJSONArray("roles");
                ArrayList<Integer> roleList = new ArrayList<>();
                if (roles != null && roles.size() > 0) {
                    // Elements are taken as Integer through an unchecked raw cast, so "roles" must
                    // hold integer values; a missing or empty array yields an empty list rather
                    // than null.
                    for (Integer item : (Iterable<Integer>) (Iterable) roles) {
                        roleList.add(Integer.valueOf(item.intValue()));
                    }
                }
                info.setRoles(roleList);
            }
            addResult.setContactInfo(info);
        } else {
            addResult.msg = jsonObject.getString("msg");
        }
        return addResult;
    }

    /**
     * Failed replies carry only the error text, so nothing is written for them.
     */
    private void saveContacts(ContactsAddResult result) {
        if (result.ok) {
            ContactsDB.saveContacts(result.getContactInfo());
        }
    }

    private void handleError(Throwable throwable) {
        Logger.e(throwable);
    }
}
