/*
 * Home screen with two entries: one opens the scan screen for installation and the other opens the
 * maintenance screen. onClick is public and takes a View, the form that layout onClick attributes
 * use, and view and data setup need nothing here.
 */
package com.tortavex.yundun.engineering.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
    @Override
    protected int bindLayout() {
        return R.layout.engineering_activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Intent intent) {

    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.install) {
            startActivity("/engineering/activity/ScanActivity");
        } else if (id == R.id.maintain) {
            startActivity("/engineering/activity/maintain");
        }
    }
}
