/*
 * Handles each trace SDK callback by writing a debug log line with the callback name, error number
 * and message, and does nothing else. Bind, start and stop of tracing and gathering, and BOS init,
 * all follow this pattern. The push callback logs only the pushed message's text.
 */
package com.tortavex.component.map;

import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.tortavex.core.Logger;

public class DefaultTraceListener implements OnTraceListener {

    private BaiduTraceClient mBaiduTraceClient;

    public DefaultTraceListener(BaiduTraceClient baiduTraceClient) {
        mBaiduTraceClient = baiduTraceClient;
    }

    @Override
    public void onBindServiceCallback(int errorNo, String message) {
        Logger.d("DefaultTraceListener - onBindServiceCallback " + errorNo + " " + message);
    }

    @Override
    public void onStartTraceCallback(int errorNo, String message) {
        Logger.d("DefaultTraceListener - onStartTraceCallback "+errorNo+" "+message);
    }

    @Override
    public void onStopTraceCallback(int errorNo, String message) {
        Logger.d("DefaultTraceListener - onStopTraceCallback "+errorNo+" "+message);
    }

    @Override
    public void onStartGatherCallback(int errorNo, String message) {
        Logger.d("DefaultTraceListener - onStartGatherCallback "+errorNo+" "+message);
    }

    @Override
    public void onStopGatherCallback(int errorNo, String message) {
        Logger.d("DefaultTraceListener - onStopGatherCallback "+errorNo+" "+message);
    }

    @Override
    public void onPushCallback(byte messageNo, PushMessage message) {
        // messageNo is not logged, and message is dereferenced directly, so it must be non-null.
        Logger.d("DefaultTraceListener - onPushCallback "+message.getMessage());
    }

    @Override
    public void onInitBOSCallback(int errorNo, String message) {
        Logger.d("DefaultTraceListener - onInitBOSCallback "+errorNo+" "+message);
    }
}
