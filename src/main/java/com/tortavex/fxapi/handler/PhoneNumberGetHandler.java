/*
 * Turns the server's reply to a device phone number query into a DevicePhoneNumberResult and posts
 * it. Only the JSONObject overload maps the reply; the string overload just logs the raw text. On
 * success the "msg" object supplies the success flag, the serial numbers, the count and the phone
 * numbers. On failure "msg" is kept as the error text.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.DevicePhoneNumberResult;

import java.util.ArrayList;

/**
 * 设备电话号码结果。
 */

@Route(path = "/socket/handler/100238")
public class PhoneNumberGetHandler extends AbstractHandler {

    /**
     * Logs the content and posts nothing, so string-based callers receive no result.
     */
    @Override
    public void handle(int type, String pkg) {
        RxObservable.just(pkg)
                .subscribe(content -> Logger.i(content),
                        throwable -> Logger.e(throwable));
    }

    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        // Mapping errors go to Logger.e instead of being posted.
        RxObservable.just(pkg)
                .map((json) -> mapResult(json))
                .subscribe((result) -> post(result),
                        (throwable) -> Logger.e(throwable));
    }

    private DevicePhoneNumberResult mapResult(JSONObject json) {
        DevicePhoneNumberResult result = new DevicePhoneNumberResult();
        // "result" decides how "msg" is read: as an object on success, or as text on failure.
        result.ok = json.getBoolean("result");
        if (result.ok) {
            JSONObject msg = json.getJSONObject("msg");
            // If "msg" is missing, the result is posted with ok true but none of the device fields
            // set.
            if (msg != null) {
                result.setSuccess(msg.getBoolean("isSuccess"));
                result.setAlarmDeviceSn(msg.getString("alarmDeviceSn"));
                result.setSn(msg.getString("sn"));
                result.setPhoneNumberCount(msg.getIntValue("phoneNumberCount"));
                ArrayList<String> strList = new ArrayList<>();
                // The phone list is read only when the count is above zero. The count is not
                // checked against the list, so a count of 2 with three numbers still gives a list
                // of three.
                if (result.getPhoneNumberCount() > 0) {
                    JSONArray phoneNumbers = msg.getJSONArray("phoneNumbers");
                    if (phoneNumbers != null) {
                        for (Object phoneNumber : phoneNumbers) {
                            strList.add(phoneNumber.toString());
                        }
                    }
                }
                // A count of 0 or a missing "phoneNumbers" array still sets an empty list rather
                // than leaving it unset.
                result.setPhoneNumbers(strList);
            }
        } else {
            result.msg = json.getString("msg");
        }
        return result;
    }
}
