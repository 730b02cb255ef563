/*
 * Lists insurance records of category "refunded" through the paging, rate check and click handling
 * of BaseInsuranceFragment, under its router path and title string.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.tortavex.yundun.business.R;

/**
 * Insurance refunded fragment
 */

@Route(path = "/business/fragment/insurance/refunded")
public class InsuranceRefundedFragment extends BaseInsuranceFragment {

    @Override
    protected String getType() {
        return "refunded";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_refunded);
    }
}
