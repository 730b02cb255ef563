/*
 * Turns a camera-update reply into a CameraUpdateResult, stores the camera locally on success and
 * hands the result to post. Both handle overloads share mapResult: the string overload first
 * parses the text with mapJsonObject, while the other starts from an already parsed object. An
 * exception thrown along the chain goes to Logger.e instead of being posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.model.Camera;
import com.tortavex.fxapi.result.CameraUpdateResult;

@Route(path = "/socket/handler/100062")
public class CameraUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int handlerId, String result) {
        RxObservable.just(result)
                .map(this::mapJsonObject)
                .map(this::mapResult)
                .subscribe(
                        this::post,
                        Logger::e
                );
    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {
        RxObservable.just(jsonObject)
                .map(this::mapResult)
                .subscribe(
                        this::post,
                        Logger::e
                );
    }

    /**
     * A true "result" requires a "msg" object that holds a "PassWay" array, which is kept as its
     * JSON text in passWay. A false one copies "msg" as the error text.
     */
    private CameraUpdateResult mapResult(JSONObject jsonObject) {
        CameraUpdateResult result = new CameraUpdateResult();
        result.ok = jsonObject.getBoolean("result");
        if (result.ok) {
            JSONObject msg = jsonObject.getJSONObject("msg");
            Camera camera = new Camera();
            camera.cameraId = msg.getString("CameraID");
            camera.cameraPwd = msg.getString("CameraPwd");
            camera.cameraType = msg.getString("CameraType");
            camera.company = msg.getString("Company");
            camera.monitorId = msg.getString("MonitorID");
            camera.passWay =  msg.getJSONArray("PassWay").toJSONString();

            result.setCamera(camera);

            // The save happens inside mapping, so the database holds the camera before any
            // subscriber receives the result.
            updateLocalCamera(camera);
        } else {
            result.msg = jsonObject.getString("msg");
        }
        return result;
    }

    private void updateLocalCamera(Camera camera){
        CameraDB.saveCamera(camera);
    }
}
