/*
 * Starts AsyncSocketService whenever a broadcast reaches this receiver, because isBoot starts true
 * and nothing here ever changes it.
 */
package com.tortavex.fxapi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortavex.fxapi.services.AsyncSocketService;

/**
 * 手机开机广播接受者
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    private boolean isBoot = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from startService is caught and dropped, so a failed start leaves no
        // trace.
        try {
            if (isBoot) {
                context.startService(new Intent(context, AsyncSocketService.class));    // 手机刚开机后启动服务
            }
        } catch (Exception e) {
        }
    }
}
