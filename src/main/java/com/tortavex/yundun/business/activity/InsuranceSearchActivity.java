/*
 * Searches monitors by name as the user types, lists each returned SearchInsurance item, and
 * routes a tapped item by its status. Text changes are debounced and clear the list, and each
 * non-empty query replaces any request still running. Results reach the adapter one item at a
 * time. An item with status SearchInsurance.Non either starts insuring or, outside ALL_MONITOR
 * mode, is handed back to the caller; any other item opens its detail screen by id.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.component.util.KeyboardUtil;
import com.tortavex.component.widget.MySearchView;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxView;
import com.tortavex.fxapi.model.SearchInsurance;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.InsuranceSearchAdapter;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/business/activity/insurance/search")
public class InsuranceSearchActivity extends BaseActivity implements OnItemClickListener<SearchInsurance> {

    public static final int ALL_MONITOR = 1;
    public static final int UNINSURANCE_MONITOR = 2;
    private LinearRecyclerView recyclerView;
    private InsuranceSearchAdapter mAdapter;
    private MySearchView svSearch;
    private double mRate;
    private int mType = ALL_MONITOR;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("搜索商户");
        recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new InsuranceSearchAdapter(this);
        mAdapter.setItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        svSearch = findViewById(R.id.search);
        // Text is emitted once typing pauses for 100 ms. The list is cleared before the empty-text
        // filter, so deleting the query empties the list. switchMap drops the reply to an older
        // query, and onErrorResumeNext keeps one failed request from ending the whole
        // subscription.
        addDisposable(RxView.textChange(svSearch)
                .throttleWithTimeout(100, TimeUnit.MILLISECONDS, AppSchedulers.main())
                .doOnNext(s -> mAdapter.clear())
                .filter(s -> s != null && s.length() > 0)
                .map(CharSequence::toString)
                .switchMap(s -> FxInsuranceManager.searchInsuranceByName(s)
                        .onErrorResumeNext(Observable.empty()))
                .filter(result -> result.code == 100000)
                .map(result -> result.data)
                .flatMap(Observable::fromIterable)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::searchMonitor, Logger::e));
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            mRate = intent.getDoubleExtra("rate", 1);
            mType = intent.getIntExtra("type", ALL_MONITOR);
        }
        // rate defaults to 1 and is raised to at least 1, so 0.8 becomes 1 while 1.5 stays.
        mRate = mRate < 1 ? 1 : mRate;
    }

    private void searchMonitor(SearchInsurance info) {
        Logger.d(info.toString());
        mAdapter.addItem(info);
    }

    @Override
    public void onItemClick(View view, int position, SearchInsurance info) {
        if (SearchInsurance.Non.equals(info.status)) {
            if (mType == ALL_MONITOR) {
                Bundle bundle = new Bundle();
                bundle.putString("monitorId", info.monitorId);
                bundle.putString("address", info.address);
                bundle.putString("url", info.shopPhoto);
                bundle.putString("monitorName", info.monitorName);
                bundle.putDouble("rate", mRate);
                startActivity("/business/activity/insure/company", bundle, true);
            } else {
                Intent intent = new Intent();
                intent.putExtra("monitorInfo", info);
                setResult(Activity.RESULT_OK, intent);
                finish();
                KeyboardUtil.hide(this);
            }
        } else {
            // The "id" key matches what InsuranceDetailActivity reads in initData.
            startActivityWithString("/business/activity/insurance/detail", "id", info.id, false);
        }

    }

}
