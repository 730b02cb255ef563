/*
 * Shows one category of insurance records, chosen by getType(), as a list that pages in more items
 * when the user pulls to load more. initView builds the adapter with the rate read in initData,
 * connects load-more to loadingInsurances and asks for the first page. getInsurances and
 * handleResult share pageIndex and pageSize to walk through the pages. Item clicks either open a
 * record's detail screen or, for the non category, go through checkRate, which blocks, warns or
 * goes ahead depending on mRate.
 */
package com.tortavex.yundun.business.fragment;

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
import com.tortavex.yundun.business.adapter.InsuranceAdapter;

import java.util.List;

/**
 * Insurance fragment
 */

public abstract class BaseInsuranceFragment extends CommonFragment implements OnItemClickListener<FxInsuranceInfo> {
    private RecyclerView rvInsurance;
    public InsuranceAdapter mAdapter;
    public XRefreshView xRefreshView;
    /**
     * Next 1-based page to request; only handleResult advances it, after a full page arrives, so a
     * failed or short load leaves it as it was.
     */
    public int pageIndex = 1;
    /**
     * Sent with each request and compared with the size of each reply: with 10, a reply of 10
     * items means more may follow, while fewer means the list is complete.
     */
    public static int pageSize = 10;
    /**
     * Rate multiplier from the arguments, 1 when there are no arguments or no rate key; checkRate
     * compares it with 1 and 2.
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
        // getType() decides both the adapter's mode and, in getInsurances, the category asked of
        // the server.
        mAdapter = new InsuranceAdapter(mActivity, getType());
        mAdapter.setRate(mRate);
        mAdapter.setOnItemClickListener(this);
        // The hook runs after the rate and click listener are set, so an override can replace
        // either, and before the adapter is attached.
        optionAdapter(mAdapter);
        rvInsurance.setAdapter(mAdapter);

        xRefreshView = view.findViewById(R.id.xrefresh);
        if (xRefreshView != null) {
            xRefreshView.enableReleaseToLoadMore(true);
            xRefreshView.setPinnedTime(1000);
            xRefreshView.setPullLoadEnable(true);
            xRefreshView.setMoveForHorizontal(true);
            // Only load-more paging is used; pull-down refresh is off, so onRefresh does nothing.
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

        loadingInsurances(true);
    }

    /**
     * isFirst true wraps the request in the base class's loading helper; load-more calls pass
     * false and request directly. handleResult and the error path each call dismiss().
     */
    public void loadingInsurances(boolean isFirst) {
        if (isFirst) {
            loading(this::getInsurances);
        } else {
            getInsurances();
        }
    }

    /**
     * The reply is handled on the main thread because it updates the adapter and the refresh view.
     */
    private void getInsurances() {
        FxInsuranceManager.getInsurances(getType(), pageIndex, pageSize)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleResult, throwable -> {
                    Logger.e(throwable);
                    dismiss();
                    if (xRefreshView != null) {
                        // Reports a failed load and leaves pageIndex unchanged, so the next pull
                        // asks for the same page again.
                        xRefreshView.stopLoadMore(false);
                    }
                });
    }

    public void handleResult(FxApiResult<List<FxInsuranceInfo>> result) {
        dismiss();
        // Only code 100000 changes the list; any other code only dismisses, leaving the adapter
        // and pageIndex as they were.
        if (result.code == 100000) {
            Logger.d(result.code + result.msg + result.data.size());
            mAdapter.addInsurances(result.data);
            if (xRefreshView != null) {
                // With pageSize 10, a reply of 10 items moves pageIndex from 1 to 2 and allows
                // another pull, while a reply of 7 marks loading complete and hides the footer.
                if (result.data.size() < pageSize) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    pageIndex++;
                    xRefreshView.stopLoadMore(true);
                }
            }
        }
    }

    /**
     * Gates an action on mRate: 2 or more shows a blocking alert and never runs it; above 1 warns
     * first unless the user opted out; 1 or less runs it at once. A null runnable is skipped.
     */
    public void checkRate(Runnable runnable) {
        if (mRate >= 2) {
            mActivity.showAlert("警告", "由于平安公司认定贵公司的赔付率过高，暂时不能投保，敬请谅解！", null);
        } else if (mRate > 1) {

            boolean showInsTips = SharedPreferencesManager.getBoolean("ins_tips", true);
            if (showInsTips) {
                // The rate is shown as a whole percentage, so 1.5 becomes (int) 150.0, displayed
                // as 150%.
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
                                // The second button only stores the opt-out flag, which defaults
                                // to true; the action does not run this time.
                                SharedPreferencesManager.saveBoolean("ins_tips", false);
                            }
                        }
                );
            } else {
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
        // Only the non category checks the rate before opening the insure screen; every other
        // category opens the record's detail screen by id.
        if (getType().equals("non")) {
            checkRate(() -> {
                Bundle bundle = new Bundle();
                bundle.putString("monitorId", item.monitorID);
                bundle.putString("address", item.address);
                bundle.putDouble("rate", mRate);
                if (item.shopPhotos != null && item.shopPhotos.length > 0 && item.shopPhotos[0].startsWith("http://")) {
                    bundle.putString("url", item.shopPhotos[0]);
                }
                bundle.putString("monitorName", item.monitorName);
                startActivity("/business/activity/insure/company", bundle, false);
            });
        } else {
            startActivityWithString("/business/activity/insurance/detail", "id", item.id, false);
        }
    }

    protected void optionAdapter(InsuranceAdapter adapter) {
    }

    protected abstract String getType();
}
