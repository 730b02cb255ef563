package com.tortavex.fxapi.result;

//登录返回
public class LoginResult {
    /**
     * ok : false
     */

    public boolean ok;
    /**
     * Does not extend Result, so it has no msg field; it carries only ok and reason.
     */
    public String reason;

}
