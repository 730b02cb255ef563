package com.tortavex.yundun.business.fragment;

import com.tortavex.yundun.business.R;

/**
 * Insurance check fragment
 */

public class InsuranceCheckFragment extends BaseInsuranceFragment {

    /**
     * Type key passed to the list request and the adapter.
     */
    @Override
    protected String getType() {
        return "check";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_check);
    }
}
