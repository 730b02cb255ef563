package com.tortavex.yundun.engineering;

import com.tortavex.yundun.base.BaseApplication;

/**
 * 工程app
 *
 */

public class EngineeringApplication extends BaseApplication {
}
