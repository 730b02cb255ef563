/*
 * Runs the payment step of an insurance order and then waits for the issued policy. initData reads
 * the pay URL, order id and premium, and initView rejects the screen if any is missing. Tapping
 * the Alipay option resolves the real pay URL, and createAlipayBill takes the session ids from it,
 * reports them to the backend and opens the URL in a WebViewActivity. A one-second status poll
 * started in initView idles until those ids exist, then reports the notify URL on success and
 * hands over to a second poll. That second poll waits for the policy number, reports it and shows
 * the policy details; onDestroy disposes both polls.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.fxapi.webapi.InsuranceManager;
import com.tortavex.fxapi.webapi.insurance.AlipayBill;
import com.tortavex.fxapi.webapi.insurance.InsuranceQueryPolicyResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.base.activity.WebViewActivity;
import com.tortavex.yundun.business.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

public class InsurePingAnPayActivity extends BaseActivity {

    private String payUrl;
    private String insuranceId;
    private String applyPolicyNo;
    /**
     * Null until createAlipayBill reads them from the real pay URL; the status polling started in
     * initView skips its ticks while both are still null.
     */
    public String paySessionId;
    public String cpcNoticeNo;
    private Double premium;
    /**
     * Created while the activity is constructed, so posted callbacks run on that thread's looper;
     * loopQueryPayStatus reschedules itself through this handler.
     */
    private Handler handler = new Handler();
    /**
     * Separate handler that reschedules loopQueryPolicyNo.
     */
    private Handler queryPolicyNoHandler = new Handler();
    /**
     * Latest policy query response, written by registerQueryNo's doOnNext or by queryPolicyNo; the
     * later steps and the UI read this field rather than the emitted item.
     */
    private InsuranceQueryPolicyResult queryPolicyResult;

    private Button btn2Home;
    private Button btn2Insurance;

    private TextView tvApplyPolicyNo;
    private TextView tvPolicyNo;
    private TextView tvValidateCode;
    private TextView tvPremium;
    private TextView tvPayStatus;
    private LinearLayout policyContainer;
    private LinearLayout payContainer;

    private Disposable queryStatus;
    private Disposable queryNo;
    /**
     * Written by the status responses and then read by the next filter in the same stream, or by
     * loopQueryPayStatus on a later round.
     */
    private boolean isPaySuccess;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_pay;
    }

    @Override
    protected void initData(Intent intent) {
        payUrl = intent.getStringExtra("url");
        insuranceId = intent.getStringExtra("id");
        // A missing premium extra defaults to 0, which the guard in initView treats as invalid.
        premium = intent.getDoubleExtra("data", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any missing extra, or a premium of zero or below, shows an error whose button closes the
        // screen, and no views are bound.
        if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(insuranceId) || premium <= 0) {
            showError("参数错误", v -> {
                finish();
            });
            return;
        }

        setToolbarWithBack("订单支付");

        findViewById(R.id.alipay).setOnClickListener(v -> alipay());
        findViewById(R.id.weixin_pay).setOnClickListener(v -> weixinPay());

        policyContainer = findViewById(R.id.policyContainer);
        payContainer = findViewById(R.id.payContainer);

        tvPremium = findViewById(R.id.tvPremium);
        tvPayStatus = findViewById(R.id.tvPayStatus);

        tvApplyPolicyNo = findViewById(R.id.tvApplyPolicyNo);
        tvPolicyNo = findViewById(R.id.tvPolicyNo);
        tvValidateCode = findViewById(R.id.tvValidateCode);

        tvPremium.setText(premium + "");
        tvPayStatus.setText("等待付款");

        btn2Home = findViewById(R.id.btn2Home);
        btn2Insurance = findViewById(R.id.btn2Insurance);

        btn2Home.setOnClickListener(v -> startActivity("/business/activity/insurance", true));
        btn2Insurance.setOnClickListener(v -> startActivity("/business/activity/insure", true));

        // Started before any payment exists; its filter keeps it idle until createAlipayBill fills
        // in the session ids.
        registerQueryStatus();
    }

    private void registerQueryStatus() {
        // The first tick comes after 1000 ms. flatMap does not cancel an earlier query, so slow
        // responses can overlap and more than one success can reach subscribe.
        queryStatus = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS, AppSchedulers.io())
                .filter(aLong -> paySessionId != null || cpcNoticeNo != null)
                .flatMap(aLong -> InsuranceManager.queryPayStatus(paySessionId, cpcNoticeNo))
                .doOnNext(payResult -> {
                    Logger.d("payResult: " + payResult.toString());
                    // Paid means resultCode "SUCCESS" plus a non-empty bankOrderNo and timePay; a
                    // SUCCESS with an empty timePay counts as unpaid, and polling goes on.
                    isPaySuccess = payResult.resultCode.equals("SUCCESS") &&
                            !TextUtils.isEmpty(payResult.bankOrderNo) &&
                            !TextUtils.isEmpty(payResult.timePay);
                    if (isPaySuccess) {
                        // If frontNotifyUrl has no mainApplyPolicyNo parameter this yields null,
                        // and the next filter drops the item.
                        applyPolicyNo = Uri.parse(payResult.frontNotifyUrl).getQueryParameter("mainApplyPolicyNo");
                    }
                })
                .filter(payResult -> isPaySuccess && !TextUtils.isEmpty(applyPolicyNo))
                .flatMap(payResult -> FxInsuranceManager.updatePolicyUrl(insuranceId, payResult.frontNotifyUrl))
                .observeOn(AppSchedulers.io())
                .subscribe(result -> {
                    // The disposal check lets only the first successful report switch to policy
                    // polling, even when overlapping responses arrive.
                    if (queryStatus != null && !queryStatus.isDisposed()) {
                        queryStatus.dispose();
                        registerQueryNo();
                    }
                }, Logger::w);
    }

    private void registerQueryNo() {
        // An initial delay of 0 queries at once and then every second, until the filter sees
        // resultCode "200" with a non-empty policyNo.
        queryNo = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, AppSchedulers.io())
                .flatMap(aLong -> InsuranceManager.queryPolicyNo(applyPolicyNo))
                .doOnNext(result -> {
                    Logger.d("保单信息：" + result);
                    queryPolicyResult = result;
                })
                .filter(result -> queryPolicyResult != null && queryPolicyResult.resultCode.equals("200") && !TextUtils.isEmpty(queryPolicyResult.result.policyNo))
                .flatMap(result -> FxInsuranceManager.updatePolicyNo(
                        insuranceId,
                        queryPolicyResult.applyPolicyNo,
                        queryPolicyResult.result.validateCode,
                        queryPolicyResult.result.policyNo))
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    tvApplyPolicyNo.setText(queryPolicyResult.applyPolicyNo);
                    tvPayStatus.setText("投保成功");
                    tvValidateCode.setText(queryPolicyResult.result.validateCode);
                    tvPolicyNo.setText(queryPolicyResult.result.policyNo);

                    payContainer.setVisibility(View.GONE);
                    policyContainer.setVisibility(View.VISIBLE);
                    // Polling stops after the first policy number has been reported and shown.
                    if (queryNo != null && !queryNo.isDisposed()) {
                        queryNo.dispose();
                    }
                }, Logger::w);
    }

    private void alipay() {
        tvPayStatus.setText("正在付款");
        // getRealPayUrl runs inside the loading indicator; createAlipayBill's callbacks call
        // dismiss.
        loading("正在付款...", 20000, this::getRealPayUrl, null);
    }

    private void weixinPay() {
        showInfo("暂不支持微信支付");
    }

    /**
     * 获取平安真实的支付链接
     */
    private void getRealPayUrl() {
        InsuranceManager.getRealPayUrl(payUrl)
                .observeOn(AppSchedulers.main())
                .subscribe(url -> {
                    // Arrives on the main thread, which is where createAlipayBill writes the
                    // fields read by the status poll.
                    createAlipayBill(url);
                }, err -> {
                    Logger.e(err);
                    showError(err.getMessage());
                });
    }

    private void createAlipayBill(String url) {
        Uri uri = Uri.parse(url);
        // Setting either id here is what lets the status poll in registerQueryStatus start
        // querying.
        cpcNoticeNo = uri.getQueryParameter("cpcNoticeNo");
        paySessionId = uri.getQueryParameter("paySessionId");
        // The payment page opens only after the backend has accepted the session; a failure shows
        // the error and keeps the user on this screen.
        FxInsuranceManager
                .updatePaySession(cpcNoticeNo, paySessionId, insuranceId)
                .observeOn(AppSchedulers.main())
                .subscribe((result) -> {
                    dismiss();
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "订单支付");
                    startActivity(intent);
                }, err -> {
                    dismiss();
                    Logger.e(err);
                    showError(err.getMessage());
                });
        // Logged right after subscribing, which can be before the backend call completes.
        Logger.d("payUrl: " + url);
    }

    /**
     * 调用支付宝支付
     */
    private void pay(AlipayBill bill) {
        Logger.d(bill.toString());
        String qrCode = bill.paramMap.qrCode;
        // Keeps the text after the last '/', so ".../abc" gives "abc"; with no '/', lastIndexOf
        // returns -1 and the whole string is kept.
        qrCode = qrCode.substring(qrCode.lastIndexOf("/") + 1);
        String url =
                "intent://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=" +
                        "https%3A%2F%2Fqr.alipay.com%2F" +
                        qrCode +
                        "%3F_s%3Dweb-other&_t=1472443966571#Intent;" +
                        "scheme=alipayqr;package=com.eg.android.AlipayGphone;end";
        try {
            // A malformed URI throws URISyntaxException, which is logged and shown, and the status
            // loop does not start.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            startActivity(intent);
            loopQueryPayStatus();
        } catch (URISyntaxException e) {
            Logger.e(e);
            showError(e.getMessage());
        }
    }

    private void loopQueryPayStatus() {
        // queryPayStatus only starts an asynchronous request, so the check below sees the result
        // of an earlier round; until it shows success, the loop runs again 1000 ms later.
        queryPayStatus();
        if (isPaySuccess && !TextUtils.isEmpty(applyPolicyNo)) {
            loopQueryPolicyNo();
        } else {
            if (handler != null) {
                handler.postDelayed(() -> {
                    loopQueryPayStatus();
                }, 1000);
            }
        }
    }

    private void queryPayStatus() {
        InsuranceManager.queryPayStatus(paySessionId, cpcNoticeNo)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe((result) -> {
                    Logger.d("payResult: " + result.toString());
                    isPaySuccess = result.resultCode.equals("SUCCESS") &&
                            !TextUtils.isEmpty(result.bankOrderNo) &&
                            !TextUtils.isEmpty(result.timePay);
                    // Unlike registerQueryStatus, this sets applyPolicyNo and reports the notify
                    // URL on every response, whatever the status.
                    applyPolicyNo = Uri.parse(result.frontNotifyUrl).getQueryParameter("mainApplyPolicyNo");
                    // Fire-and-forget report; its result and errors are not observed.
                    FxInsuranceManager.updatePolicyUrl(insuranceId, result.frontNotifyUrl)
                            .subscribe();
                }, (err) -> {
                    Logger.e(err);
                });

    }

    private void loopQueryPolicyNo() {
        // queryPolicyNo is asynchronous too, so the condition tests the previous round's result.
        queryPolicyNo();
        if (queryPolicyResult == null || !queryPolicyResult.resultCode.equals("200") ||
                TextUtils.isEmpty(queryPolicyResult.result.policyNo)) {
            queryPolicyNoHandler.postDelayed(() -> {
                loopQueryPolicyNo();
            }, 1000);
        } else {
            dismiss();
            tvApplyPolicyNo.setText(queryPolicyResult.applyPolicyNo);
            tvPayStatus.setText("投保成功");
            tvValidateCode.setText(queryPolicyResult.result.validateCode);
            tvPolicyNo.setText(queryPolicyResult.result.policyNo);

            payContainer.setVisibility(View.GONE);
            policyContainer.setVisibility(View.VISIBLE);
            // The backend report runs after the policy is already on screen, and its outcome is
            // not observed.
            FxInsuranceManager.updatePolicyNo(
                    insuranceId,
                    queryPolicyResult.applyPolicyNo,
                    queryPolicyResult.result.validateCode,
                    queryPolicyResult.result.policyNo)
                    .subscribe();
        }
    }

    private void queryPolicyNo() {
        InsuranceManager.queryPolicyNo(applyPolicyNo)
                .observeOn(AppSchedulers.main())
                .subscribe((result) -> {
                    Logger.d("保单信息：" + result);
                    queryPolicyResult = result;
                });
    }

    @Override
    protected void onDestroy() {
        // Each poll may never have started, or may already have disposed itself, so both null and
        // disposed states are checked.
        if (queryStatus != null && !queryStatus.isDisposed()) {
            queryStatus.dispose();
        }
        if (queryNo != null && !queryNo.isDisposed()) {
            queryNo.dispose();
        }
        super.onDestroy();
    }
}
