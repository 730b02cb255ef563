/*
 * Hosts the event list fragment for route "/monitor/activity/event". The monitor id, name and
 * display flag read from the intent are forwarded in a Bundle to the fragment at
 * "/monitor/fragment/event", and the name also serves as the toolbar title. initView depends on
 * initData having run first to set these fields.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

@Route(path = "/monitor/activity/event")
public class EventActivity extends BaseActivity {

    private String mMonitorId;
    private String mMonitorName;
    private boolean mIsDisplay;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_event;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Falls back to a fixed title when no name was passed.
        String toolbarTitle = TextUtils.isEmpty(mMonitorName) ? "事件列表" : mMonitorName;
        setToolbarWithBack(toolbarTitle);
        Bundle bundle = new Bundle();
        bundle.putString("monitorId", mMonitorId);
        bundle.putString("monitorName", mMonitorName);
        bundle.putBoolean("display", mIsDisplay);
        FragmentUtil.replaceFragment(this, R.id.frameLayout, getFragment("/monitor/fragment/event", bundle));
    }

    @Override
    protected void initData(Intent data) {
        if (data != null) {
            mMonitorId = data.getStringExtra("monitorId");
            mMonitorName = data.getStringExtra("monitorName");
            // display defaults to false when the extra is absent.
            mIsDisplay = data.getBooleanExtra("display", false);
        }
    }
}
