/*
 * Shows an IoT card dashboard: it loads the card statistics behind a loading dialog, shows the
 * expired, expiring-within-30-days and total counts, and passes the data to the to-be-paid
 * adapter. A failed or unsuccessful load opens a confirm dialog whose confirm reloads and whose
 * cancel closes the screen. The click handlers open list, order, recharge, export and
 * self-recharge screens, choosing the content with integer or string extras.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.iotcard.IotcardStatisticsData;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.IotcardToBePaidAdapter;

@Route(path = "/business/activity/IotcardActivity")
public class IotcardActivity extends BaseActivity {

    /**
     * Category keys that the adapter passes on item clicks; yzx and self open their own screens,
     * and any other key is forwarded as the "type" extra to IotcardRechargeActivity.
     */
    public static final String EXPIRED_IN_30_DAYS = "expired";
    public static final String EXPIRED_NEXT = "next";
    public static final String EXPIRED_YZX = "yzx";
    public static final String EXPIRED_SELF = "self";
    public static final String EXPIRED_CURRENT = "current";

    private ImageView ivBack;
    private ImageView ivRecord;

    private TextView tvExpiredCount;
    private TextView tvExpiresIn30Days;
    private TextView tvAllCount;
    private TextView tvSearch;
    private RecyclerView recyclerView;
    private TextView tvRechargeRecord;
    private IotcardToBePaidAdapter toBePaidAdapter;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard;
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ivBack = findViewById(R.id.ivBack);
        ivRecord = findViewById(R.id.ivExport);
        tvSearch = findViewById(R.id.tvSearch);

        ivBack.setOnClickListener(v -> goBack());
        ivRecord.setOnClickListener(v -> toRechargeRecordActivity());
        tvSearch.setOnClickListener(v -> search());

        tvExpiredCount = findViewById(R.id.tvExpiredCount);
        tvExpiresIn30Days = findViewById(R.id.tvExpiresIn30Days);
        tvAllCount = findViewById(R.id.tvAllCount);

        findViewById(R.id.recharge).setOnClickListener(v -> toRechargeActivity());
        findViewById(R.id.order_all).setOnClickListener(v -> toIotcardOrderActivity(-1));
        findViewById(R.id.noPay).setOnClickListener(v -> toIotcardOrderActivity(1));
        findViewById(R.id.rechargeing).setOnClickListener(v -> toIotcardOrderActivity(2));

        recyclerView = findViewById(R.id.recycler_view);
        toBePaidAdapter = new IotcardToBePaidAdapter(this);
        // Branches on the string the adapter reports for the clicked row.
        toBePaidAdapter.setOnItemClickListener((view, position, type) -> {
            if (type.equals(EXPIRED_YZX)) {
                toExportActivity();
            } else if (type.equals(EXPIRED_SELF)) {
                toIotcardRechargeSelfActivity();
            } else {
                Intent intent = new Intent(IotcardActivity.this, IotcardRechargeActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(toBePaidAdapter);
        loadStatisticsData();
    }

    private void loadStatisticsData() {
        // If loading asks for a retry with true, showRetry offers to reload; false does nothing.
        loading("加载中...", 10000, this::getStatisticsData, retry -> showRetry(retry, "加载数据失败，是否重新加载？"));
    }

    private void getStatisticsData() {
        IotcardManager.getStatisticsData()
                .observeOn(AppSchedulers.main())
                .subscribe((result) -> {
                    // handleResult dismisses the loading dialog only for a successful result.
                    handleResult(result);
                }, throwable -> {
                    // A network or parsing error dismisses the loading dialog before the retry
                    // dialog appears.
                    dismiss();
                    showRetry(true, "加载数据失败，是否重新加载？");
                });
    }

    private void showRetry(boolean retry, String message) {
        // A retry of false leaves the screen as it is, with no dialog.
        if (!retry) {
            return;
        }
        // Confirm calls loadStatisticsData again, so a user can retry as often as they like;
        // cancel closes this screen.
        showConfirm("警告", message, new OnConfirmListener() {
            @Override
            public void confirm(View view) {
                loadStatisticsData();
            }

            @Override
            public void cancel(View view) {
                finish();
            }
        });
    }

    private void handleResult(FxApiResult<IotcardStatisticsData> result) {
        if (result.isSuccess()) {
            dismiss();
            IotcardStatisticsData data = result.data;
            tvExpiredCount.setText(data.expiredCount + "");
            tvExpiresIn30Days.setText(data.expiresIn30DaysCount + "");
            // An int count is turned into text by concatenating it with an empty string, which
            // keeps setText from reading it as a resource id.
            tvAllCount.setText(data.AllCount + "");
            toBePaidAdapter.updateData(data);
        } else {
            // The server's msg is placed in the dialog text, e.g. "出错了：" + msg + "，是否重新加载？".
            showRetry(true, "出错了：" + result.msg + "，是否重新加载？");
        }
    }

    /**
     * IotcardListActivity gets type 0 here; toIotcardExpired passes 1, toIotcardExpiresIn30Days
     * passes 2 and search passes 3.
     */
    public void toIotcardAllList(View view) {
        Intent intent = new Intent(this, IotcardListActivity.class);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    /**
     * 已过期
     */
    public void toIotcardExpired(View view) {
        Intent intent = new Intent(this, IotcardListActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public void toIotcardExpiresIn30Days(View view) {
        Intent intent = new Intent(this, IotcardListActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void toExportActivity() {
        Intent intent = new Intent(this, IotcardExportActivity.class);
        // The export screen is opened with type 4.
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    private void toRechargeActivity() {
        Intent intent = new Intent(this, IotcardRechargeActivity.class);
        // no category: every card that can be renewed
        intent.putExtra("type", "");
        startActivity(intent);
    }

    /**
     * The order screen gets stats -1 for all orders, 1 from the noPay entry, 2 from the
     * rechargeing entry and 4 from the record icon.
     */
    private void toIotcardOrderActivity(int stats) {
        Intent intent = new Intent(this, IotcardOrderActivity.class);
        intent.putExtra("stats", stats);
        startActivity(intent);
    }

    private void toIotcardRechargeSelfActivity() {
        Intent intent = new Intent(this, IotcardRechargeSelfActivity.class);
        startActivity(intent);
    }

    private void search() {
        Intent intent = new Intent(this, IotcardListActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    private void toRechargeRecordActivity() {
        // The record icon reuses the order screen, with stats 4.
        Intent intent = new Intent(this, IotcardOrderActivity.class);
        intent.putExtra("stats", 4);
        startActivity(intent);
    }
}
