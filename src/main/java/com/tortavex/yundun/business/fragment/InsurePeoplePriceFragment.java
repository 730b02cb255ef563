/*
 * Shows two price lists, a basic-charge list and a glass-breakage list, each in its own
 * LinearRecyclerView with its own InsurePeoplePriceAdapter created in initView. The two adapters
 * differ only in the integer given to their constructor. initData does nothing, so this fragment
 * supplies no rows itself. The title comes from the insurance price string resource.
 */
package com.tortavex.yundun.business.fragment;

import android.os.Bundle;
import android.view.View;

import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.InsurePeoplePriceAdapter;

public class InsurePeoplePriceFragment extends CommonFragment {
    /**
     * Both adapters are assigned only in initView and are not reset elsewhere in this class.
     */
    private InsurePeoplePriceAdapter basicAdapter;
    private InsurePeoplePriceAdapter glassAdapter;
    private LinearRecyclerView rvBasic;
    private LinearRecyclerView rvGlass;

    public static InsurePeoplePriceFragment getInstance() {
        InsurePeoplePriceFragment fragment = new InsurePeoplePriceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insure_people_price;
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        //基础计费
        rvBasic = mainView.findViewById(R.id.recycler_view_basic);
        // mActivity is the adapter's context. The integer here (2000) and the one for the glass
        // list (2001) are the only difference between the two adapters.
        basicAdapter = new InsurePeoplePriceAdapter(mActivity, 2000);
        rvBasic.setAdapter(basicAdapter);

        //玻璃破碎
        rvGlass = mainView.findViewById(R.id.recycler_view_glass);
        glassAdapter = new InsurePeoplePriceAdapter(mActivity, 2001);
        rvGlass.setAdapter(glassAdapter);
    }


    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_price);
    }

}
