package com.tortavex.yundun.business.fragment;

import com.tortavex.yundun.business.R;

/**
 * Insurance refunded fragment
 */

public class InsuranceRefundedFragment extends BaseInsuranceFragment {

    /**
     * Type key sent with the list request and given to the adapter.
     */
    @Override
    protected String getType() {
        return "refunded";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_refunded);
    }
}
