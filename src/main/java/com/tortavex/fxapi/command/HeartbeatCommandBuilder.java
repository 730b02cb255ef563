/*
 * Builds the heartbeat body, which holds only the mobile number. Each time the body is requested,
 * it first checks the shared Heartbeat state and may post a reconnect request on RxBus.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.Heartbeat;
import com.tortavex.fxapi.model.RequestMessage;

/**
 * 心跳命令
 */

public class HeartbeatCommandBuilder extends CommandBuilder {

    private String mobile;

    public HeartbeatCommandBuilder(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getContent() {
        Logger.i("last heartbeat time is " + DateUtil.toString(Heartbeat.LastHeartbeatTime, "yyyy-MM-dd HH:mm:ss SSS"));
        // The reconnect is posted as a side effect of building content, so every call to
        // getContent can post another request.
        if (shouldReconnect()) {
            startReconnect();
        }
        return "{\"mobile\":\"" + mobile + "\"}";
    }

    /**
     * 是否需要重连
     * 50s未收到心跳回复则需要重连
     */
    private boolean shouldReconnect() {
        // For example, a last reply 60000 ms ago gives delay 60000 > 50000, so it reconnects. A
        // reply 30000 ms ago reconnects only when AppLoginStatus is 0.
        long delay = System.currentTimeMillis() - Heartbeat.LastHeartbeatTime.getTime();
        // 最近未收到心跳响应
        boolean flag = delay > 50 * 1000;
        if (!flag) {
            // 否则仅在登录状态为0时重连
            if (Heartbeat.AppLoginStatus != 0) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    protected void startReconnect() {
        // 3: 重连请求
        RxBus.getInstance().post(new RequestMessage(RequestMessage.MESSAGE_TYPE_RE_CONNECT));
    }

    @Override
    public int getCode() {
        return CommandCode.HEARTBEAT;
    }
}
