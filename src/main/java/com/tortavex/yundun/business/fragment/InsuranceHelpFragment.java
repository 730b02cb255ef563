/*
 * Shows the static insurance help layout under its router path; initData and initView do nothing,
 * so the page reads no arguments and wires no views or listeners.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;

/**
 * Insurance help fragment
 */

@Route(path = "/business/fragment/insurance/help")
public class InsuranceHelpFragment extends CommonFragment {

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insurance_help;
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }
}
