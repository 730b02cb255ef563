// Stand-in for the Baidu navigation SDK: the navigation engine. No engine: init reports start and
// success at once; launchNavigator answers on the main thread with onJumpToNavigator when the
// route has at least two nodes, else onRoutePlanFailed.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean sInited;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BNOuterTTSPlayerCallback ttsCallback;
    private TTSPlayStateListener ttsPlayStateListener;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return sInited;
    }

    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     BNOuterTTSPlayerCallback ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        this.ttsCallback = ttsCallback;
        this.ttsPlayStateListener = ttsStateListener;
        listener.initStart();
        sInited = true;
        listener.initSuccess();
    }

    /** The last argument stands for the SDK's navigation event listener; it is not used. */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   RoutePlanListener listener, Object navEventListener) {
        boolean planned = nodes != null && nodes.size() >= 2;
        mainHandler.post(() -> {
            if (planned) {
                listener.onJumpToNavigator();
            } else {
                listener.onRoutePlanFailed();
            }
        });
        return planned;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
