/*
 * Stores a full contact list from the server into ContactsDB, one record at a time.
 * mapContactsGetResult builds the list, flatMap splits it into single ContactInfo items, and each
 * item is passed to ContactsDB.saveContacts; no result is posted. The string overload parses the
 * text first, and any exception ends the chain and is logged.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.fxapi.result.ContactsGetResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/socket/handler/300026")
public class ContactsGetHandler extends AbstractHandler {

    @Override
    public void handle(int messageId, String message) {
        RxObservable.just(message)
                .map(this::mapJsonObject)
                .map(this::mapContactsGetResult)
                .flatMap(res -> Observable.fromIterable(res.getContactInfos()))
                .subscribe(
                        ContactsDB::saveContacts,
                        Logger::e
                );
    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {
        RxObservable.just(jsonObject)
                .map(this::mapContactsGetResult)
                .flatMap(res -> Observable.fromIterable(res.getContactInfos()))
                .subscribe(
                        ContactsDB::saveContacts,
                        Logger::e
                );
    }

    /**
     * Only the "data" array is read; unlike the other handlers here, there is no "result" check.
     * When "data" is missing or empty, setContactInfos is never called.
     */
    private ContactsGetResult mapContactsGetResult(JSONObject jsonObject) {
        JSONArray data = jsonObject.getJSONArray("data");
        ContactsGetResult result = new ContactsGetResult();
        if (data != null && data.size() > 0) {
            List<ContactInfo> infoList = new ArrayList<>();
            for (JSONObject item : (Iterable<JSONObject>) (Iterable) data) {
                // Null entries in the array are skipped rather than stored as blank contacts.
                if (item == null) continue;
                ContactInfo info = new ContactInfo();
                info.setName(item.getString("name"));
                info.setId(item.getString("id"));
                info.setMobile(item.getString("mobile"));
                info.setAvatar(item.getString("avatar"));
                JSONArray roles = item.getJSONArray("roles");

                ArrayList<Integer> roleList = new ArrayList<>();
                if (roles != null && roles.size() > 0) {
                    // Roles go through an unchecked raw cast to Integer, so the array must hold
                    // integers; absent roles give an empty list.
                    for (Integer role : (Iterable<Integer>) (Iterable) roles) {
                        roleList.add(Integer.valueOf(role.intValue()));
                    }
                }
                info.setRoles(roleList);

                infoList.add(info);
            }

            result.setContactInfos(infoList);
        }

        return result;
    }
}
