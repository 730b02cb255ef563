/*
 * Displays the business_activity_insurance_scheme layout and nothing more; initView and initData
 * are empty, so the screen keeps no state and reads no extras.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

public class InsuranceSchemeActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_scheme;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Intent intent) {

    }
}
