/*
 * Reads camera records from the local Camera table. getVideoList collects every camera of one
 * point and parses the stored passWay JSON into passage lists. getVideoInfo looks up a single
 * camera by id and does not read that passage data. Neither method writes to the table.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.tortavex.component.util.JsonHelper;
import com.tortavex.component.ys.PassageWayInfo;
import com.tortavex.component.ys.VideoInfo;
import com.tortavex.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoDB {

    /**
     * 读取某个监控点相关的视频信息
     *
     * @param mid 监控点编码
     * @return 摄像机列表
     */
    public static List<VideoInfo> getVideoList(String mid) {
        // Returns null for an empty id, and also when the cursor is null or reading fails before
        // the list is created. An id with no cameras gives an empty list.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        List<VideoInfo> videoList = null;
        Cursor cursor = null;

        try {
            cursor = DbManager.rawQuery("select cameraId,cameraPwd,company,cameraType,monitorId,passWay from camera where monitorId=?", mid);
            if (null != cursor) {
                videoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    VideoInfo info = new VideoInfo();
                    info.setSerialNumberID(cursor.getString(0));
                    info.setPassWord(cursor.getString(1));
                    info.setCompany(cursor.getString(2));
                    info.setVideoType(cursor.getString(3));
                    info.setMonitorID(cursor.getString(4));
                    // passWay is JSON text that JsonHelper decodes into PassageWayInfo objects.
                    info.setPassageWayList(JsonHelper.parseArray(cursor.getString(5), PassageWayInfo.class));
                    videoList.add(info);
                }

                cursor.close();
            }
        } catch (Exception ex) {
            Logger.e("读取摄像机信息异常", ex);
        } finally {
            // Closes the cursor when an exception left it open, since the normal path has already
            // closed it.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return videoList;
    }

    /**
     * 读取摄像机信息
     *
     * @param cid 摄像机编号
     * @return 摄像机信息
     */
    public static VideoInfo getVideoInfo(String cid) {
        // SQLite table names ignore case, so camera here finds the Camera table. passWay is not
        // selected, so the passage list is left unset.
        Cursor cursor = DbManager.rawQuery("select cameraId,cameraPwd,company,cameraType,monitorId from camera where cameraId=?", cid);

        // Always returns an object, and when no camera matches, its fields keep their defaults.
        VideoInfo info = new VideoInfo();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                info.setSerialNumberID(cursor.getString(0));
                info.setPassWord(cursor.getString(1));
                info.setCompany(cursor.getString(2));
                info.setVideoType(cursor.getString(3));
                info.setMonitorID(cursor.getString(4));
            }

            cursor.close();
        }
        return info;
    }

}
