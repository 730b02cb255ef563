/*
 * Adds selection and payment to the obligation-category list. A select-all row toggles every item,
 * and each change in selection updates the total in tvAllMoney. The pay button runs checkEnable,
 * then checkRate, then pay, then payV2, which requests an order string for the selected ids and
 * hands it to the Alipay client. handleAlipayResult then asks the server to confirm payment for
 * the same ids kept in mSelectedIds and removes the paid rows. Paging and the rate check come from
 * BaseInsuranceFragment.
 */
package com.tortavex.yundun.business.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.alipay.AlipayClient;
import com.tortavex.component.alipay.AlipayResult;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.InsuranceAdapter;

/**
 * Insurance obligation fragment
 */

public class InsuranceObligationFragment extends BaseInsuranceFragment {
    private LinearLayout linearSelectAll;
    private ImageView ivSelectAll;
    private TextView tvSelectAll;
    private TextView tvAllMoney;
    private Button btnPay;
    /**
     * Current select-all state; the select-all row flips it and passes it to the adapter.
     */
    private boolean isSelectAll = false;
    /**
     * Ids of the items being paid, saved in payV2 so the later, asynchronous payment check and row
     * removal use the same selection.
     */
    private String mSelectedIds = "";
    /**
     * While false, the pay button only shows an alert instead of starting payment.
     */
    private boolean enable = false;

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        tvAllMoney = view.findViewById(R.id.tvAllMoney);
        ivSelectAll = view.findViewById(R.id.ivSelectAll);
        tvSelectAll = view.findViewById(R.id.tvSelectAll);
        linearSelectAll = view.findViewById(R.id.linearSelectAll);
        linearSelectAll.setOnClickListener(v -> {
            // The icon and label are set for the new state before the flag flips: from false, the
            // checked icon and the select-none label appear, then isSelectAll becomes true.
            if (isSelectAll) {
                ivSelectAll.setImageResource(R.drawable.f_check_box_normal);
                tvSelectAll.setText("全选");
            } else {
                ivSelectAll.setImageResource(R.drawable.f_check_box_checked);
                tvSelectAll.setText("全不选");
            }
            isSelectAll = !isSelectAll;
            mAdapter.selectedAll(isSelectAll);
            // The total is recomputed from the adapter after every select-all change.
            tvAllMoney.setText("" + mAdapter.getPayMoney());
        });

        btnPay = view.findViewById(R.id.btnPay);
        btnPay.setOnClickListener(v -> checkEnable());
    }

    private void checkEnable() {
        if (enable) {
            checkRate(this::pay);
        } else {
            showAlert("提示", "暂不支持合并付款", null);
        }
    }

    private void pay() {
        // Payment needs 1 to 20 selected items; for example, 21 selections are rejected with a
        // message and nothing is sent.
        if (mAdapter.selectedCount() == 0) {
            showInfo("请至少选择一项");
        } else if (mAdapter.selectedCount() > 20) {
            showInfo("最多只能选择20项");
        } else {
            payV2();
        }
    }

    private void payV2() {
        mSelectedIds = mAdapter.getSelectedItemIds();
        // Sends the ids, the adapter's total, its remark and the fixed tag "bx"; a non-100000 code
        // shows the server message, and request errors are only logged.
        FxInsuranceManager.getInsurancePayOrderString(mSelectedIds, mAdapter.getPayMoney(), mAdapter.getSelectedRemark(), "bx")
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    if (result.code == 100000) {
                        // The server's order string goes to the Alipay client, whose outcome comes
                        // back on the main thread.
                        AlipayClient.payV2(getActivity(), result.data)
                                .observeOn(AppSchedulers.main())
                                .subscribe(this::handleAlipayResult, this::handleAlipayError);
                    } else {
                        showWarn(result.msg);
                    }
                }, Logger::e);
    }

    private void handleAlipayError(Throwable throwable) {
        String error = throwable.getMessage();
        // Errors with an empty or null message are dropped without any message or log.
        if (!TextUtils.isEmpty(error)) {
            showError(error);
            Logger.e(error);
        }
    }

    private void handleAlipayResult(AlipayResult alipayResult) {
        // Status 6001 only dismisses; 9000 asks the server to confirm the saved ids; any other
        // status is shown as an error code.
        switch (alipayResult.getStatus()) {
            case "6001":
                dismiss();
                break;
            case "9000":
                FxInsuranceManager.checkInsurancePayResult(mSelectedIds)
                        .observeOn(AppSchedulers.main())
                        .subscribe(result -> {
                            dismiss();
                            // A payment counts only when the code is 100000 and data is 1; the
                            // success dialog's callback then removes the paid rows and resets the
                            // total to 0.
                            if (result.code == 100000 && result.data == 1) {
                                showSuccess("支付成功", v -> {
                                    mAdapter.removePayedItem(mSelectedIds);
                                    tvAllMoney.setText("0");
                                });
                            } else {
                                showError("错误[" + result.code + "]" + result.msg);
                            }
                        }, throwable -> {
                            dismiss();
                            handleAlipayError(throwable);
                        });
                break;
            default:
                showError("错误码：" + alipayResult.getStatus());
                break;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insurance_obligation;
    }

    @Override
    protected String getType() {
        return "obligation";
    }

    @Override
    public String getTitle() {
        return getString(R.string.business_insurance_obligation);
    }

    @Override
    protected void optionAdapter(InsuranceAdapter adapter) {
        super.optionAdapter(adapter);
        // The listener reads tvAllMoney when it fires, so it is set safely even though
        // optionAdapter runs inside super.initView, before that view is looked up.
        adapter.setItemSelectedListener((itemView, position, isSelect, item) -> {
            tvAllMoney.setText("" + mAdapter.getPayMoney());
        });
    }

}
