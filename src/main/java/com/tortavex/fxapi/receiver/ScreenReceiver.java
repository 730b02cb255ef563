/*
 * Logs a message for screen-on, screen-off and user-unlock broadcasts; any other action is
 * ignored.
 */
package com.tortavex.fxapi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortavex.core.Logger;

public class ScreenReceiver extends BroadcastReceiver {
    private String action = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is kept in a field and overwritten on each broadcast.
        action = intent.getAction();
        // Comparing from the constant side keeps a null action from throwing.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Logger.i("亮屏");
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Logger.i("锁屏");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Logger.i("解锁");
        }
    }
}
