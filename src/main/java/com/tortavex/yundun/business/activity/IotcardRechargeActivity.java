/*
 * Lists iotcards due for recharge in one category, lets the user pick some or all of them, and
 * submits the selection as a new order. The category string from the "type" extra drives both the
 * title and the GetRechargeExpires request. loadingData passes its result to handleResult. On
 * failure or timeout it goes to showRetryConfirm, which either loops back to loadingData or closes
 * the screen. Selection totals live in IotcardRechargeAdapter and are copied into tvAllMoney by
 * the item listener and the select-all toggle. Pressing pay builds an IotcardOrder from the
 * selection. If creation succeeds, the order goes to IotcardRechargeDetailActivity and this screen
 * finishes.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.iotcard.IotcardRecharge;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.adapter.IotcardRechargeAdapter;

import java.util.ArrayList;

public class IotcardRechargeActivity extends BaseActivity {

    private LinearRecyclerView recyclerView;
    private TextView tvSelectStatus;
    private TextView tvAllMoney;
    private Button btnPay;
    private IotcardRechargeAdapter rechargeAdapter;
    private boolean isSelectAll;
    private ImageView ivSelectAll;
    /**
     * initData overwrites this default with the "type" extra. Callers must supply that extra,
     * because a null value reaching the switch in getIotcardTitle throws NullPointerException.
     */
    private String category = "";

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard_recharge;
    }

    @Override
    protected void initData(Intent intent) {
        isSelectAll = false;

        category = intent.getStringExtra("type");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle((CharSequence) getIotcardTitle());
        recyclerView = findViewById(R.id.recycler_view);
        rechargeAdapter = new IotcardRechargeAdapter(this);
        // After each item tap the adapter reports the running selected total, and only that money
        // value is shown here.
        rechargeAdapter.setOnItemClickListener((v, selectCount, selectMoney) -> {
            tvAllMoney.setText("￥ " + selectMoney);
        });
        recyclerView.setAdapter(rechargeAdapter);
        tvSelectStatus = findViewById(R.id.tvSelectStatus);
        tvAllMoney = findViewById(R.id.tvAllMoney);
        btnPay = findViewById(R.id.btnPay);
        ivSelectAll = findViewById(R.id.ivSelectAll);
        ivSelectAll.setOnClickListener(v -> {
            //全选，或者取消全选
            isSelectAll = !isSelectAll;
            if (!isSelectAll) {
                //取消全选
                rechargeAdapter.unSelectAll();
                tvSelectStatus.setText("全选");
                tvAllMoney.setText("￥ " + 0);
                ivSelectAll.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.f_check_box_normal));
            } else {
                // selectAll marks every item and returns their total. That total is shown
                // directly, so the label matches the adapter's sum.
                double money = rechargeAdapter.selectAll();
                tvSelectStatus.setText("全不选");
                tvAllMoney.setText("￥ " + money);
                ivSelectAll.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.f_check_box_checked));
            }
        });

        btnPay.setOnClickListener(v -> {
            ArrayList<IotcardOrder.RechargePrice> phones = rechargeAdapter.getSelectedMobiles();
            // An empty selection is rejected here with a warning, and no request is sent.
            if (phones.size() == 0) {
                showWarn("请至少选择一项");
            } else {
                loadCreateOrder(phones);
            }
        });

        loadingData();
    }

    private String getIotcardTitle() {
        String title;
        // Any category not listed here, including an empty string, falls back to the generic
        // title.
        switch (category) {
            case "current":
                title = "本月到期";
                break;
            case "next":
                title = "下月到期";
                break;
            case "expired":
                title = "已到期/停机不超过30天";
                break;
            case "yzx":
                title = "111111";
                break;
            default:
                title = "物联卡";
                break;
        }
        return title;
    }

    private void loadingData() {
        // The request runs under a 10-second loading indicator. The last callback offers a retry
        // prompt only when its cancel flag is true.
        loading("加载中...", 10 * 1000, () -> {
            IotcardManager.GetRechargeExpires(category)
                    .observeOn(AppSchedulers.main())
                    .subscribe(result -> {
                        handleResult(result);
                    }, throwable -> {
                        handleException(throwable);
                    });
        }, cancel -> {
            if (cancel) {
                showRetryConfirm("加载超时，是否重新加载？");
            }
        });
    }

    private void handleResult(FxApiResult<ArrayList<IotcardRecharge>> result) {
        dismiss();
        // On success the adapter's list is replaced. On failure the server message goes into a
        // retry prompt instead.
        if (result.isSuccess()) {
            rechargeAdapter.setIotcards(result.data);
        } else {
            showRetryConfirm("数据加载异常：" + result.msg + ", 是否重新加载？");
        }
    }

    /**
     * Any loading indicator is dismissed before the dialog appears. Confirming restarts
     * loadingData, and cancelling finishes the activity.
     */
    private void showRetryConfirm(String error) {
        dismiss();
        showConfirm("提示", error  , new OnConfirmListener() {
            @Override
            public void confirm(View view) {
                loadingData();
            }

            @Override
            public void cancel(View view) {
                finish();
            }
        });
    }

    private void handleException(Throwable throwable) {
        Logger.e(throwable);
        // getMessage can be null, in which case the prompt text starts with "null".
        showRetryConfirm(throwable.getMessage() + ", 是否重新加载？");
    }

    private void loadCreateOrder(ArrayList<IotcardOrder.RechargePrice> phone) {
        loading(() -> {
            createOrder(phone);
        });
    }

    /**
     * This runs inside loading, and both the result handler and the error handler dismiss the
     * indicator. The creator comes from Global.userInfo, the details are the selected
     * RechargePrice entries, and the amount is the adapter's total.
     */
    private void createOrder(ArrayList<IotcardOrder.RechargePrice> phone) {
        IotcardOrder order = new IotcardOrder();
        order.createName = Global.userInfo.getName();
        order.createMobile = Global.userInfo.getMobile();
        order.details = phone;
        order.amount = rechargeAdapter.getAllMoney();
        IotcardManager.createOrder(order)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    handleOrderResult(result);
                }, throwable -> {
                    Logger.e(throwable);
                    dismiss();
                    showWarn(throwable.getMessage());
                });
    }

    private void handleOrderResult(FxApiResult<IotcardOrder> result) {
        dismiss();
        if (result.isSuccess()) {
            // The server-returned order is passed on, not the locally built one, because the local
            // order never gets an id and the detail screen needs order.id to pay or cancel.
            Intent intent = new Intent(this, IotcardRechargeDetailActivity.class);
            intent.putExtra("data", result.data);
            startActivity(intent);
            // Finishing removes the selection screen, so pressing back from the detail screen does
            // not return here.
            finish();
        } else {
            showWarn(result.code + ":" + result.msg);
        }
    }
}
