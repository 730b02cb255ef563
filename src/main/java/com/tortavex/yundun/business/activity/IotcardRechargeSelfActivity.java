/*
 * Takes card numbers typed by the user, checks which ones can be recharged, and creates an order
 * for them. Typing enables or disables the check button. checkCardNums splits and filters the
 * input and asks IotcardManager.checkRechargeNumbers about it. It keeps only entries that report
 * isCanRecharge and stores them in the adapter, with the total shown in tvAllAmount. Submitting
 * copies the adapter's items and amount into a new IotcardOrder, and a successful creation passes
 * the server's order to IotcardRechargeDetailActivity and finishes. The adapter holds the state
 * shared by the check and submit steps, so submit uses whatever the last check left there.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.iotcard.IotcardRechargeCheck;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.IotcardRechargeCheckAdapter;

import java.util.ArrayList;

public class IotcardRechargeSelfActivity extends BaseActivity {
    private EditText etIotcards;
    private RecyclerView rvIotcards;
    private Button btnSubmit;
    private IotcardRechargeCheckAdapter adapter;
    private Button btnCheck;
    private TextView tvAllAmount;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard_recharge_self;
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etIotcards = findViewById(R.id.et_iotcards);
        etIotcards.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // btnCheck is assigned later in initView. This callback reads it only when the
                // text changes, which happens after initView has finished.
                btnCheck.setEnabled(!TextUtils.isEmpty(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rvIotcards = findViewById(R.id.rv_iotcards);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        rvIotcards.setLayoutManager(linearLayoutManager);
        rvIotcards.setHasFixedSize(true);
        rvIotcards.setNestedScrollingEnabled(false);
        adapter = new IotcardRechargeCheckAdapter(this);
        rvIotcards.setAdapter(adapter);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> {
            // Submit is blocked when the last check left no rechargeable cards in the adapter.
            if (adapter.getItemCount() == 0) {
                showWarn("未发现待充值的卡");
            } else {
                loadCreateOrder();
            }
        });

        tvAllAmount = findViewById(R.id.tvAllAmount);

        btnCheck = findViewById(R.id.btnCheck);
        btnCheck.setOnClickListener(v -> {
            checkCardNums();
        });
    }

    private void checkCardNums() {
        String cardsStr = etIotcards.getText().toString();
        ArrayList<IotcardRechargeCheck> phones = new ArrayList<>();
        // An empty field clears and hides the list without sending any request.
        if (TextUtils.isEmpty(cardsStr)) {
            rvIotcards.setVisibility(View.GONE);
            adapter.setIotcards(phones);
        } else {
            loading("正在检查", () -> {
                // The input is split on an ASCII comma, a full-width comma or a newline. For
                // example, "a,b，b\n\nc" yields "a", "b", "b", "" and "c". The loop below then
                // drops the empty token and the second "b".
                String[] mobiles = cardsStr.split("[,，\n]");
                ArrayList<String> mobileList = new ArrayList<>();
                String mobile;
                for (int i = 0, count = mobiles.length; i < count; i++) {
                    mobile = mobiles[i];
                    //判断是否为空，判断是否重复，判断是否为监控平台手机号
                    if (!TextUtils.isEmpty(mobile) && !mobileList.contains(mobile)
                            && RegexUtil.isMonitorMobile(mobile)) {
                        mobileList.add(mobile);
                    }
                }

                // If no token passes the filter, no request is sent and the list is cleared, the
                // same as when no card can be recharged.
                if (mobileList.size() > 0) {
                    IotcardManager.checkRechargeNumbers(mobileList)
                            .subscribeOn(AppSchedulers.io())
                            .observeOn(AppSchedulers.main())
                            .subscribe(result -> {
                                if (result.isSuccess()) {
                                    for (IotcardRechargeCheck phone : result.data) {
                                        // Cards the server reports as not rechargeable are dropped
                                        // here without any message, so the list shows only cards
                                        // that can be paid for.
                                        if (phone.isCanRecharge()) {
                                            phones.add(phone);
                                        }
                                    }

                                    if (phones.size() > 0) {
                                        rvIotcards.setVisibility(View.VISIBLE);
                                    } else {
                                        rvIotcards.setVisibility(View.GONE);
                                    }
                                    adapter.setIotcards(phones);
                                    // The total is read from the adapter after the new list is
                                    // set, so it matches the cards on display.
                                    tvAllAmount.setText(adapter.getAmount() + "");
                                    dismiss();
                                } else {
                                    dismiss();
                                    showWarn(result.msg);
                                }

                            }, error -> {
                                dismiss();
                                showError(error.getMessage());
                                Logger.e(error);
                            });
                } else {
                    rvIotcards.setVisibility(View.GONE);
                    adapter.setIotcards(phones);
                    tvAllAmount.setText(adapter.getAmount() + "");
                    dismiss();
                }
            });
        }
    }

    private void loadCreateOrder() {
        loading(() -> createOrder());
    }

    /**
     * This runs under loading, and both the result path and the error path dismiss the indicator.
     * The creator comes from Global.userInfo, and the details and amount come from the adapter's
     * current list.
     */
    private void createOrder() {
        IotcardOrder order = new IotcardOrder();
        order.createName = Global.userInfo.getName();
        order.createMobile = Global.userInfo.getMobile();
        order.details = adapter.getRechargeItems();
        order.amount = adapter.getAmount();
        IotcardManager.createOrder(order)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    handleOrderResult(result);
                }, error -> {
                    dismiss();
                    showError(error.getMessage());
                    Logger.e(error);
                });
    }

    private void handleOrderResult(FxApiResult<IotcardOrder> result) {
        dismiss();
        if (result.isSuccess()) {
            Intent intent = new Intent(this, IotcardRechargeDetailActivity.class);
            intent.putExtra("data", result.data);
            startActivity(intent);
            finish();
        } else {
            // A failure here shows only the server message, without the code.
            showWarn(result.msg);
        }
    }
}
