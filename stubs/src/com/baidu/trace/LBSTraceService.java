// Stand-in for the Baidu Yingyan track SDK: its background service. Here a plain service that
// does nothing.
package com.baidu.trace;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LBSTraceService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
