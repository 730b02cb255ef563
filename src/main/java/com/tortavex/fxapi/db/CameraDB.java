/*
 * Stores camera records in the Camera table through DbManager, keyed by cameraId. saveCamera
 * checks exists first and then inserts or updates the row, and the read methods turn rows back
 * into Camera objects. updateChannels rewrites only the passWay column. Null text fields are
 * stored as empty strings, and a monitorId of null or "0" is stored as empty, so getCameras("0")
 * does not return those rows.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.tortavex.core.Logger;
import com.tortavex.fxapi.model.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraDB {
    /**
     * Class-wide lock shared by all saveCamera calls, so one save's existence check and its
     * insert-or-update choice do not interleave with another save's.
     */
    private static final Object LOCKER = new Object();
    //保存Camera信息
    public static void saveCamera(Camera camera) {
        synchronized (LOCKER) {
            // The existence check picks insert or update. The update path uses the same value
            // mapping, with cameraId moved to the last bind argument for the where clause.
            boolean exists = exists(camera.cameraId);
            if (!exists) {
                DbManager.execSQL("insert into Camera(cameraId,cameraPwd,company,cameraType,monitorId,passWay)" +
                                " values(?,?,?,?,?,?)", camera.cameraId,
                        camera.cameraPwd == null ? "" : camera.cameraPwd, camera.company == null ? "" : camera.company,
                        camera.cameraType == null ? "" : camera.cameraType, ((camera.monitorId == null) || camera.monitorId.equals("0")) ? "" : camera.monitorId, camera.passWay);
            } else {
                DbManager.execSQL("update Camera set cameraPwd=?,company=?,cameraType=?,monitorId=?,passWay=?" +
                                " where cameraId=?", camera.cameraPwd == null ? "" : camera.cameraPwd,
                        camera.company == null ? "" : camera.company, camera.cameraType == null ? "" : camera.cameraType,
                        (camera.monitorId == null || camera.monitorId.equals("0")) ? "" : camera.monitorId, camera.passWay, camera.cameraId);
            }
        }
    }

    /**
     * True only when a cursor comes back with at least one row. A null cursor from a failed query
     * reads as absent.
     */
    public static boolean exists(String cameraId) {
        Cursor cursor = DbManager.rawQuery("select cameraId from Camera where cameraId=?", cameraId);
        boolean result = false;
        if (cursor != null) {
            result = cursor.moveToFirst();
            cursor.close();
        }
        return result;
    }

    //获取某个Camera
    public static Camera getCamera(String cameraId) {
        Camera camera = null;
        // Only four columns are read, so company and cameraType stay unset on the returned Camera.
        // cameraId is taken from the argument, not from the row. The result is null when no row
        // matches or the query fails.
        Cursor cursor = DbManager.rawQuery("select cameraId,cameraPwd,monitorId,passWay" +
                " from Camera where cameraId=?", cameraId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                camera = new Camera();
                camera.cameraId = cameraId;
                camera.cameraPwd = cursor.getString(1);
                camera.monitorId = cursor.getString(2);
                camera.passWay = cursor.getString(3);
            }
            cursor.close();
        }
        return camera;
    }

    //删除Camera
    public static void deleteCamera(String cameraId) {
        // A null or empty id returns without touching the database.
        if (TextUtils.isEmpty(cameraId))
            return;
        DbManager.execSQL("delete from Camera where cameraId=?", cameraId);
    }

    //通过MonitorId获取该监控下面的所有摄像机
    public static List<Camera> getCameras(String monitorId) {
        Cursor cursor = DbManager.rawQuery("select cameraId,cameraPwd,monitorId,passWay" +
                " from Camera where monitorId=?", monitorId);
        // The list is never null. It is empty when nothing matches or the query fails.
        List<Camera> list = new ArrayList<>();
        if (cursor != null) {
            // moveToNext starts from before the first row, so it visits every row.
            while (cursor.moveToNext()) {
                Camera camera = new Camera();
                camera.cameraId = cursor.getString(0);
                camera.cameraPwd = cursor.getString(1);
                camera.monitorId = cursor.getString(2);
                camera.passWay = cursor.getString(3);
                list.add(camera);
            }
            cursor.close();
        }
        return list;
    }

    public static void updateChannels(String cameraId, String channels) {
        // The id is not checked first, so an unknown cameraId updates zero rows.
        Logger.d("更新camera channel: cameraid=" + cameraId + ",channels=" + channels);
        DbManager.execSQL("update Camera set passWay=? where cameraId=?", channels, cameraId);
    }
}
