/*
 * Shows the business module's entry screen: the base activity gets its layout from bindLayout,
 * initView adds a back-enabled toolbar titled 业务模块, and onClick opens the insurance route only for
 * the openInsurance view, ignoring any other id.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

public class MainActivity extends BaseActivity {
    @Override
    protected int bindLayout() {
        return R.layout.business_activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("业务模块");
    }

    @Override
    protected void initData(Intent intent) {

    }

    public void onClick(View v){
        if(v.getId() == R.id.openInsurance){
            startActivity("/business/activity/insurance", false);
        }
    }

}
