// Stand-in for the Baidu navigation SDK: hands out navigation modules. getNaviModuleManager()
// returns the factory itself, which builds the modules.
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class NaviModuleFactory {

    private static final NaviModuleFactory INSTANCE = new NaviModuleFactory();

    private NaviModuleFactory() {
    }

    public static NaviModuleFactory getNaviModuleManager() {
        return INSTANCE;
    }

    public BaiduNaviCommonModule getNaviCommonModule(int moduleType, Activity activity, int viewType,
                                                     BNRouteGuideManager.OnNavigationListener listener) {
        return new BaiduNaviCommonModule(activity, listener);
    }
}
