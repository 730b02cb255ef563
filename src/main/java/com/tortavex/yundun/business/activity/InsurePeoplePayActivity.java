/*
 * Shows the details of a people-insurance order and collects payment through Alipay or from the
 * account balance, with an optional coupon that lowers the price. initData reads the
 * FxInsuranceInfo passed in the intent and sets the starting needPayAmount. initView fills the
 * labels, wires the two pay buttons and, for fire-covered orders of 80 or more, fetches coupons.
 * Picking a coupon in the dialog rewrites needPayAmount and usedTicket, and both pay paths read
 * them when building their request bodies. A successful payment returns RESULT_OK with the
 * insurance id and finishes the activity.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.alipay.AlipayClient;
import com.tortavex.component.alipay.AlipayResult;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.model.Ticket;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.fxapi.webapi.insurance.InsurancePayBalanceBody;
import com.tortavex.fxapi.webapi.insurance.InsurancePayStringBody;
import com.tortavex.widget.dialog.ActionSheetDialog;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.CouponAdapter;

import java.util.ArrayList;

public class InsurePeoplePayActivity extends BaseActivity {

    private TextView tvAmount;
    private String insureId;
    private String remark;
    /**
     * Amount sent with either payment. It starts as the premium truncated to whole units, and
     * after a coupon is picked it becomes the premium minus the coupon, floored at 0.
     */
    private double needPayAmount = 0;
    private FxInsuranceInfo insuranceInfo;

    private TextView tvTicketAmount;
    private TextView tvCoupon;
    private View linearCoupon;
    /**
     * Stays null until a coupon is picked; both pay bodies then send an empty string as the coupon
     * id.
     */
    private Ticket usedTicket;
    private CouponAdapter couponAdapter;

    /**
     * Built anew on each showCouponContainer call; the adapter's click listener dismisses it,
     * which relies on the list only being reachable through that dialog.
     */
    private ActionSheetDialog couponDialog;
    private ImageView ivClose;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_pay_people;
    }

    @Override
    protected void initData(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // The order must arrive as a serialized FxInsuranceInfo under "data"; without it the
        // screen closes before initView reads any field.
        insuranceInfo = (FxInsuranceInfo) intent.getSerializableExtra("data");
        if (insuranceInfo == null) {
            finish();
            return;
        }

        // Built from the boss name and the truncated premium, e.g. a premium of 120.5 gives
        // "name(120)"; getInsurancePayOrderString sends it.
        remark = insuranceInfo.boss + "(" + insuranceInfo.premium.intValue() + ")";
        // intValue truncates, so a premium of 99.9 starts the charge at 99, while tvAmount below
        // shows the untruncated premium.
        needPayAmount = insuranceInfo.premium.intValue();
        insureId = insuranceInfo.id;

        // A zero amount, which also covers any premium under 1 after truncation, or a missing id
        // ends the activity.
        if (needPayAmount == 0 || TextUtils.isEmpty(insureId)) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        TextView tvMonitorName = findViewById(R.id.tv_monitor_name);
        tvMonitorName.setText(insuranceInfo.monitorName);

        TextView tvCoverageMain = findViewById(R.id.tv_coverage_main);
        tvCoverageMain.setText(insuranceInfo.coverage.intValue() + getString(R.string.business_insurance_coverage_unit));

        TextView tvCoverageGlass = findViewById(R.id.tv_coverage_glass);
        tvCoverageGlass.setText(insuranceInfo.glassCoverage.intValue() + getString(R.string.business_insurance_coverage_unit));

        TextView tvAllAmount = findViewById(R.id.tv_all_amount);
        tvAllAmount.setText(getString(R.string.business_insurance_premium_symbol) + insuranceInfo.premium);

        TextView tvMonthPeriods = findViewById(R.id.tv_month_periods);
        tvMonthPeriods.setText(insuranceInfo.month + getString(R.string.business_insurance_month_unit));

        TextView tvCExcess = findViewById(R.id.tv_excess);
        // The deductible is scaled by 100 and cast, which truncates, e.g. 0.2 shows as 20 followed
        // by the unit string.
        int excess = (int) (insuranceInfo.deductible * 100);
        tvCExcess.setText(excess + getString(R.string.business_insurance_excess_unit));

        TextView tvHasFire = findViewById(R.id.tv_has_fire);
        tvHasFire.setText(getString(insuranceInfo.hasFire == 1 ? R.string.business_yes : R.string.business_no));

        tvTicketAmount = findViewById(R.id.tv_ticket_amount);
        tvCoupon = findViewById(R.id.tv_coupon);
        tvAmount = findViewById(R.id.tv_amount);

        tvAmount.setText(insuranceInfo.premium + "");

        linearCoupon = findViewById(R.id.linear_coupon);
        // Each pay request is started from the callback handed to loading, so the progress message
        // is up while the request runs.
        findViewById(R.id.alipay).setOnClickListener(v -> loading("正在付款...", 10000, () -> {
            payByAlipay();
        }, null));
        findViewById(R.id.balance_pay).setOnClickListener(v -> loading("正在付款...", 10000, () -> {
            payByBalance();
        }, null));

        couponAdapter = new CouponAdapter(this);
        couponAdapter.setOnItemClickListener((view, position, ticket) -> {
            usedTicket = ticket;
            // Always computed from the full premium rather than the current amount, so choosing a
            // second coupon replaces the first instead of stacking. Example: premium 100 with
            // coupon 30 gives 70; coupon 120 gives 0.
            needPayAmount = insuranceInfo.premium.doubleValue() >= ticket.getAmount() ? insuranceInfo.premium.doubleValue() - ticket.getAmount() : 0;
            tvAmount.setText(needPayAmount + "");
            tvTicketAmount.setText("- ￥" + ticket.getAmount());
            tvCoupon.setText("优惠" + ticket.getAmount());
            couponDialog.dismiss();
        });

        // Coupons are fetched only for fire-covered orders whose starting amount is at least 80;
        // otherwise the coupon row keeps its layout text and has no click listener.
        if (insuranceInfo.hasFire == 1 && needPayAmount >= 80) {
            loadCoupons();
        }
    }

    @Override
    protected void asyncLoadData() {
        super.asyncLoadData();
    }

    private void loadCoupons() {
        UserApi.getInsuranceTickets(0)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleCouponsLoadResult, this::handleCouponsLoadFailed);
    }

    /**
     * A successful, non-empty list fills the adapter and makes the coupon row open the picker. An
     * empty list or an unsuccessful result shows "无可用" in grey.
     */
    private void handleCouponsLoadResult(FxApiResult<ArrayList<Ticket>> result) {
        if (result.isSuccess()) {
            ArrayList<Ticket> tickets = result.data;
            if (tickets.size() > 0) {
                tvCoupon.setText("有可用");
                tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.warning));
                couponAdapter.setItems(tickets);
                linearCoupon.setOnClickListener(v -> {
                    showCouponContainer();
                });
            }
            else {
                tvCoupon.setText("无可用");
                tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.grey));
            }
        }
        else {
            tvCoupon.setText("无可用");
            tvCoupon.setTextColor(ContextCompat.getColor(this, R.color.grey));
        }
    }

    private void handleCouponsLoadFailed(Throwable e) {
        Logger.e(e);
        // Only the text changes here; the colour stays as the layout set it.
        tvCoupon.setText("无可用");
    }

    /**
     * The shared couponAdapter is attached to each new dialog, so the loaded items survive across
     * openings.
     */
    private void showCouponContainer() {
        couponDialog = new ActionSheetDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.business_dialog_coupon, null);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(couponAdapter);
        ivClose = v.findViewById(R.id.iv_close);
        ivClose.setOnClickListener((View clickView) -> {
            if (couponDialog != null && couponDialog.isShowing()) {
                couponDialog.dismiss();
            }
        });
        couponDialog.setContentView(v);
        couponDialog.show();
    }

    private void payByAlipay() {
        // Uses the discounted amount truncated to whole units, e.g. 70.5 becomes "name(70)".
        String remark = insuranceInfo.boss + "(" + (int)needPayAmount + ")";

        InsurancePayStringBody body = new InsurancePayStringBody();
        body.setAmount(needPayAmount);
        body.setBody(remark);
        body.setId(insuranceInfo.id);
        body.setSubject("bx");
        body.setUsedMobile(Global.userInfo.getMobile());
        body.setUsedName(Global.userInfo.getName());
        body.setUserId(Global.userInfo.getId());
        body.setCoupon(usedTicket == null ? "" : usedTicket.getId());

        // The server answers with an order string, which handlePayOrderStringGetResult passes to
        // Alipay.
        FxInsuranceManager.getPayString(body)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handlePayOrderStringGetResult, this::handlePayOrderStringGetError);
    }

    private void handlePayOrderStringGetError(Throwable throwable) {
        Logger.e(throwable);
        String error = throwable.getMessage();
        showError(TextUtils.isEmpty(error) ? "付款失败" : error);
    }

    private void alipay() {
        loading("正在付款...", 5000, () -> {
            getInsurancePayOrderString();
        }, null);
    }

    private void getInsurancePayOrderString() {
        FxInsuranceManager.getInsurancePayOrderString(insureId, needPayAmount, remark, "bx")
                .observeOn(AppSchedulers.main())
                .subscribe(this::handlePayOrderStringGetResult, this::handlePayOrderStringGetError);
    }

    /**
     * Pays the discounted amount from the balance, sending the chosen ticket id or an empty
     * string.
     */
    private void payByBalance() {
        InsurancePayBalanceBody body = new InsurancePayBalanceBody();
        body.setAmount(needPayAmount);
        body.setInsuranceId(insuranceInfo.id);
        body.setUserId(Global.userInfo.getId());
        body.setTicketId(usedTicket == null ? "" : usedTicket.getId());

        FxInsuranceManager.payByBalance(body)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    // Code 100000 counts as paid; any other code shows the server's message and
                    // keeps the user on the screen.
                    if (result.code == 100000) {
                       Intent intent = new Intent();
                       intent.putExtra("id", insuranceInfo.id);
                       setResult(RESULT_OK, intent);
                       finish();
                    }
                    else {
                        showError(result.msg);
                    }
                }, error -> {
                    // A transport error leaves the outcome unknown, so the user is warned not to
                    // pay twice.
                    showError("检查支付结果失败，如果您已经支付过了，请勿重复支付，及时与我们联系");
                });
    }

    private void handlePayOrderStringGetResult(FxApiResult<String> result) {
        // On 100000, data carries the order string that AlipayClient.payV2 takes; other codes only
        // show a warning.
        if (result.code == 100000) {
            AlipayClient.payV2(this, result.data)
                    .observeOn(AppSchedulers.main())
                    .subscribe(this::handleAlipayResult, this::handleAlipayError);
        }
        else {
            showWarn(result.msg);
        }
    }

    private void handleAlipayError(Throwable throwable) {
        String error = throwable.getMessage();
        // An error without a message produces no feedback at all.
        if (!TextUtils.isEmpty(error)) {
            showError(error);
            Logger.e(error);
        }
    }

    private void handleAlipayResult(AlipayResult result) {
        // dismiss() is called before any status is handled. Status "6001" shows the cancel
        // message, "9000" returns the insurance id as RESULT_OK, and any other status shows the
        // result's message.
        dismiss();
        switch (result.getStatus()) {
            case "6001":
                showError("取消支付");
                break;
            case "9000":
                Intent intent = new Intent();
                intent.putExtra("id", insuranceInfo.id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                showError(result.getMsg());
                break;
        }
    }

    private void handleCheckInsurancePayResultError(Throwable e) {

    }
}
