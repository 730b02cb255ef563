/*
 * Removes a contact locally when the server confirms a deletion, then posts the parsed
 * ContactsDeleteResult. For both overloads, parsing, deletion in doOnNext and posting run in that
 * order; an exception is logged via Logger.e and nothing is posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.result.ContactsDeleteResult;

@Route(path = "/socket/handler/300053")
public class ContactsDeleteHandler extends AbstractHandler {

    @Override
    public void handle(int messageId, String message) {
        RxObservable.just(message)
                .map(this::mapJsonObject)
                .map(this::mapContactsDeleteResult)
                .doOnNext(this::deleteContacts)
                .subscribe(
                        this::post,
                        Logger::e
                );
    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {
        RxObservable.just(jsonObject)
                .map(this::mapContactsDeleteResult)
                .doOnNext(this::deleteContacts)
                .subscribe(
                        this::post,
                        Logger::e
                );
    }

    /**
     * On success "msg" supplies "id" and "mobile", and a missing "msg" leaves both unset. On
     * failure "msg" is read as the error text instead.
     */
    private ContactsDeleteResult mapContactsDeleteResult(JSONObject jsonObject) {
        ContactsDeleteResult result = new ContactsDeleteResult();
        result.ok = jsonObject.getBoolean("result");
        if (result.ok) {
            JSONObject msg = jsonObject.getJSONObject("msg");
            if (msg != null) {
                result.setId(msg.getString("id"));
                result.setMobile(msg.getString("mobile"));
            }
        } else {
            result.msg = jsonObject.getString("msg");
        }
        return result;
    }

    private void deleteContacts(ContactsDeleteResult result) {
        if (result.ok) {
            // Deletion is keyed by id only; the mobile number travels in the result but is not
            // used here.
            ContactsDB.deleteContactInfo(result.getId());
        }
    }
}
