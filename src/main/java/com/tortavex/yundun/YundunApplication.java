/*
 * Application entry that only delegates startup to BaseApplication.
 */
package com.tortavex.yundun;

import com.tortavex.yundun.base.BaseApplication;

public class YundunApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
