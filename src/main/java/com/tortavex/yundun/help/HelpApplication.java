/*
 * Application class for the help module; it adds nothing to BaseApplication.
 */
package com.tortavex.yundun.help;

import com.tortavex.yundun.base.BaseApplication;

public class HelpApplication extends BaseApplication {
}
