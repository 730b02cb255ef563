/*
 * Hosts a single fragment for a monitor's video device list under the title "视频". initData builds
 * the fragment with the "monitorId" extra, and initView attaches it to the line_ys_main container.
 */
package com.tortavex.yundun.engineering.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;

@Route(path = "/engineering/activity/YsMainActivity")
public class YsMainActivity extends BaseActivity {
    private String monitorId;

    private Fragment mFragment;

    @Override
    protected int bindLayout() {
        return R.layout.video_activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("视频");
        // When there was no intent, mFragment stays null and the screen shows only the toolbar.
        if (mFragment != null) {
            FragmentUtil.addFragment(this, R.id.line_ys_main, mFragment);
        }
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            monitorId = intent.getStringExtra("monitorId");
            Bundle bundle = new Bundle();
            bundle.putString("monitorId", monitorId);
            // The fragment receives monitorId, which may be null if the extra is missing.
            mFragment = getFragment( "/engineering/fragment/YsDeviceListFragment", bundle);
        }
    }
}
