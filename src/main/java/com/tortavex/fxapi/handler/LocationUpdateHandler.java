/*
 * Handles location-correction replies. It keeps only replies whose result is true and parses their
 * msg into LocationResult.Data. The data is broadcast on RxBus unless a coordinate is zero, in
 * which case the reading is only logged. Everything runs on the calling thread.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.LocationResult;

import io.reactivex.Observable;

/**
 * 300015,手机定位纠偏  对应服务端的300015
 */

@Route(path = "/socket/handler/300015")
public class LocationUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int id, String content) {
        // A reply with result false or missing is dropped silently.
        Observable.just(content)
                .map(a -> JsonHelper.parse(a, JSONObject.class))
                .filter(o -> o.getBooleanValue("result"))
                .map(o -> o.getJSONObject("msg"))
                .map(o -> JsonHelper.parse(o.toString(), LocationResult.Data.class))
                .subscribe(o -> post(o));
    }

    @Override
    public void handle(Context context, Command command, JSONObject json) {
        Observable.just(json)
                .filter(o -> o.getBooleanValue("result"))
                .map(o -> o.getJSONObject("msg"))
                .map(o -> JsonHelper.parse(o.toString(), LocationResult.Data.class))
                .subscribe(o -> {
                    post(o);
                });
    }

    /**
     * Both overloads send their parsed data here, which decides between broadcasting and logging.
     */
    private void post(LocationResult.Data locationData) {
        // A zero in either coordinate, as in gps [0.0, 30.2], counts as no fix. Work, time and
        // coordinates are then logged at debug level and nothing is posted. gps needs at least two
        // elements.
        if (locationData.gps[0] == 0.0 || locationData.gps[1] == 0.0) {
            Logger.d("300015 " + locationData.work + " " + locationData.time + " "
                    + locationData.gps[0] + "," + locationData.gps[1]);
        } else {
            RxBus.getInstance().post(locationData);
        }
    }
}
