/*
 * Lists the current user's pay orders of one fixed subject type in a RecyclerView. initView
 * attaches the adapter and then starts the load under a loading indicator. loadingData queries
 * AlipayApi with the user id and SUBJECT_TYPE, then hands the outcome on the main thread to
 * handleResult or handleError. handleResult copies each Bill's payment time, subject, amount and
 * trade number into a BillOverview and appends the batch to the adapter.
 */
package com.tortavex.yundun.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.AlipayApi;
import com.tortavex.fxapi.webapi.user.Bill;
import com.tortavex.fxapi.webapi.user.BillOverview;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;
import com.tortavex.yundun.my.adapter.BillAdapter;

import java.util.ArrayList;

public class HuabeiOrderActivity extends BaseActivity {
  /**
   * Subject type sent with every order-list query, so only orders of this type are requested.
   */
  private static final int SUBJECT_TYPE = 105;
  private RecyclerView rvOrder;
  private BillAdapter adapter;

  @Override protected int bindLayout() {
    return R.layout.my_activity_huabei_order;
  }

  @Override protected void initData(Intent intent) {

  }

  @Override protected void initView(Bundle savedInstanceState) {
    rvOrder = findViewById(R.id.recycler_view);
    adapter = new BillAdapter(this);
    rvOrder.setAdapter(adapter);

    // The adapter is set before the load starts because handleResult calls addBills on it.
    loading(() -> loadingData());
  }

  private void loadingData() {
    // Global.userInfo must already hold the logged-in user. The result is observed on the main
    // thread because the handlers touch views.
    AlipayApi.getPayOrderList(Global.userInfo.getId(), SUBJECT_TYPE)
      .observeOn(AppSchedulers.main())
      .subscribe(result -> handleResult(result)
        , e -> handleError(e));
  }

  private void handleResult(FxApiResult<ArrayList<Bill>> result) {
    // Hides the loading indicator whether the result succeeded or not.
    dismiss();

    if (result.isSuccess()) {
      ArrayList<Bill> data = result.data;
      ArrayList<BillOverview> billOverviews = new ArrayList<>();
      // A null or empty list still reaches addBills, as an empty list.
      if (data != null && data.size() > 0) {
        for (Bill bill : data) {
          BillOverview billOverview = new BillOverview();
          billOverview.paymentTime = bill.getPaymentTime();
          billOverview.subject = bill.getSubject();
          billOverview.totalAmount = bill.getTotalAmount();
          billOverview.tradeNo = bill.getTradeNo();

          billOverviews.add(billOverview);
        }
      }
      adapter.addBills(billOverviews);

    } else {
      Logger.w(result.msg);

      showWarn(result.msg);
    }
  }

  private void handleError(Throwable t) {
    Logger.e(t);
    // Any transport error is logged and shown as a generic network warning that asks the user to
    // retry.
    showWarn("网络异常，请重试");
  }
}
