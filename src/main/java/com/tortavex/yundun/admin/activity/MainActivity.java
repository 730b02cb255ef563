/*
 * Admin menu screen that opens the settings, attendance record and location pages by route from
 * one click handler.
 */
package com.tortavex.yundun.admin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.base.activity.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    protected int bindLayout() {
        return R.layout.admin_activity_main;
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("管理功能");
    }



    /**
     * Dispatches by view id, and other ids do nothing. Attendance opens the shared common
     * activity, passing the fragment route as the "route" string extra.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.set) {
            startActivity("/admin/activity/setting");
        } else if (id == R.id.attendance) {
            startActivityWithString("/base/activity/common", "route", "/my/fragment/attendance/record",false);
        } else if (id == R.id.location) {
            startActivity("/admin/activity/location");
        }
    }
}
