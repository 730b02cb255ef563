/*
 * Shows a newly created order and lets the user pay it by Alipay or by account balance, or cancel
 * it. The order arrives as the Serializable "data" extra. initView lists its details, shortened to
 * the first five rows with a show-all link. pay picks getPayStringAndPay or payWithBalance from
 * the adapter's selected type, and each runs under a 20-second loading indicator. The balance path
 * first fetches the balance and calls IotcardManager.pay only when the balance covers
 * order.amount. Network failures go to handleRequestError, which logs the error, dismisses the
 * indicator and shows the message.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavex.component.alipay.AlipayClient;
import com.tortavex.component.alipay.AlipayResult;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.user.UserBalance;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.IotcardRechargeDetailAdapter;
import com.tortavex.yundun.business.adapter.PayAdapter;

public class IotcardRechargeDetailActivity extends BaseActivity {
    private RecyclerView rvDetail;
    private IotcardRechargeDetailAdapter detailAdapter;
    private IotcardOrder order;
    private LinearRecyclerView rvPay;
    private PayAdapter payAdapter;
    private Button btnPay;
    private Button btnCancel;
    /**
     * The number of detail rows shown before the user taps show-all.
     */
    private final int DefaultShowSize = 5;
    private TextView tvShowAllDetails;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard_recharge_detail;
    }

    @Override
    protected void initData(Intent intent) {
        order = ((IotcardOrder) intent.getSerializableExtra("data"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvDetail = findViewById(R.id.recycler_view);
        rvDetail.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new IotcardRechargeDetailAdapter(this);
        rvDetail.setAdapter(detailAdapter);

        rvPay = findViewById(R.id.rv_pay);
        payAdapter = new PayAdapter(this);
        rvPay.setAdapter(payAdapter);
        rvPay.setNestedScrollingEnabled(false);

        tvShowAllDetails = findViewById(R.id.tv_show_all);
        // Tapping show-all swaps in the full list and hides the link. The link is visible only
        // when the list was cut short.
        tvShowAllDetails.setOnClickListener(v -> {
            detailAdapter.setIotcards(order.details);
            tvShowAllDetails.setVisibility(View.GONE);
        });

        // With 8 details, subList(0, 5) shows rows 0 to 4 and the link is visible. With exactly 5
        // details, the full list is shown and the link is hidden. subList is a view backed by
        // order.details, not a copy.
        if(order.details.size() > DefaultShowSize) {
            tvShowAllDetails.setVisibility(View.VISIBLE);
            detailAdapter.setIotcards(order.details.subList(0, DefaultShowSize));
        } else {
            tvShowAllDetails.setVisibility(View.GONE);
            detailAdapter.setIotcards(order.details);
        }

        TextView amount = findViewById(R.id.tvAmount);
        amount.setText(order.amount + "");

        TextView count = findViewById(R.id.tvCount);
        count.setText("共" + order.details.size() + "张物联卡");

        btnPay = findViewById(R.id.btnPay);
        btnPay.setOnClickListener(v -> pay());

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> {
            cancel();
        });
    }

    private void pay() {
        // The selected pay type is compared with string resource ids, and any other value does
        // nothing.
        int payType = payAdapter.getSelectType();
        if (payType == R.string.pay_alipay) {
            // Passing null as the last argument means no callback runs when the 20-second wait
            // ends.
            loading("正在付款...", 20 * 1000, () -> {
                getPayStringAndPay();
            }, null);
        } else if (payType == R.string.pay_balance) {
            loading("正在付款...", 20 * 1000, () -> {
                payWithBalance();
            }, null);
        }
    }

    private void getPayStringAndPay() {
        // This chain has no observeOn, so the error path uses runOnUiThread before touching views.
        IotcardManager.getRechargeOrderPayString(order.id, order.amount, Global.userInfo.getId())
                .subscribe(result -> {
                    handlePayString(result);
                }, e -> runOnUiThread(() -> handleRequestError(e)));
    }

    private void handleRequestError(Throwable e) {
        Logger.e(String.valueOf(e));
        dismiss();
        // When the message is null or empty, this falls back to toString, so the user still sees
        // the exception type.
        showError(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
    }

    private void handlePayString(FxApiResult<String> result) {
        Logger.i(result.toString());
        if (result.isSuccess()) {
            // The order string from the server goes to AlipayClient.payV2, and its result is
            // observed on the main thread.
            AlipayClient.payV2(IotcardRechargeDetailActivity.this, result.data)
                    .observeOn(AppSchedulers.main())
                    .subscribe(r -> handleAlipayResult(r)
                            , e -> handleAlipayError(e));
        } else {
            showWarn(result.msg);
        }
    }

    private void handleAlipayResult(AlipayResult result) {
        String status = result.getStatus();
        // Two status values get special handling: 6001 only dismisses the indicator, and 9000 sets
        // RESULT_OK and finishes. Any other status is shown as an error code.
        if (status.equals("6001")) {
            dismiss();
        } else if (status.equals("9000")) {
            Intent data = new Intent();
            data.putExtra("id", order.id);
            setResult(RESULT_OK);
            finish();
        } else {
            showError("错误码：" + status);
        }
    }

    private void handleAlipayError(Throwable e) {
        String errorMsg = e.getMessage();
        if (!TextUtils.isEmpty(errorMsg)) {
            showError(errorMsg);
            Logger.e(errorMsg);
        }
    }

    private void payWithBalance() {
        UserApi.getBalance(Global.userInfo.getId())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    handleBalanceResult(result);
                }, e -> handleRequestError(e));
    }

    private void handleBalanceResult(FxApiResult<UserBalance> result) {
        if (result.isSuccess()) {
            // The balance is compared with order.amount. For example, a balance of 50 against an
            // amount of 30 goes on to pay. A balance of 20 dismisses the indicator and asks
            // whether to open the recharge screen.
            if (result.data.getBalance() >= order.amount) {
                IotcardManager.pay(order.id, order.amount, Global.userInfo.getId())
                        .observeOn(AppSchedulers.main())
                        .subscribe(result1 -> {
                            handlePayByBalanceResult(result1);
                        }, e -> handleRequestError(e));
            } else {
                dismiss();
                showConfirm("提示", "余额不足，请先充值！", new OnConfirmListener() {
                    @Override
                    public void confirm(View view) {
                        // Opens the recharge screen by its route path, and this screen stays open
                        // underneath.
                        startActivity("/my/activity/RechargeActivity");
                    }

                    @Override
                    public void cancel(View view) {

                    }
                });
            }
        } else {
            showError(result.code + ":" + result.msg);
        }
    }

    private void handlePayByBalanceResult(FxApiResult<Boolean> result) {
        dismiss();
        Logger.d("支付结果：" + result.toString());
        if (result.isSuccess()) {
            // On success the server's message is shown, and the activity finishes from that
            // dialog's callback.
            showInfo(result.msg, e -> {
                finish();
            });
        } else {
            showError(result.code + ":" + result.msg);
        }
    }

    private void cancel() {
        showCancelConfirm();
    }

    private void showCancelConfirm() {
        // Only confirming sends cancelOrder, with the current user's mobile and name. Dismissing
        // the dialog leaves the order untouched.
        showConfirm("取消订单", "取消订单可能造成无法续费，确定要取消该订单吗？", new OnConfirmListener() {
            @Override
            public void confirm(View view) {
                loading("正在取消", () -> {
                    IotcardManager.cancelOrder(order.id, Global.userInfo.getMobile(), Global.userInfo.getName())
                            .observeOn(AppSchedulers.main()).subscribe(result -> {
                                handleCancelResult(result);
                            }, e -> handleRequestError(e));
                });
            }

            @Override
            public void cancel(View view) {

            }
        });
    }

    private void handleCancelResult(FxApiResult<Boolean> result) {
        dismiss();
        if (result.isSuccess()) {
            // A successful cancellation closes the screen, and a failure shows the code and
            // message.
            finish();
        } else {
            showError(result.code + ":" + result.msg);
        }
    }
}
