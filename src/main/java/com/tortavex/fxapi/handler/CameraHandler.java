/*
 * Downloads cameras into CameraDB page by page. Each reply's "time" is kept in the static
 * downloadTime, shared by every instance. A non-empty "data" array is saved and triggers a request
 * for the next page after the last saved id. An empty array ends the loop by storing the time
 * under "camera_time".
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CameraDownloadCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.model.Camera;

import io.reactivex.Observable;

import java.util.Date;

@Route(path = "/socket/handler/100193")
public class CameraHandler extends AbstractHandler {

    private static String downloadTime = "";  //摄像头同步成功时间

    @Override
    public void handle(int QuestLine, String message) {
        // A reply with no "data" array makes array.size() throw; the error consumer prints the
        // trace, and nothing is saved.
        Observable.just(message)
                .map(s -> mapJsonObject(s))
                .map(json -> getCameraArray(json))
                .filter(array -> saveDownloadTime(array.size() == 0))
                .subscribe(cameraArray -> saveCamerasFromJsonArray(cameraArray), throwable -> throwable.printStackTrace());
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        Observable.just(message)
                .map(json -> getCameraArray(json))
                .filter(array -> saveDownloadTime(array.size() == 0))
                .subscribe(cameraArray -> saveCamerasFromJsonArray(cameraArray), throwable -> throwable.printStackTrace());
    }

    private JSONArray getCameraArray(JSONObject json) {
        downloadTime = json.getString("time");
        return json.getJSONArray("data");
    }

    private boolean saveDownloadTime(boolean isEmpty) {
        if (isEmpty) {  //首先要判断data是否位空
            // A reply without "time" falls back to the current moment, formatted as yyyy-MM-dd
            // HH:mm:ss.
            if (TextUtils.isEmpty(downloadTime)) {
                downloadTime = DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss");
            }
            SharedPreferencesManager.saveString("camera_time", downloadTime);
        }
        return !isEmpty;    //此处返回值的目的是决定下一步是否执行操作
    }

    private void saveCamerasFromJsonArray(JSONArray cameraArray) {
        String lastId = null;
        // lastId tracks the last non-null entry, so for [{_id:a}, {_id:b}, null] the next-page
        // command still uses b.
        for(int i = 0; i < cameraArray.size(); i++) {
            JSONObject cameraJson = (JSONObject)cameraArray.get(i);
            if(cameraJson != null) {
                lastId = cameraJson.getString("_id");
                Camera camera = new Camera();
                camera.cameraId = cameraJson.getString("CameraID");
                camera.cameraPwd = cameraJson.getString("CameraPwd");
                camera.cameraType = cameraJson.getString("CameraType");
                camera.company = cameraJson.getString("Company");
                camera.monitorId = cameraJson.getString("MonitorID");
                // PassWay is stored as its raw JSON array text.
                camera.passWay = cameraJson.getJSONArray("PassWay").toJSONString();
                saveSingleCamera(camera);
            }

            //每执行1次handle，都会向服务器发起一次请求，此处目的是，要执行到最后1次的时候才执行
            if(i == cameraArray.size() - 1 && lastId != null) {
                // The command is built only at the final index. With three entries it is built at
                // i = 2 and carries the last saved id. If every entry was null, no next page is
                // requested.
                CameraDownloadCommandBuilder builder = new CameraDownloadCommandBuilder()
                        .setUid(Global.userInfo.getUid())
                        .setLastId(lastId);  //这里之所以要取出最后一条数据的ID，目的是再查询的时候就直接可以按最后ID去查询
                CommandPost.post(builder);
            }
        }
    }

    private void saveSingleCamera(Camera camera) {
        CameraDB.saveCamera(camera);
    }
}
