/*
 * Application class for the monitor module, adding nothing to BaseApplication.
 */
package com.tortavex.yundun.monitor;

import com.tortavex.yundun.base.BaseApplication;

public class MonitorApplication extends BaseApplication {
}
