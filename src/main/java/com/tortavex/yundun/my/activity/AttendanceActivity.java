/*
 * Shows a back-button toolbar titled with the attendance string and puts one AttendanceFragment
 * into the common container.
 */
package com.tortavex.yundun.my.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;
import com.tortavex.yundun.my.fragment.AttendanceFragment;

/**
 * 考勤打卡：承载 AttendanceFragment（工具栏 + 容器）。
 */
@Route(path = "/my/activity/attendance")
public class AttendanceActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_common;
    }

    @Override
    protected void initData(Intent intent) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(R.string.my_attendance));
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it would throw away its state.
        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(this, R.id.main_container, new AttendanceFragment());
        }
    }
}
