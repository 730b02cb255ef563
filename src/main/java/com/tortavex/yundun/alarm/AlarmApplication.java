/*
 * Alarm module's application class, deferring entirely to BaseApplication.
 */
package com.tortavex.yundun.alarm;

import com.tortavex.yundun.base.BaseApplication;

public class AlarmApplication extends BaseApplication {

    public AlarmApplication() {
        super();
    }

}
