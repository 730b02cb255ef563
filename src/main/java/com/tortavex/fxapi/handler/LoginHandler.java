/*
 * Registers BaseLoginHandler's behaviour unchanged under its own route.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/socket/handler/300098")
public class LoginHandler extends BaseLoginHandler {}
