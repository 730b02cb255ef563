/*
 * Shows obligation-category records in the version-2 layout and adapter mode, and sends each item
 * to a payment screen chosen by its company. handleResult replaces the list rather than appending.
 * One company's payments are started for a result, and onActivityResult removes the returned id
 * from the list. The other company opens a payment screen when the item has a pay URL, and the
 * record's detail screen when it has none.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortavex.core.Logger;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.activity.InsurePeoplePayActivity;
import com.tortavex.yundun.business.activity.InsurePingAnPayActivity;
import com.tortavex.yundun.business.adapter.InsuranceAdapter;

import java.util.List;

/**
 * Insurance obligation fragment
 */

@Route(path = "/business/fragment/insurance/InsuranceObligationV2Fragment")
public class InsuranceObligationV2Fragment extends BaseInsuranceFragment {
    /**
     * Request code that ties a returned payment result to onActivityResult.
     */
    public static final int REQUEST_PAY_CODE = 1000;

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insurance_obligation_v2;
    }

    @Override
    protected String getType() {
        return "obligation";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_obligation);
    }

    @Override
    protected void optionAdapter(InsuranceAdapter adapter) {
        super.optionAdapter(adapter);
        // Switches the adapter into version 2 and registers the click listener again here.
        adapter.setVersion(2);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void handleResult(FxApiResult<List<FxInsuranceInfo>> result) {
        dismiss();
        if (result.code == 100000) {
            // Each reply replaces the adapter's contents, while pageIndex still advances on a full
            // page as in the base class.
            mAdapter.setInsurances(result.data);
            if (xRefreshView != null) {
                if (result.data.size() < pageSize) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    pageIndex++;
                    xRefreshView.stopLoadMore(true);
                }
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position, FxInsuranceInfo item) {
        // Only two company values are handled; any other company does nothing beyond the log line.
        if (item.company.equals("ChinaPeople")) {
            Intent intent = new Intent(getContext(), InsurePeoplePayActivity.class);
            intent.putExtra("data", item);
            // This branch expects a result, so onActivityResult can remove the item once payment
            // is done.
            startActivityForResult(intent, REQUEST_PAY_CODE);
        } else if (item.company.equals("PingAn")) {

            // Without a pay URL, the detail screen is opened instead; this branch expects no
            // result, so its rows are not removed here.
            if (TextUtils.isEmpty(item.payUrl)) {
                // 跳转到详情 查看支付连接
                startActivityWithString("/business/activity/insurance/detail", "id", item.id, false);
            } else {
                Intent intent = new Intent(getContext(), InsurePingAnPayActivity.class);
                intent.putExtra("data", item.premium);
                intent.putExtra("url", item.payUrl);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        }
        Logger.d(item.company);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A row is removed only for this request code with RESULT_OK and non-null data, using the
        // id the payment screen returns.
        if (requestCode == REQUEST_PAY_CODE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                String id = data.getStringExtra("id");
                mAdapter.removePayedItem(id);
            }
        }
    }
}
