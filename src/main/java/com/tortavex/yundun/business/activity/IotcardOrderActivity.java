/*
 * Lists IoT card recharge orders with one status from the "stats" extra, 10 per page, and opens
 * the matching detail screen on tap. onResume resets to page 1 and reloads under a loading dialog,
 * so returning from a detail screen refreshes the list. Load-more increments page before calling
 * loadData, and onLoadFailed rolls it back on an error so the same page is requested next time.
 * handleOrderResult replaces the list on page 1, appends later pages, and ends load-more when a
 * page is null or shorter than the page size.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.IotcardOrderAdapter;

import java.util.ArrayList;

public class IotcardOrderActivity extends BaseActivity {

    private LinearRecyclerView recyclerView;
    private IotcardOrderAdapter adapter;
    private int page = 1;
    private final int size = 10;
    private XRefreshView xRefreshView;
    /**
     * Order status to list, also used for the toolbar title; it defaults to 4 when the extra is
     * missing.
     */
    private int status;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard_order;
    }

    @Override
    protected void initData(Intent intent) {
        // The extra key is "stats", the same key itemClick sends to the order detail screen.
        status = intent.getIntExtra("stats", 4);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(IotcardOrder.getStatusStr(status));
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new IotcardOrderAdapter(this);
        adapter.setOnItemClickListener((view, position, iotcardOrder) -> itemClick(iotcardOrder));
        recyclerView.setAdapter(adapter);
        xRefreshView = findViewById(R.id.x_refresh_view);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setHideFooterWhenComplete(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page advances before the request; onLoadFailed undoes this if the request
                // fails.
                page++;
                loadData();
            }
        });
    }

    private void itemClick(IotcardOrder iotcardOrder) {
        // Paid, cancelled and completed orders open the order detail, a created one opens the
        // recharge detail, and any other status does nothing.
        if (iotcardOrder.status == IotcardOrder.PAID || iotcardOrder.status == IotcardOrder.CANCEL
                || iotcardOrder.status == IotcardOrder.COMPLETED) {
            Intent intent = new Intent(this, IotcardOrderDetailActivity.class);
            intent.putExtra("data", iotcardOrder);
            intent.putExtra("stats", iotcardOrder.status);
            startActivity(intent);
        } else if (iotcardOrder.status == IotcardOrder.CREATED) {
            Intent intent = new Intent(this, IotcardRechargeDetailActivity.class);
            intent.putExtra("data", iotcardOrder);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        // Re-enables load-more that an earlier short page may have turned off.
        xRefreshView.setLoadComplete(false);
        loading(this::loadData);
    }

    private void loadData() {
        IotcardManager.getOrder(status, page)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleOrderResult, throwable -> {
                    dismiss();
                    showError(String.valueOf(throwable.getMessage()));
                    onLoadFailed();
                });
    }

    private void onLoadFailed() {
        // Page 1 has no load-more to undo, so only later pages are rolled back.
        if (page > 1) {
            page--;
            xRefreshView.stopLoadMore(false);
        }
    }

    private void handleOrderResult(FxApiResult<ArrayList<IotcardOrder>> result) {
        dismiss();
        if (result.isSuccess()) {
            ArrayList<IotcardOrder> data = result.data;
            // A null list ends load-more and leaves the shown orders untouched.
            if (data == null) {
                xRefreshView.setLoadComplete(true);
            } else {
                // With size 10, a full page of 10 keeps load-more open and 9 or fewer ends it.
                if (data.size() < size) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    xRefreshView.stopLoadMore(true);
                }
                if (page == 1) {
                    adapter.setOrders(data);
                } else {
                    adapter.addOrders(data);
                }
            }
        } else {
            // On a failed result the shown orders stay as they were.
            showError(result.code + ": " + result.msg);
            onLoadFailed();
        }
    }
}
