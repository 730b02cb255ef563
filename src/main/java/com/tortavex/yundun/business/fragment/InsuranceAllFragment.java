/*
 * Lists insurance records of category "all" through the paging, rate check and click handling of
 * BaseInsuranceFragment, under its router path and title string.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.tortavex.yundun.business.R;

/**
 * All Insurances
 */

@Route(path = "/business/fragment/insurance/all")
public class InsuranceAllFragment extends BaseInsuranceFragment {

    @Override
    protected String getType() {
        return "all";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_all);
    }
}
