/*
 * Lists insurance records of category "executed" through the paging, rate check and click handling
 * of BaseInsuranceFragment, under its router path and title string.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.tortavex.yundun.business.R;

/**
 * Insurance executed fragment
 */

@Route(path = "/business/fragment/insurance/executed")
public class InsuranceExecutedFragment extends BaseInsuranceFragment {

    @Override
    protected String getType() {
        return "executed";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_executed);
    }
}
