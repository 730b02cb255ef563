/*
 * Wraps the EZOpenSDK video library and its REST token endpoint for camera access. initLib starts
 * the SDK and then calls setAccessToken, which either reuses a token cached in shared preferences
 * or fetches a fresh one through YsService and caches it. Later calls read the token back from the
 * SDK through getAccessToken. The device helpers combine SDK device info with channel records from
 * VideoDB, and getDeviceInfo retries once after re-applying the token on certain error codes.
 * clear logs out and shuts the SDK down.
 */
package com.tortavex.fxapi.webapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.ys.CameraChannel;
import com.tortavex.component.ys.PassageWayInfo;
import com.tortavex.component.ys.VideoInfo;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.ApiConfig;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.VideoDB;
import com.tortavex.fxapi.webapi.ys.VideoLiveAddress;
import com.tortavex.fxapi.webapi.ys.VideoLiveInfo;
import com.tortavex.fxapi.webapi.ys.YsAccessToken;
import com.tortavex.fxapi.webapi.ys.YsAccessTokenResult;
import com.tortavex.fxapi.webapi.ys.YsApiResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class YsApi {

    private static final String BASE_URL = ApiConfig.YS_BASE_URL;

    /**
     * A separate Retrofit proxy built with the explicit YS base URL from ApiConfig.
     */
    private static YsService service = ServiceFactory.createJsonService(BASE_URL, YsService.class);

    public static Observable<YsAccessTokenResult> getYsAccessToken(String appKey, String appSecret) {
        return service.getYsAccessToken(appKey, appSecret);
    }

    public static Observable<YsApiResult<List<VideoLiveInfo>>> openVideoLive(String sourceId) {
        // getAccessToken() is evaluated when this method is called, not when the Observable is
        // subscribed, so the token must already be set on the SDK; otherwise an empty string is
        // sent.
        return service.openVideoLive(getAccessToken(), sourceId);
    }

    public static Observable<YsApiResult<List<VideoLiveInfo>>> closeVideoLive(String sourceId) {
        return service.closeVideoLive(getAccessToken(), sourceId);
    }

    public static Observable<YsApiResult<List<VideoLiveAddress>>> getVideoLiveAddress(String sourceId) {
        return service.getVideoLiveAddress(getAccessToken(), sourceId);
    }


    public static void initLib(Context context) {

        try {
            EZOpenSDK.showSDKLog(true);
            EZOpenSDK.enableP2P(false);
            Logger.d("ys-init " + Global.userInfo.getAppKey());
            // Reads the app key from Global.userInfo, which must already be populated. Any
            // exception here, a missing user included, is logged and swallowed, which leaves the
            // SDK uninitialised and no token set.
            EZOpenSDK.initLib((Application) context.getApplicationContext(), Global.userInfo.getAppKey());
            // The token is applied only after initLib, because setting it goes through
            // EZOpenSDK.getInstance().
            setAccessToken();
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    public static void clear() {

        // The emitted value is only a trigger. The work runs on the io scheduler so the caller is
        // not blocked, and logout runs while the library is still initialised, before finiLib.
        RxObservable.just("quit")
                .observeOn(AppSchedulers.io())
                .subscribe(item -> {
                    EZOpenSDK.getInstance().logout();
                    EZOpenSDK.finiLib();
                }, error -> Logger.e(error));

    }


    public static void setVideoLevel(String deviceSn, int cameraNo, int resolution) {
        try {
            EZOpenSDK.getInstance().setVideoLevel(deviceSn, cameraNo, resolution);
        } catch (BaseException e) {
            // Failures are printed, not rethrown, so the caller gets no signal that the level did
            // not change.
            e.printStackTrace();
        }
    }

    public static ArrayList<CameraChannel> getChannels(String deviceSn) throws Exception {

        // Calls the SDK directly, without the token retry that getDeviceInfo does, so any SDK
        // error propagates to the caller.
        EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(deviceSn);
        ArrayList<CameraChannel> channels = new ArrayList<>();
        List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();

        // A device with no camera list yields an empty list rather than null.
        if (cameras != null) {
            for (EZCameraInfo camera : cameras) {
                CameraChannel channel = getCameraChannel(camera);
                channel.setDeviceSn(deviceSn);
                channels.add(channel);
            }
        }

        return channels;
    }

    private static CameraChannel getCameraChannel(EZCameraInfo camera) {

        CameraChannel channel = new CameraChannel();
        channel.setNo(camera.getCameraNo());
        channel.setName(camera.getCameraName());
        // Linkage and id are fixed values, not read from the camera; only the number, name and
        // video level come from the SDK.
        channel.setLinkage(1);
        channel.setId("");
        channel.setLevel(camera.getVideoLevel().getVideoLevel());

        return channel;
    }

    public static List<EZDeviceInfo> getDeviceList(String userId) {

        // Any exception, even one from a single device, discards everything gathered so far and
        // returns an empty list.
        try {

            List<VideoInfo> videos = VideoDB.getVideoList(userId);
            List<EZDeviceInfo> deviceInfos = new ArrayList<>();
            if (videos != null) {

                for (VideoInfo videoInfo : videos) {
                    // Records without channel entries are skipped before any SDK call is made.
                    if (videoInfo.getPassageWayList() == null || videoInfo.getPassageWayList().size() <= 0) {
                        continue;
                    }

                    EZDeviceInfo ezDeviceInfo = getDeviceInfo(videoInfo.getSerialNumberID());
                    if (ezDeviceInfo != null) {
                        // drop cameras whose channel is not in use
                        for (PassageWayInfo passageWayInfo : videoInfo.getPassageWayList()) {
                            // For example, if the SDK lists cameras 1, 2 and 3 and the records
                            // mark camera 2 with isInUse 0, camera 2 is removed and cameras 1 and
                            // 3 stay. Cameras with no matching record are never removed.
                            if (passageWayInfo.getIsInUse() == 0) {
                                Iterator<EZCameraInfo> cameras = ezDeviceInfo.getCameraInfoList().iterator();
                                while (cameras.hasNext()) {
                                    if (cameras.next().getCameraNo() == passageWayInfo.getCameraNo()) {
                                        cameras.remove();
                                    }
                                }
                            }
                        }
                        // A device whose cameras were all removed is left out of the result.
                        if (ezDeviceInfo.getCameraInfoList().size() > 0)
                            deviceInfos.add(ezDeviceInfo);
                    }
                }
            }
            return deviceInfos;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Rethrows BaseException for codes outside the switch and lets the retried call's exceptions
     * escape. It returns null only if the SDK itself returns null.
     */
    public static EZDeviceInfo getDeviceInfo(String deviceSn) throws Exception {

        EZDeviceInfo deviceInfo = null;
        try {
            deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(deviceSn);
        } catch (BaseException e) {

            Logger.e(e.getErrorCode() + ":" + e.getMessage());
            // token-related errors: refresh the access token and retry once
            switch (e.getErrorCode()){
                case 110001:
                case 110002:
                case 110003:
                case 400902:
                    // The retry happens once, directly after setAccessToken; a second failure is
                    // not caught here.
                    setAccessToken();
                    deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(deviceSn);
                    break;
                default:
                    throw e;
            }

        }

        return deviceInfo;
    }


    /**
     * Returns null on any creation failure, so callers must check before using the player.
     */
    public static EZPlayer createPlayer(String deviceSn, int cameraNo) {

        try {
            return EZOpenSDK.getInstance().createPlayer(deviceSn, cameraNo);
        } catch (Exception e) {
            Logger.e(e);
        }

        return null;

    }


    /**
     * A cached token is applied synchronously. Otherwise the fetch runs on the io scheduler, and
     * this method returns before the new token is set.
     */
    public static void setAccessToken() {

        String accessToken = getAccessTokenFromLocal();
        if (TextUtils.isEmpty(accessToken)) {
            // Responses whose code is not SUCCESS are filtered out, so nothing is saved or applied
            // and no error is logged. The token is saved to preferences before it is handed to the
            // SDK.
            getYsAccessToken(Global.userInfo.getAppKey(), Global.userInfo.getSecretkey())
                    .filter(r -> r.code == YsApiResult.SUCCESS)
                    .map(r -> r.data)
                    .doOnNext(ysToken -> saveAccessTokenToLocal(ysToken))
                    .subscribeOn(AppSchedulers.io())
                    .subscribe(ysToken -> setAccessToken(ysToken.getAccessToken()),
                            error -> Logger.e(error));
        } else
            setAccessToken(accessToken);

    }


    /**
     * Returns an empty string instead of throwing when the SDK call fails for any reason.
     */
    public static String getAccessToken() {

        try {
            return EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        } catch (Exception e) {
            return "";
        }
    }


    private static void setAccessToken(String accessToken) {
        Logger.d("ys-access_token set");
        EZOpenSDK.getInstance().setAccessToken(accessToken);
    }

    private static void saveAccessTokenToLocal(YsAccessToken token) {
        // These keys must match the ones read by getAccessTokenFromLocal.
        SharedPreferencesManager.saveString("ys_ak", token.getAccessToken());
        SharedPreferencesManager.saveLong("ys_ak_et", token.getExpireTime());
    }

    private static String getAccessTokenFromLocal() {

        String accessToken = SharedPreferencesManager.getString("ys_ak");
        long et = SharedPreferencesManager.getLong("ys_ak_et");
        // The expiry is compared with DateUtil.toUnix of the current time, so it must be stored in
        // the same unit. For example, an expiry of 1000 against a current 1500 returns "" and
        // forces a fetch. A null token or the literal value "default" is treated the same way.
        if (et < DateUtil.toUnix(new Date()) || accessToken == null || accessToken.equals("default")) {
            return "";
        }

        return accessToken;
    }


    /**
     * Checks the same code set as getDeviceInfo's switch: for those codes it re-applies the token
     * and returns true, and for any other code it returns false.
     */
    private boolean needGetAccessTokenAgain(int errorCode) {

        if (errorCode == 110002 || errorCode == 110003 || errorCode == 110001 || errorCode == 400902) {
            setAccessToken();
            return true;
        }

        return false;

    }

}
