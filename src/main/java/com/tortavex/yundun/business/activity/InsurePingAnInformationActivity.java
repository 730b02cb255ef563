/*
 * Static notice page that shows its layout under a back-button toolbar; nothing is read from the
 * intent.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

/**
 * Description: 平安保险须知页
 */
public class InsurePingAnInformationActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_information;
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("保险须知");
    }
}
