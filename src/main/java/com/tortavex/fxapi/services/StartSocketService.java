/*
 * Registers an IStartService provider that keeps the Context given to init and, on start, launches
 * a service class named only by string. A rename of that class is therefore not caught at compile
 * time, and start fails with a null Context if init has not run.
 */
package com.tortavex.fxapi.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = FxRoute.Provider.SERVICE_START)
public class StartSocketService implements IStartService {
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void start() {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.tortavex.fxapi.services.AsyncSocketService");
        // startForegroundService exists only from API 26; a service started that way must call
        // startForeground promptly or the system stops it.
        if(Build.VERSION.SDK_INT >= 26) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

}
