/*
 * Lists insurance records of category "over" through the paging, rate check and click handling of
 * BaseInsuranceFragment, under its router path and title string.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.tortavex.yundun.business.R;

/**
 * Insurance over fragment
 */

@Route(path = "/business/fragment/insurance/over")
public class InsuranceOverFragment extends BaseInsuranceFragment {

    @Override
    protected String getType() {
        return "over";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_over);
    }
}
