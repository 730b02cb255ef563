/*
 * Lists insurance companies and forwards the chosen one to the insurer detail screen. The incoming
 * intent's extras, such as the rate and email passed by the insurance hub, are kept in mBundle.
 * The chosen company key is added to them as "type", and the whole bundle is passed on through the
 * router, so the next screen gets both the caller's values and the choice.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.InsuranceCompanyAdapter;

@Route(path = "/business/activity/insure/company")
public class InsureCompanyActivity extends BaseActivity implements OnItemClickListener<String> {
    private LinearRecyclerView rvCompany;
    private InsuranceCompanyAdapter mAdapter;
    /**
     * Extras of the launching intent, reused as the outgoing bundle; replaced by an empty bundle
     * when the intent carried none, so onItemClick can write into it.
     */
    private Bundle mBundle;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insure_company;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("选择保险公司");
        rvCompany = findViewById(R.id.recycler_view);
        rvCompany.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Intent intent) {
        if(intent!=null){
            mBundle = intent.getExtras();
            if(mBundle == null){
                mBundle = new Bundle();
            }
            mAdapter = new InsuranceCompanyAdapter(this);
            mAdapter.addOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(View view, int position, String item) {
        mBundle.putString("type",item);
        // Only the keys "ChinaPeople" and "PingAn" open the next screen; any other item leaves
        // "type" set in the bundle but navigates nowhere.
        if(item.equals("ChinaPeople")){
            mBundle.putString("type","ChinaPeople");
            startActivity("/business/activity/InsurePeopleActivity",mBundle,true);
        }else if(item.equals("PingAn")){
            mBundle.putString("type","PingAn");
            startActivity("/business/activity/InsurePeopleActivity",mBundle,true);
        }
    }
}
