/*
 * Insurer detail screen with four tabbed fragments, where the "type" extra only chooses the title
 * and defaults to the ChinaPeople title when absent. The full extras, including type, rate and
 * email, go to the first fragment, which also receives forwarded activity results. initView uses
 * the mTitles and mFragments arrays that initData creates.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.base.adapter.CommonViewPagerAdapter;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.fragment.InsurePeopleCompensationFragment;
import com.tortavex.yundun.business.fragment.InsurePeopleInformationFragment;
import com.tortavex.yundun.business.fragment.InsurePeopleNewFragment;
import com.tortavex.yundun.business.fragment.InsurePeoplePriceFragment;

@Route(path = "/business/activity/InsurePeopleActivity")
public class InsurePeopleActivity extends BaseActivity {
    private String[] mTitles;
    private Fragment[] mFragments;
    public ViewPager viewPager;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insure;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent= getIntent();
        // The fallback intent sets the type to ChinaPeople, so the title logic still has a value.
        if(intent==null){
            intent = new Intent().putExtra("type","ChinaPeople");
        }
        String stringExtra = intent.getStringExtra("type");
        String t;
        if(TextUtils.isEmpty(stringExtra)){
            t = getString(R.string.business_insure_company_people);
        }else{
            // Any non-empty type other than ChinaPeople, not only PingAn, gets the PingAn title.
            if(stringExtra.equals("ChinaPeople")){
                t = getString(R.string.business_insure_company_people);
            }else{
                t = getString(R.string.business_insure_company_pingan);
            }
        }
        setTitle((CharSequence) t);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Setting the limit to the fragment count keeps every tab's fragment alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(mFragments.length);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Intent intent) {
        mTitles = getResources().getStringArray(R.array.business_insure);
        // Index 0 must stay the new-policy fragment, because onActivityResult forwards to
        // mFragments[0]; the title resource array must keep the same order.
        mFragments =new Fragment[]{
                InsurePeopleNewFragment.getInstance(intent.getExtras()),
                InsurePeopleInformationFragment.getInstance(),
                InsurePeoplePriceFragment.getInstance(),
                InsurePeopleCompensationFragment.getInstance()
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Explicitly passes every result to the first fragment, on top of whatever the superclass
        // dispatches.
        if(mFragments[0]!=null){
            mFragments[0].onActivityResult(requestCode, resultCode, data);
        }
    }
}
