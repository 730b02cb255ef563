/*
 * Applies a contact edit confirmed by the server: the reply becomes a ContactsUpdateResult, the
 * contact is saved to ContactsDB on success, and the result is posted. Both overloads run
 * mapResult, saveContacts and post in that order; the string form first parses the text with
 * JsonHelper. An exception stops the chain before post and is only logged by handleError.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.result.ContactsUpdateResult;

import java.util.ArrayList;

@Route(path = "/socket/handler/300049")
public class ContactsUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int messageId, String message) {
        RxObservable.just(message)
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
        RxObservable.just(jsonObject)
                .map(this::mapResult)
                .doOnNext(this::saveContacts)
                .subscribe(
                        this::post,
                        this::handleError
                );
    }

    private ContactsUpdateResult mapResult(JSONObject jsonObject) {
        ContactsUpdateResult result = new ContactsUpdateResult();
        result.ok = jsonObject.getBoolean("result");
        if (result.ok) {
            JSONObject msg = jsonObject.getJSONObject("msg");
            result.setContactInfo(getContactInfo(msg));
        } else {
            result.msg = jsonObject.getString("msg");
        }
        return result;
    }

    /**
     * A null msg yields a ContactInfo with no fields set, which saveContacts still writes when the
     * reply succeeded.
     */
    private ContactInfo getContactInfo(JSONObject msg) {
        ContactInfo info = new ContactInfo();
        if (msg != null) {
            info.setAvatar(msg.getString("avatar"));
            info.setId(msg.getString("id"));
            info.setMobile(msg.getString("mobile"));
            info.setName(msg.getString("name"));

            JSONArray roles = msg.getJSONArray("roles");
            ArrayList<Integer> roleList = new ArrayList<>();
            // Roles must be integers because of the unchecked raw cast; a missing or empty array
            // leaves an empty list, never null.
            if (roles != null && roles.size() > 0) {
                for (Integer item : (Iterable<Integer>) (Iterable) roles) {
                    roleList.add(Integer.valueOf(item.intValue()));
                }
            }
            info.setRoles(roleList);
        }
        return info;
    }

    /**
     * Uses the same ContactsDB.saveContacts call as the add handler, so an edited contact is
     * stored through the same save path as a new one.
     */
    private void saveContacts(ContactsUpdateResult result) {
        if (result.ok) {
            ContactsDB.saveContacts(result.getContactInfo());
        }
    }

    private void handleError(Throwable throwable) {
        Logger.e(throwable);
    }
}
