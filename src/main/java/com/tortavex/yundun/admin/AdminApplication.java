/*
 * Application class for the admin module; it adds nothing to the behaviour inherited from
 * BaseApplication.
 */
package com.tortavex.yundun.admin;

import com.tortavex.yundun.base.BaseApplication;

public class AdminApplication extends BaseApplication {
}
