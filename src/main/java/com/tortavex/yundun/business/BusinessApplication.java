/*
 * Application class of this module; it adds nothing to what BaseApplication already does.
 */
package com.tortavex.yundun.business;

import com.tortavex.yundun.base.BaseApplication;

public class BusinessApplication extends BaseApplication {
}
