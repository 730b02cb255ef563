/*
 * Applies a server confirmation that a camera channel's linkage was switched on or off. mapResult
 * reads the camera id, channel number and state. When the result is ok, updateCameraChannel
 * rewrites the stored channel list in CameraDB. The result is posted afterwards whether or not a
 * local camera was found.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.ys.CameraChannel;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.model.Camera;
import com.tortavex.fxapi.result.CameraLinkageUpdateResult;

import java.util.ArrayList;

@Route(path = "/socket/handler/100118")
public class CameraLinkageUpdateHandler extends AbstractHandler {

    public CameraLinkageUpdateHandler() {
    }

    @Override
    public void handle(int QuestLine, String message) {
        RxObservable.just(message)
                .map(s -> mapJsonObject(s))
                .map(json -> mapResult(json))
                .doOnNext(result -> updateCameraChannel(result))
                .subscribe(data -> post(data), th -> Logger.e(th));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        RxObservable.just(message)
                .map(json -> mapResult(json))
                .doOnNext(result -> updateCameraChannel(result))
                .subscribe(data -> post(data), th -> Logger.e(th));
    }

    private CameraLinkageUpdateResult mapResult(JSONObject json) {
        CameraLinkageUpdateResult result = new CameraLinkageUpdateResult();
        result.ok = json.getBoolean("result");
        if(result.ok) {
            JSONObject msg = json.getJSONObject("msg");
            result.setCameraId(msg.getString("cameraid"));
            result.setCameraNo(msg.getIntValue("camerano"));
            // State 1 means enabled. Any other value means disabled, including a missing key,
            // which getIntValue reads as 0.
            result.setEnable(msg.getIntValue("state") == 1);
        } else {
            result.msg = json.getString("msg");
        }
        return result;
    }

    private void updateCameraChannel(CameraLinkageUpdateResult result) {
        if (result.ok) {
            Camera camera = CameraDB.getCamera(result.getCameraId());
            if(camera != null) {
                ArrayList<CameraChannel> channels = camera.getChannels();
                // Every channel whose number equals camerano is updated. For example, camerano 2
                // with enable true sets linkage 1 on channel 2 and leaves the other channels
                // unchanged.
                for (int i = 0; i < channels.size(); i++) {
                    CameraChannel channel = channels.get(i);
                    if (channel.getNo() == result.getCameraNo()) {
                        channel.setLinkage(result.getEnable() ? 1 : 0);
                        channels.set(i, channel);
                    }
                }

                // The whole list, not just the changed channel, is serialised and replaces the
                // stored channels for that camera.
                String sources = camera.channelListToJsonArrayString(channels);
                CameraDB.updateChannels(result.getCameraId(), sources);
            }
        }
    }
}
