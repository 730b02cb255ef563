// Stand-in for the Baidu map SDK: SDK start-up. Nothing native to load; it only remembers the
// application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
