/*
 * Generic envelope whose fields are public, so they can be read directly or through the getters.
 */
package com.tortavex.fxapi.webapi.ys;

/**
 * 萤石云开放平台返回结果 {code, msg, data}; code 200 is success.
 */
public class YsApiResult<T> {
    public static final int SUCCESS = 200;

    public int code;
    public String msg;
    public T data;

    /**
     * Any code other than 200 counts as failure, including a code that was never set and is still
     * 0.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
