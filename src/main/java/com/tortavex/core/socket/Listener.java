package com.tortavex.core.socket;

/**
 * Callbacks normally run on Netty event loop threads. onDisconnect after a failed connect, and
 * onExist, run on an io pool thread instead.
 */
public interface Listener {
    /**
     * socket数据处理事件
     */
    void handleData(Command data);

    /**
     * socket连接事件
     */
    void onConnect();

    void onExist();

    /**
     * socket关闭事件
     */
    void onDisconnect();

    /**
     * socket错误事件
     */
    void onError(Throwable cause);
}
