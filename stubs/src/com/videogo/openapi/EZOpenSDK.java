// Stand-in for the EZVIZ (ys7) open SDK: the SDK entry point. No camera cloud: getInstance() is
// null until initLib and after finiLib; the instance keeps the access token set by setAccessToken
// (getEZAccessToken returns it, null before one is set; logout clears it) and the video level set
// per camera. getDeviceInfo(serial) answers an online device (status 1) named after its serial
// with one camera, no 1, that supports talk and PTZ. createPlayer gives a plain EZPlayer.
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZTalkbackCapability;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";

    /** Stand-in error code for a device serial that names no device. */
    private static final int ERROR_DEVICE_NOT_EXIST = 120002;
    /** Stand-in error code for a video level out of range. */
    private static final int ERROR_PARAMETER = 400002;

    private static EZOpenSDK sInstance;
    private static boolean sShowLog;

    private final String appKey;
    private String accessToken;
    /** "serial/cameraNo" -> video level. */
    private final Map<String, Integer> videoLevels = new HashMap<>();

    private EZOpenSDK(String appKey) {
        this.appKey = appKey;
    }

    public static void showSDKLog(boolean show) {
        sShowLog = show;
    }

    public static void enableP2P(boolean enable) {
        log("enableP2P " + enable);
    }

    public static synchronized boolean initLib(Application application, String appKey) {
        sInstance = new EZOpenSDK(appKey);
        log("initLib " + appKey);
        return true;
    }

    public static synchronized void finiLib() {
        sInstance = null;
        log("finiLib");
    }

    public static synchronized EZOpenSDK getInstance() {
        return sInstance;
    }

    private static void log(String msg) {
        if (sShowLog) {
            Log.d(TAG, msg);
        }
    }

    public synchronized void logout() {
        accessToken = null;
        log("logout");
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public synchronized EZAccessToken getEZAccessToken() {
        return accessToken == null ? null : new EZAccessToken(accessToken);
    }

    public synchronized void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        checkSerial(deviceSerial);
        if (videoLevel < EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel() || videoLevel > EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            throw new BaseException("invalid video level " + videoLevel, ERROR_PARAMETER);
        }
        videoLevels.put(deviceSerial + "/" + cameraNo, videoLevel);
    }

    public synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        checkSerial(deviceSerial);
        EZCameraInfo camera = new EZCameraInfo();
        camera.setDeviceSerial(deviceSerial);
        camera.setCameraNo(1);
        camera.setCameraName(deviceSerial + " 1");
        Integer level = videoLevels.get(deviceSerial + "/1");
        camera.setVideoLevel(level != null ? level : EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel());
        return new EZDeviceInfo(deviceSerial, deviceSerial, 1, true,
                EZTalkbackCapability.EZTalkbackFullDuplex, Collections.singletonList(camera));
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    private static void checkSerial(String deviceSerial) throws BaseException {
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device does not exist", ERROR_DEVICE_NOT_EXIST);
        }
    }
}
