/*
 * Payment screen for a people-insurance order that is paid through Alipay only. initData takes the
 * full premium as amount; initView shows the insured party's details, wires the pay button and
 * always requests coupons, but the picker is offered only when the amount is 80 or more. After
 * Alipay returns, a success is recorded with updatePaySuccess before moving to the insurance
 * route. Any other status reports a chosen coupon through updatePayFailed and shows the status.
 * The coupon in ticket and the discounted amount are shared between the picker callback and
 * payNow.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tortavex.fxapi.webapi.insurance.InsurancePayStringBody;
import com.tortavex.fxapi.webapi.insurance.InsurancePaySuccessBody;
import com.tortavex.widget.dialog.ActionSheetDialog;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.CouponAdapter;

import java.util.ArrayList;

/**
 * Description: 支付
 */
public class InsurePeoplePayNewActivity extends BaseActivity {

    private LinearLayout linearCoupon;
    private TextView tvCoupon;
    private FxInsuranceInfo insuranceInfo;
    /**
     * The coupon picked in the dialog, or null; read by payNow and by both branches of
     * handleAlipayResult.
     */
    private Ticket ticket;

    private ImageView ivClose;

    /**
     * Starts as the premium unchanged and, after a coupon is picked, becomes the premium minus the
     * coupon, floored at 0.
     */
    private double amount = 0;

    private CouponAdapter couponAdapter;

    private ActionSheetDialog couponDialog;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insure_people_pay_new;
    }

    @Override
    protected void initData(Intent intent) {
        // The intent itself is not null-checked here; a missing "data" leaves amount at 0, and
        // initView then finishes.
        insuranceInfo = (FxInsuranceInfo) intent.getSerializableExtra("data");
        if (insuranceInfo != null) {
            amount = insuranceInfo.premium;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView tvMonitorName = findViewById(R.id.tv_monitor_name);
        TextView tvAddress = findViewById(R.id.tv_address);
        TextView tvCoverageMain = findViewById(R.id.tv_coverage_main);
        TextView tvCoverageGlass = findViewById(R.id.tv_coverage_glass);
        TextView tvBossName = findViewById(R.id.tv_boss_name);
        TextView tvBossId = findViewById(R.id.tv_boss_id);
        TextView tvBossMobile = findViewById(R.id.tv_boss_mobile);
        TextView tvBusinessScope = findViewById(R.id.tv_business_scope);
        TextView tvEmail = findViewById(R.id.tv_email);
        TextView tvExceptDate = findViewById(R.id.tv_except_date);
        linearCoupon = findViewById(R.id.linear_coupon);
        tvCoupon = findViewById(R.id.tv_coupon);
        TextView tvAmount = findViewById(R.id.tv_amount);
        TextView tvAllAmount = findViewById(R.id.tv_all_amount);
        TextView tvTicketAmount = findViewById(R.id.tv_ticket_amount);
        Button btn = findViewById(R.id.btnNow);

        couponAdapter = new CouponAdapter(this);
        couponAdapter.setOnItemClickListener((view, position, item) -> {
            ticket = item;
            // Always derived from the full premium, so a newer choice replaces an older one; e.g.
            // premium 200 with coupon 50 gives 150.
            amount = insuranceInfo.premium.doubleValue() >= ticket.getAmount() ? insuranceInfo.premium.doubleValue() - ticket.getAmount() : 0;
            tvAmount.setText(amount + "");
            tvTicketAmount.setText("- ￥" + ticket.getAmount());
            tvCoupon.setText("优惠" + ticket.getAmount());
            couponDialog.dismiss();
        });

        if (insuranceInfo != null) {
            tvMonitorName.setText(insuranceInfo.monitorName);
            tvAddress.setText(insuranceInfo.province + insuranceInfo.city + insuranceInfo.county + insuranceInfo.address);
            // Coverage is concatenated as the object itself, not truncated, before the "万" suffix.
            tvCoverageMain.setText(insuranceInfo.coverage + "万");
            tvCoverageGlass.setText(insuranceInfo.glassCoverage + "万");
            tvBossName.setText(insuranceInfo.boss);
            tvBossId.setText(insuranceInfo.idNumber);
            tvBossMobile.setText(insuranceInfo.insuredPersonMobile);
            tvBusinessScope.setText(insuranceInfo.businessScope);
            tvEmail.setText(insuranceInfo.policyHolderEmail);
            tvExceptDate.setText(insuranceInfo.expectDate);
            tvAmount.setText(amount + "");
            // Shows the amount before any coupon; only tvAmount and tvTicketAmount change when a
            // coupon is chosen.
            tvAllAmount.setText("￥" + amount);
            tvTicketAmount.setText("- ￥0");
            btn.setOnClickListener((View view) -> payNow());

            loadCoupons();
        }
        else {
            finish();
        }
    }

    private void loadCoupons() {
        UserApi.getInsuranceTickets(0)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleCouponsLoadResult, this::handleCouponsLoadFailed);
    }

    private void handleCouponsLoadResult(FxApiResult<ArrayList<Ticket>> result) {
        if (result.isSuccess()) {
            ArrayList<Ticket> tickets = result.data;
            // The 80 threshold is checked against amount at load time, which is the full premium
            // because no coupon can be chosen yet.
            if (tickets.size() > 0 && amount >= 80) {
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
        tvCoupon.setText("无可用");
    }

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

    private void payNow() {
        // The remark carries the discounted amount truncated to whole units, e.g. 150.5 gives
        // "name(150)".
        String remark = insuranceInfo.boss + "(" + (int)amount + ")";

        InsurancePayStringBody body = new InsurancePayStringBody();
        body.setAmount(amount);
        body.setBody(remark);
        body.setId(insuranceInfo.id);
        body.setSubject("bx");
        body.setUsedMobile(Global.userInfo.getMobile());
        body.setUsedName(Global.userInfo.getName());
        body.setCoupon(ticket == null ? "" : ticket.getId());

        // The body is built first, and the request starts inside the loading callback so the
        // progress message covers it.
        loading("正在付款", 10000, () -> {
            FxInsuranceManager.getPayString(body)
                    .observeOn(AppSchedulers.main())
                    .subscribe(this::handlePayOrderStringGetResult, this::handlePayOrderStringGetError);
        }, null);
    }

    private void handlePayOrderStringGetError(Throwable throwable) {
        Logger.e(throwable);
        String error = throwable.getMessage();
        showError(TextUtils.isEmpty(error) ? "付款失败" : error);
    }

    private void handlePayOrderStringGetResult(FxApiResult<String> result) {
        // 100000 means data holds the order string for AlipayClient.payV2; any other code shows
        // the server message as a warning.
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
        if (!TextUtils.isEmpty(error)) {
            showError(error);
            Logger.e(error);
        }
    }

    private void handleAlipayResult(AlipayResult result) {
        // Status "9000" records the payment on the server; every other status goes to the default
        // branch.
        switch (result.getStatus()) {
            case "9000":
                InsurancePaySuccessBody body = new InsurancePaySuccessBody();
                // With no coupon, the success body sends 0.0 and an empty ticket id.
                if (ticket != null) {
                    body.setUsedAmount(ticket.getAmount());
                    body.setTicketId(ticket.getId());
                }
                else {
                    body.setUsedAmount(0.0);
                    body.setTicketId("");
                }

                body.setInsuranceId(insuranceInfo.id);
                body.setUsedMobile(Global.userInfo.getMobile());
                body.setUsedName(Global.userInfo.getName());

                FxInsuranceManager.updatePaySuccess(body)
                        .observeOn(AppSchedulers.main())
                        .subscribe(result1 -> {
                            if (result1.code == 100000) {
                                // A successful record opens the insurance route, passing true to
                                // startActivity; a failure code or a transport error shows the
                                // warning alert instead.
                                startActivity("/business/activity/insurance", true);
                            }
                            else {
                                showErrorTips();
                            }
                        }, error -> {
                            showErrorTips();
                        });
                break;
            default:
                // With a coupon chosen, its id is sent to updatePayFailed. The reply is ignored
                // and only an error raises the alert; the status and memo are then shown in every
                // case.
                if (ticket != null) {
                    FxInsuranceManager.updatePayFailed(ticket.getId())
                            .observeOn(AppSchedulers.main())
                            .subscribe(r -> {

                            }, error -> {
                                showErrorTips();
                            });
                }
                showError(result.getStatus() +":" + result.getMemo());
                break;
        }
    }

    /**
     * Its button closes the screen, so the user cannot retry from here once the result check has
     * failed.
     */
    private void showErrorTips() {
        showAlert("警告", "检查支付结果失败，如果您已经支付过了，请勿重复支付，及时与我们联系", v -> {
            finish();
        });
    }
}
