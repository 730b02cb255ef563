package com.tortavex.yundun.monitor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.fragment.ZoneFragment;

/**
 * 防区设置：hosts ZoneFragment for one host. Opened after a 云盾 host was added, with the extras
 * "sn", "monitorId", "online", "type" (fxType) and "next"; with next set, a successful save moves
 * on to the zone map.
 */
public class ZoneSetActivity extends BaseActivity {

    private String sn;
    private String monitorId;
    private int online;
    private int type;
    private boolean next;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_zone_set;
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            sn = intent.getStringExtra("sn");
            monitorId = intent.getStringExtra("monitorId");
            online = intent.getIntExtra("online", 1);
            type = intent.getIntExtra("type", 1);
            next = intent.getBooleanExtra("next", false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(R.string.monitor_zone_set));
        ZoneFragment fragment = ZoneFragment.newInstance(sn, monitorId, online, next, type);
        FragmentUtil.replaceFragment(this, R.id.main_container, fragment);
    }
}
