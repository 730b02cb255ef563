package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 完善用户信息，设置密码
 */

@Route(path = "/socket/handler/300009")
public class PerfectPasswordHandler extends BaseLoginHandler {
}
