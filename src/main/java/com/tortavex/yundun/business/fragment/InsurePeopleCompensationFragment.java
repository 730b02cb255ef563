/*
 * Fragment that only inflates the compensation layout and takes its page title from the
 * compensation string resource. View and data setup are empty.
 */
package com.tortavex.yundun.business.fragment;

import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;

public class InsurePeopleCompensationFragment extends CommonFragment {
    /**
     * The argument Bundle is empty but attached, so getArguments returns a Bundle rather than
     * null.
     */
    public static InsurePeopleCompensationFragment getInstance() {
        InsurePeopleCompensationFragment fragment = new InsurePeopleCompensationFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insure_people_compensation;
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {

    }


    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public String getTitle() {
        return getString(R.string.business_compensation);
    }

}
