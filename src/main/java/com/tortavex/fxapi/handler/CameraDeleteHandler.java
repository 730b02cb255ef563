/*
 * Handles a camera-delete reply. mapResult builds a CameraDeleteResult, deleteCamera removes the
 * camera from CameraDB when the server reports success, and the result is then posted. Because the
 * deletion sits in doOnNext ahead of subscribe, the local record is already gone when the result
 * is delivered. If the deletion throws, the error is logged and nothing is posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.result.CameraDeleteResult;

@Route(path = "/socket/handler/100064")
public class CameraDeleteHandler extends AbstractHandler {

    @Override
    public void handle(int QuestLine, String message) {
        RxObservable.just(message)
                .map(s -> mapJsonObject(s))
                .map(json -> mapResult(json))
                .doOnNext(result -> deleteCamera(result))
                .subscribe(data -> post(data), th -> Logger.e(th));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        RxObservable.just(message)
                .map(json -> mapResult(json))
                .doOnNext(result -> deleteCamera(result))
                .subscribe(data -> post(data), th -> Logger.e(th));
    }

    private CameraDeleteResult mapResult(JSONObject json) {
        CameraDeleteResult result = new CameraDeleteResult();
        result.ok = json.getBoolean("result");
        if (!result.ok) {
            result.msg = json.getString("msg");
        } else {
            JSONObject msg = json.getJSONObject("msg");
            // The camera id is read from the key "caramid" and the monitor id from "mid", both
            // inside the msg object.
            result.setCameraId(msg.getString("caramid"));
            result.setMonitorId(msg.getString("mid"));
        }
        return result;
    }

    private void deleteCamera(CameraDeleteResult result) {
        if(result.ok) {
            CameraDB.deleteCamera(result.getCameraId());
        }
    }
}
