/*
 * Confirms a finished insurance purchase and offers two routes: back to the insurance home, or on
 * to the insure company page. initData keeps the incoming extras, and the second button forwards
 * that same Bundle; the listener reads mBundle when it is clicked, not when it is set.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

@Route(path = "/business/activity/insurance/success")
public class InsuranceSuccessActivity extends BaseActivity {

    private Bundle mBundle;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("投保成功");
        findViewById(R.id.btn2Home).setOnClickListener(view -> startActivity("/business/activity/insurance", true));
        findViewById(R.id.btn2Insurance).setOnClickListener(view -> startActivity("/business/activity/insure/company", mBundle, true));
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            mBundle = intent.getExtras();
        }
    }
}
