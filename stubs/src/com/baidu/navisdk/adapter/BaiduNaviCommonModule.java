// Stand-in for the Baidu navigation SDK: the route guidance module hosted by an activity. No
// engine: its view is a plain view; the back key ends the guidance (listener's onNaviGuideEnd,
// activity finished) and is reported as handled through "module.ret" in the params bundle.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class BaiduNaviCommonModule {

    private static final int METHOD_TYPE_ON_KEY_DOWN = 1;
    private static final String KEY_TYPE_KEYCODE = "keyCode";
    private static final String RET_COMMON_MODULE = "module.ret";

    private final Activity activity;
    private final BNRouteGuideManager.OnNavigationListener listener;
    private View view;

    BaiduNaviCommonModule(Activity activity, BNRouteGuideManager.OnNavigationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate() {
        view = new View(activity);
        view.setBackgroundColor(Color.rgb(0x2B, 0x3A, 0x4A));
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public View getView() {
        return view;
    }

    public void setModuleParams(int method, Bundle params) {
        if (method == METHOD_TYPE_ON_KEY_DOWN) {
            boolean back = params.getInt(KEY_TYPE_KEYCODE) == KeyEvent.KEYCODE_BACK;
            if (back) {
                if (listener != null) {
                    listener.onNaviGuideEnd();
                }
                activity.finish();
            }
            params.putBoolean(RET_COMMON_MODULE, back);
        }
    }
}
