/*
 * Picks a province, city or county from a list and returns it to the caller. The caller sets the
 * level with the "type" extra and, for city and county, the parent codes with "province" and
 * "city". initView reads these to choose the title and the InsuranceManager query that fills the
 * adapter. Tapping an item finishes the activity with RESULT_OK and the chosen AddressData under
 * "data".
 */
package com.tortavex.yundun.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.webapi.InsuranceManager;
import com.tortavex.fxapi.webapi.insurance.AddressInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.AddressData;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.AddressAdapter;

public class AddressActivity extends BaseActivity implements OnItemClickListener<AddressData> {

    /**
     * 查询的类型：1001 省份，1002 城市，1003 区县
     */
    private int type = 1001;
    private String provinceCode;
    private String cityCode;

    private LinearRecyclerView recyclerView;
    private AddressAdapter adapter;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_address;
    }

    @Override
    protected void initData(Intent intent) {
        // A missing "type" extra falls back to the province level; the province and city codes
        // stay null if they are not passed.
        type = intent.getIntExtra("type", AddressInfo.PROVINCE);
        provinceCode = intent.getStringExtra("province");
        cityCode = intent.getStringExtra("city");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setToolbarWithBack(getAddressTitle());

        recyclerView = findViewById(R.id.recycler_view);

        adapter = new AddressAdapter(this, type);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);

        // Results are observed on the main thread because setAddressInfo updates the list. Errors
        // are only printed, which leaves the list empty.
        if (type == AddressInfo.PROVINCE) {
            InsuranceManager.getProvinces()
                    .observeOn(AppSchedulers.main())
                    .subscribe(info -> adapter.setAddressInfo(info), Throwable::printStackTrace);

        } else if (type == AddressInfo.CITY) {
            // City lookups need provinceCode, and county lookups need both codes, so the caller
            // must pass them for those levels.
            InsuranceManager.getCities(provinceCode)
                    .observeOn(AppSchedulers.main())
                    .subscribe(info -> adapter.setAddressInfo(info), Throwable::printStackTrace);
        } else if (type == AddressInfo.COUNTY) {
            InsuranceManager.getCounties(provinceCode, cityCode)
                    .observeOn(AppSchedulers.main())
                    .subscribe(info -> adapter.setAddressInfo(info), Throwable::printStackTrace);
        }
    }

    private String getAddressTitle() {
        if (type == AddressInfo.PROVINCE) {
            return "省份";
        } else if (type == AddressInfo.CITY) {
            return "城市";
        } else if (type == AddressInfo.COUNTY) {
            return "区域、县城";
        }
        // Used for a type that matches none of the three levels; in that case initView also loads
        // nothing.
        return "地址";
    }

    @Override
    public void onItemClick(View view, int pos, AddressData data) {
        Intent intent = new Intent();
        // AddressData is Serializable, which is what lets it travel in the result Intent.
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
