package com.tortavex.yundun.business.fragment;

import com.tortavex.yundun.business.R;

/**
 * All Insurances
 */

public class InsuranceAllFragment extends BaseInsuranceFragment {

    /**
     * Type key passed to the list request and the adapter.
     */
    @Override
    protected String getType() {
        return "all";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_all);
    }
}
