/*
 * Declares the two entry points of a socket reply handler: one takes a numeric id with raw
 * content, and one takes a Context, the originating Command and parsed JSON.
 */
package com.tortavex.fxapi.handler;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.socket.Command;

/**
 * 处理由Socket返回的数据的Handler。
 * 有些Handler需要把处理的结果推送Rxbus中（通知所有观察者），
 * 有些Handler处理的结果仅仅供指令的提交者使用。
 * 为了统一处理数据返回的逻辑，定义此接口。
 * 实现了IHandler的类应该公开无参构造函数，以便于路由器调用
 */
public interface IHandler extends IProvider {
    void handle(int id, String content);
    void handle(Context context, Command command, JSONObject json);
}
