/*
 * Application class for the login module, adding nothing to BaseApplication.
 */
package com.tortavex.yundun.login;

import com.tortavex.yundun.base.BaseApplication;

public class LoginApplication extends BaseApplication {
}
