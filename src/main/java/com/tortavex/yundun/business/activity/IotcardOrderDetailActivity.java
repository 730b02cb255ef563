/*
 * Shows a read-only view of an iotcard order passed in through the "data" extra and, when the
 * order has a bill id, fetches that bill to fill in the payment section. initData must run before
 * initView, because initView reads the order field to fill the detail list, amount, item count and
 * order header. The bill request starts in loadingData. Its result reaches handleResult on the
 * main thread, which dismisses the loading indicator and then either reveals payContainer or
 * reports the error code and message.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.user.Bill;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.IotcardRechargeDetailAdapter;

public class IotcardOrderDetailActivity extends BaseActivity {

    private IotcardOrder order;
    private RecyclerView rvDetail;
    private IotcardRechargeDetailAdapter detailAdapter;

    private TextView tvOrderId;
    private TextView tvOrderCreate;
    private TextView tvOrderCreateTime;
    private TextView tvOrderStatus;

    private TextView tvBillId;
    private TextView tvBillCreateTime;
    private TextView tvBillPayType;
    private TextView tvBillPayer;
    private TextView tvBillPayTime;
    private View payContainer;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard_order_detail;
    }

    @Override
    protected void initData(Intent intent) {
        // The extra is read as a Serializable and cast. initView uses order without a null check,
        // so callers must always supply this extra.
        order = ((IotcardOrder) intent.getSerializableExtra("data"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvDetail = findViewById(R.id.recycler_view);
        rvDetail.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new IotcardRechargeDetailAdapter(this);
        rvDetail.setAdapter(detailAdapter);
        detailAdapter.setIotcards(order.details);

        TextView amount = findViewById(R.id.tvAmount);
        // Concatenating with "" turns the numeric amount into text, so setText gets a string and
        // never the setText(int) resource-id overload.
        amount.setText(order.amount + "");

        TextView count = findViewById(R.id.tvCount);
        // The count comes from order.details.size(), so an order with 3 detail entries shows 3 in
        // this label.
        count.setText("共" + order.details.size() + "件商品");

        tvOrderId = findViewById(R.id.tvOrderId);
        tvOrderCreate = findViewById(R.id.tvOrderCreate);
        tvOrderCreateTime = findViewById(R.id.tvOrderCreateTime);
        tvOrderStatus = findViewById(R.id.tvOrderStatus);
        tvOrderId.setText(order.id);
        tvOrderCreate.setText(order.createName + "(" + order.createMobile + ")");
        tvOrderCreateTime.setText(DateUtil.toString(order.createTime, "yyyy-MM-dd HH:mm:ss"));
        tvOrderStatus.setText(IotcardOrder.getStatusStr(order.status));

        tvBillId = findViewById(R.id.tvBillId);
        tvBillCreateTime = findViewById(R.id.tvBillCreateTime);
        tvBillPayer = findViewById(R.id.tvBillPayer);
        tvBillPayTime = findViewById(R.id.tvBillPayTime);
        tvBillPayType = findViewById(R.id.tvBillPayType);
        payContainer = findViewById(R.id.payContainer);

        // TextUtils.isEmpty treats null and "" alike, so an order without a bill id skips the
        // network call. Its pay section then stays in the layout's default state.
        if (!TextUtils.isEmpty(order.billId)) {
            loadingData();
        }
    }

    private void loadingData() {
        // Results are observed on the main thread because handleResult updates views.
        // String.valueOf turns a null error message into the text "null" rather than passing null
        // to showError.
        loading(() -> UserApi.getBill(order.billId)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    handleResult(result);
                }, throwable -> {
                    dismiss();
                    showError(String.valueOf(throwable.getMessage()));
                }));
    }

    private void handleResult(FxApiResult<Bill> result) {
        dismiss();
        if (result.isSuccess()) {
            // The payment section is made visible only after a successful bill lookup.
            payContainer.setVisibility(View.VISIBLE);
            Bill bill = result.data;
            tvBillId.setText(bill.getId());
            tvBillCreateTime.setText(DateUtil.toString(bill.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            // The payer name and mobile come from the order, not the bill, and are shown in the
            // form name(mobile).
            tvBillPayer.setText(order.payerName + "(" + order.payerMobile + ")");
            tvBillPayTime.setText(DateUtil.toString(bill.getPaymentTime(), "yyyy-MM-dd HH:mm:ss"));
            tvBillPayType.setText(bill.getPayTypeStr());
        } else {
            showError(result.code + ":" + result.msg);
        }
    }
}
