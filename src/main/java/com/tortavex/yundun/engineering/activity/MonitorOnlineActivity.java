/*
 * Routed screen for bringing a monitor online. It sets a titled toolbar with a back action and
 * keeps the MonitorInfo from the monitorInfo extra, which stays null when the intent is missing or
 * lacks that extra.
 */
package com.tortavex.yundun.engineering.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;

import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;

/**
 * 监测点上线
 *
 */

@Route(path = "/engineering/activity/online")
public class MonitorOnlineActivity extends BaseActivity {

    MonitorInfo mMonitorInfo;

    @Override
    protected int bindLayout() {
        return R.layout.engineering_activity_monitor_online;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getResources().getString(R.string.engineering_activity_monitor_online));
    }

    @Override
    protected void initData(Intent intent) {
        if (null != intent) {
            mMonitorInfo = (MonitorInfo) intent.getSerializableExtra("monitorInfo");
        }
    }
}
