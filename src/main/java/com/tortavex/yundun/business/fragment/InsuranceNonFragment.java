/*
 * Shows a paged list that always asks the server for the "non" category, using its own adapter and
 * the same load-more and rate-check steps as the base list. initView connects load-more and
 * requests the first page, and getInsurances and handleResult share pageIndex and pageSize to page
 * through the results. Every item click passes through checkRate and then toInsurance, which opens
 * the company insure screen with the item's monitor data and the current rate.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.InsuranceNonAdapter;

import java.util.List;

/**
 * Insurance uninsured fragment
 */

@Route(path = "/business/fragment/insurance/non")
public class InsuranceNonFragment extends CommonFragment implements OnItemClickListener<FxInsuranceInfo> {
    private RecyclerView rvInsurance;
    public InsuranceNonAdapter mAdapter;
    public XRefreshView xRefreshView;
    /**
     * 1-based page asked for next; it moves forward only after a reply as long as pageSize, so a
     * short or failed load keeps it.
     */
    public int pageIndex = 1;
    /**
     * A reply shorter than this ends paging: with size 10, a reply of 4 items marks the list
     * complete.
     */
    public static int pageSize = 10;
    /**
     * Rate multiplier from the arguments, defaulting to 1; it sets which branch checkRate takes
     * and is passed on to the insure screen.
     */
    protected double mRate;

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insurance_all;
    }

    @Override
    public void initData(Bundle bundle) {
        mRate = bundle != null ? bundle.getDouble("rate", 1) : 1;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        rvInsurance = view.findViewById(R.id.recycler_view);
        // This adapter gets no rate and no category, and unlike BaseInsuranceFragment there is no
        // hook to configure it.
        mAdapter = new InsuranceNonAdapter(mActivity);
        mAdapter.setOnItemClickListener(this);
        rvInsurance.setAdapter(mAdapter);

        xRefreshView = view.findViewById(R.id.xrefresh);
        if (xRefreshView != null) {
            xRefreshView.enableReleaseToLoadMore(true);
            xRefreshView.setPinnedTime(1000);
            xRefreshView.setPullLoadEnable(true);
            xRefreshView.setMoveForHorizontal(true);
            // Pull-down refresh is disabled and onRefresh is empty; new data arrives only through
            // load-more.
            xRefreshView.setPullRefreshEnable(false);
            xRefreshView.setHideFooterWhenComplete(true);
            xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    loadingInsurances(false);
                }
            });
        } else {
            // Without a refresh view everything is loaded in one page
            pageSize = Integer.MAX_VALUE;
        }

        // The first page is requested as soon as the views exist, through the loading helper
        // because isFirst is true.
        loadingInsurances(true);
    }

    public void loadingInsurances(boolean isFirst) {
        // The first load is wrapped by the base class's loading helper; later pages come straight
        // from the load-more listener.
        if (isFirst) {
            loading(this::getInsurances);
        } else {
            getInsurances();
        }
    }

    private void getInsurances() {
        // The category is fixed here rather than taken from a getType() method.
        FxInsuranceManager.getInsurances("non", pageIndex, pageSize)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleResult, throwable -> {
                    Logger.e(throwable);
                    dismiss();
                    if (xRefreshView != null) {
                        // Marks the load as failed; since pageIndex was not advanced, the next
                        // pull repeats the same page.
                        xRefreshView.stopLoadMore(false);
                    }
                });
    }

    public void handleResult(FxApiResult<List<FxInsuranceInfo>> result) {
        dismiss();
        // Other codes only dismiss, so the adapter and pageIndex stay unchanged.
        if (result.code == 100000) {
            Logger.d(result.code + result.msg + result.data.size());
            mAdapter.addInsurances(result.data);
            if (xRefreshView != null) {
                // With pageSize 10, a full reply moves pageIndex from 1 to 2, while a reply of 6
                // ends paging.
                if (result.data.size() < pageSize) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    pageIndex++;
                    xRefreshView.stopLoadMore(true);
                }
            }
        }
    }

    public void checkRate(Runnable runnable) {
        // At 2 or more, only an alert is shown and the runnable never runs.
        if (mRate >= 2) {
            mActivity.showAlert("警告", "由于平安公司认定贵公司的赔付率过高，暂时不能投保，敬请谅解！", null);
        } else if (mRate > 1) {
            // Between 1 and 2 the warning appears while the stored flag is true, its default,
            // until the user chooses the second button.
            boolean showInsTips = SharedPreferencesManager.getBoolean("ins_tips", true);
            if (showInsTips) {
                // The rate is shown as a whole percentage: 1.5 becomes 150%.
                showConfirm("警告", "由于平安公司认定贵公司的赔付率过高，" +
                        "您公司保费上涨至<font color='red'>" + (int) (mRate * 100) + "%</font>，" +
                        "已投保单不受影响，请悉知！",
                        "去投保", "不再提示", new OnConfirmListener() {
                            @Override
                            public void confirm(View v) {
                                if (runnable != null) runnable.run();
                            }

                            @Override
                            public void cancel(View v) {
                                // Saves the opt-out only; the pending action is not run on this
                                // click.
                                SharedPreferencesManager.saveBoolean("ins_tips", false);
                            }
                        }
                );
            } else {
                // With the warning turned off, or when mRate is 1 or less, the action runs
                // straight away after dismissing.
                dismiss();
                if (runnable != null) runnable.run();
            }
        } else {
            dismiss();
            if (runnable != null) runnable.run();
        }
    }

    @Override
    public void onItemClick(View itemView, int position, FxInsuranceInfo item) {
        // Every click in this list is gated by the rate check.
        checkRate(() -> {
            toInsurance(item);
        });
    }

    private void toInsurance(FxInsuranceInfo item) {
        Bundle bundle = new Bundle();
        bundle.putString("monitorId", item.monitorID);
        bundle.putString("address", item.address);
        bundle.putDouble("rate", mRate);
        if (item.shopPhotos != null && item.shopPhotos.length > 0 && item.shopPhotos[0].startsWith("http://")) {
            bundle.putString("url", item.shopPhotos[0]);
        } else {
            bundle.putString("url", "");
        }
        bundle.putString("monitorName", item.monitorName);
        // Passes true as the last argument, where BaseInsuranceFragment passes false for the same
        // route.
        startActivity("/business/activity/insure/company", bundle, true);
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_non);
    }
}
