/*
 * Applies a pushed video URL to one channel of a locally stored camera and posts the parsed
 * result. Both overloads run mapResult, then updateVideoUrl as a side step, then post; the string
 * overload parses the text first. The database write therefore finishes before post is reached,
 * and an exception skips post and is logged.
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
import com.tortavex.fxapi.result.CameraWxUrlUpdateResult;

import java.util.ArrayList;

@Route(path = "/socket/handler/100116")
public class CameraWxUrlUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int messageId, String message) {
        RxObservable.just(message)
                .map(this::mapJsonObject)
                .map(this::mapResult)
                .doOnNext(this::updateVideoUrl)
                .subscribe(
                        this::post,
                        Logger::e
                );
    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {
        RxObservable.just(jsonObject)
                .map(this::mapResult)
                .doOnNext(this::updateVideoUrl)
                .subscribe(
                        this::post,
                        Logger::e
                );
    }

    /**
     * The keys "caramid", "caramno" and "videourl" are read as spelled; a missing "caramno"
     * becomes 0 through getIntValue.
     */
    private CameraWxUrlUpdateResult mapResult(JSONObject jsonObject) {
        CameraWxUrlUpdateResult result = new CameraWxUrlUpdateResult();
        result.ok = jsonObject.getBoolean("result");
        if (result.ok) {
            JSONObject msg = jsonObject.getJSONObject("msg");

            result.setCameraId(msg.getString("caramid"));
            result.setUrl(msg.getString("videourl"));
            result.setNo(msg.getIntValue("caramno"));
        } else {
            result.msg = jsonObject.getString("msg");
        }
        return result;
    }

    /**
     * Does nothing for failed results or for cameras not found in CameraDB. Every channel whose
     * number equals the result's number gets the new URL, then the whole list is written back as
     * one JSON string. Example: with channels 1, 2 and 3 and result number 2, only channel 2's URL
     * is replaced and channels 1 and 3 keep theirs.
     */
    private void updateVideoUrl(CameraWxUrlUpdateResult result) {
        if(result.ok){
            Camera camera = CameraDB.getCamera(result.getCameraId());
            if(camera != null){
                ArrayList<CameraChannel> channels = camera.getChannels();
                for(int i = 0; i< channels.size(); i++){
                    CameraChannel channel = channels.get(i);
                    if(channel.getNo() == result.getNo()){
                        channel.setUrl(result.getUrl());
                        channels.set(i, channel);
                    }
                }
                String channelUrlJson = camera.channelListToJsonArrayString(channels);
                CameraDB.updateChannels(result.getCameraId(), channelUrlJson);
            }
        }
    }
}
