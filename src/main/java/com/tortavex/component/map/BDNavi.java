/*
 * Initializes the Baidu navigation engine, applies fixed display and voice settings once it
 * reports success, and then plans and launches a route between two points. startNavi initializes
 * on demand and defers route planning until initialization succeeds; routePlain turns the
 * endpoints into route nodes and hands a BDNaviRoutePlanListener to the SDK. Spoken guidance is
 * routed to BaiduTTS, and text is only spoken while the shared activityList is non-empty. The
 * SDK's phone-call and stop events silence that same engine.
 */
package com.tortavex.component.map;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tortavex.component.tts.BaiduTTS;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class BDNavi {

    /**
     * Resolved once at class load and passed, together with APP_FOLDER_NAME, to
     * BaiduNaviManager.init as its storage location.
     */
    private static String mSDCardPath = FileUtil.getAppRootDir();

    private static final String APP_FOLDER_NAME = "bdnavi";
    /**
     * Shared, public and static. playTTSText reads it to decide whether to speak, and this class
     * never adds to it or removes from it.
     */
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * onInitSuccessRunnable may be null. It runs only from initSuccess, so it never runs when
     * initialization fails.
     */
    public static void init(Activity activity, Runnable onInitSuccessRunnable) {
        Logger.i("开始初始化导航");
        BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Only status 0 is logged as a passed key check. Any other status is logged
                // together with its message.
                if (0 == status) {
                    Logger.i("key校验成功!");
                } else {
                    Logger.i("key校验失败, " + msg);
                }
            }

            @Override
            public void initStart() {
                Logger.i("百度导航引擎初始化开始");
            }

            @Override
            public void initSuccess() {
                Logger.i("百度导航引擎初始化成功");
                // Settings are applied before the continuation, so a route that the continuation
                // plans already uses them.
                initSetting();

                if(onInitSuccessRunnable != null) {
                    Logger.i("初始化成功，进入导航页面");
                    onInitSuccessRunnable.run();
                }
            }

            @Override
            public void initFailed() {
                Logger.e("百度导航引擎初始化失败");
            }
        }, new BNOuterTTSPlayerCallback() {
            @Override
            public void stopTTS() {
                // Stop requests and phone-call events all stop the shared BaiduTTS instance.
                BaiduTTS.getInstance().stop();
            }

            @Override
            public void resumeTTS() {
            }

            @Override
            public void releaseTTSPlayer() {
            }

            @Override
            public void pauseTTS() {
            }

            @Override
            public void initTTSPlayer() {
            }

            @Override
            public void phoneHangUp() {
                BaiduTTS.getInstance().stop();
            }

            @Override
            public void phoneCalling() {
                BaiduTTS.getInstance().stop();
            }

            @Override
            public int getTTSState() {
                return 0;
            }

            // Text that arrives while activityList is empty is dropped, not queued. The same value
            // is returned whether or not anything was spoken.
            @Override
            public int playTTSText(String playtext, int tts_model) {
                // 仅在有导航页面时播报
                if(activityList.size() > 0) {
                    BaiduTTS.getInstance().speak(playtext);
                }
                return 1;
            }
        }, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        }, new BaiduNaviManager.TTSPlayStateListener() {

            @Override
            public void playStart() {
            }

            @Override
            public void playEnd() {
            }

        });
    }

    private static void initSetting() {
        Logger.i("百度导航引擎初始化设置");

        // 设置日夜模式
        BNaviSettingManager.setDayNightMode(1);
        // 设置是否显示全程路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置语音播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 设置日夜模式
        BNaviSettingManager.setDayNightMode(1);
        // 设置是否显示实时路况
        BNaviSettingManager.setRealRoadCondition(1);
        // 设置到达目的地后是否自动退出导航
        BNaviSettingManager.setIsAutoQuitWhenArrived(false);


    }

    /**
     * 通过 Activity 进入导航
     */
    public static void startNavi(final Activity activity, final LatLng from, final LatLng to, BDNaviCallback callback) {

        Logger.i("开始导航-----------");

        // When the engine is not ready, route planning moves into init's success continuation. If
        // initialization then fails, neither routePlain nor the callback runs.
        if(!BaiduNaviManager.isNaviInited()) {
            Logger.w("尚未初始化导航，现在开始初始化");
            init(activity, new Runnable() {
                @Override
                public void run() {
                    routePlain(activity, from, to, callback);
                }
            });
        } else {
            Logger.i("已经初始化了导航，现在开始计算路径");
            routePlain(activity, from, to, callback);
        }
    }

    public static void routePlain(Activity activity, LatLng from, LatLng to, BDNaviCallback callback) {
        BNRoutePlanNode startNode;
        BNRoutePlanNode endNode;

        // If either endpoint is null, the method returns without calling the callback. Nodes take
        // longitude first, so LatLng(39.9, 116.4) becomes a node at longitude 116.4 and latitude
        // 39.9.
        if (null != from && null != to) {
            startNode = new BNRoutePlanNode(from.longitude, from.latitude, "", null, BNRoutePlanNode.CoordinateType.BD09LL);
            endNode = new BNRoutePlanNode(to.longitude, to.latitude, "", null, BNRoutePlanNode.CoordinateType.BD09LL);
        } else {
            Logger.e("请设置起点和终点");
            return;
        }

        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(startNode);
        list.add(endNode);
        Logger.i("开始导航");
        // The listener keeps the start node so it can pass that node on to NaviActivity. A null
        // callback is allowed.
        BDNaviRoutePlanListener planListener = new BDNaviRoutePlanListener(activity, startNode);
        planListener.setBdNaviCallback(callback);
        BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, planListener, null);
    }

}
