package com.tortavex.fxapi.handler;

/**
 * 完善用户信息，设置密码
 */

public class PerfectPasswordHandler extends BaseLoginHandler {
}
