/*
 * Fragment that only inflates the insurance information layout and titles itself with the
 * instruction string resource. Both setup hooks are empty.
 */
package com.tortavex.yundun.business.fragment;

import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;

public class InsurePeopleInformationFragment extends CommonFragment {
    /**
     * Attaches an empty Bundle so the fragment always carries arguments, even though none are
     * read.
     */
    public static InsurePeopleInformationFragment getInstance() {
        InsurePeopleInformationFragment fragment = new InsurePeopleInformationFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insure_people_information;
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
    }


    @Override
    public void initData(Bundle bundle) {

    }
    @Override
    public String getTitle() {
        return getString(R.string.business_instruction);
    }

}
