/*
 * Recharges the user's account through Alipay. pay wraps getPayString in a loading call.
 * getPayString validates the entered amount and asks UserApi for a pay string, and handleResult
 * passes that string to AlipayClient.payV2. handleAlipayResult maps the client status, and status
 * 9000 leads to a server check by trade number before the screen goes back.
 */
package com.tortavex.yundun.my.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.tortavex.component.alipay.AlipayClient;
import com.tortavex.component.alipay.AlipayResult;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;

@Route(path = "/my/activity/RechargeActivity")
public class RechargeActivity extends BaseActivity {
  private Button btnRecharge;
  private EditText etAmount;

  @Override protected int bindLayout() {
    return R.layout.my_activity_recharge;
  }

  @Override protected void initData(Intent intent) {

  }

  @Override protected void initView(Bundle savedInstanceState) {
    setToolbarWithBack("充值");
    etAmount = findViewById(R.id.etAmount);
    btnRecharge = findViewById(R.id.btnRecharge);
    btnRecharge.setOnClickListener(v -> pay());
  }

  private void pay() {
    loading("充值中...", 10000L, () -> getPayString(), v -> {
    });
  }

  private void getPayString() {
    String amount = etAmount.getText().toString();
    if (TextUtils.isEmpty(amount)) {
      showWarn("请输入充值金额");
      return;
    }

    // If parsing fails, the error is shown and the amount stays 0.0, so the minimum check below
    // also fires. For example, "abc" shows the parse message and then the minimum-amount warning.
    double subjectAmount = 0.0;
    try {
      subjectAmount = Double.parseDouble(amount);
    } catch (Exception e) {
      showError(e.getMessage());
    }

    // Any amount below 0.01, including 0 and negative values, stops here; 0.01 itself passes.
    if (subjectAmount < 0.01) {
      showWarn("最小充值金额：0.01元");
      return;
    }

    UserApi.getPayString(Global.userInfo.getId(), subjectAmount)
      .observeOn(AppSchedulers.main())
      .subscribe(result -> handleResult(result),
        error -> handleAlipayError(error));
  }

  private void handleResult(FxApiResult<String> result) {
    if (result.isSuccess()) {
      // The server's pay string goes straight to the Alipay client, and the result is observed on
      // the main thread.
      AlipayClient.payV2(this, result.data)
        .observeOn(AppSchedulers.main())
        .subscribe(result1 -> handleAlipayResult(result1),
          error -> handleAlipayError(error));
    } else {
      showWarn(result.msg);
    }
  }

  private void handleAlipayResult(AlipayResult result) {
    String status = result.getStatus();

    // 判断resultStatus 为9000则代表支付成功
    if (status.equals("6001")) {
      showInfo("取消支付");
    } else if (status.equals("9000")) {
      checkPayResultFromServer(result.getTradeNo());
    } else {
      showError("错误码：" + status);
    }
  }

  private void handleAlipayError(Throwable throwable) {
    String error = throwable.getMessage();
    // Errors without a message are neither shown nor logged.
    if (!TextUtils.isEmpty(error)) {
      showError(error);
      Logger.e(error);
    }
  }

  private void checkPayResultFromServer(String tradeNo) {
    // A client-side success is confirmed with the server by trade number. On a request error the
    // loading indicator is dismissed before the error is reported.
    UserApi.checkRecharge(tradeNo)
      .observeOn(AppSchedulers.main())
      .subscribe(result -> handleCheckResult(result),
        error -> {
          dismiss();
          handleAlipayError(error);
        });
  }

  private void handleCheckResult(ApiResult result) {
    dismiss();
    if (result.isSuccess()) {
      goBack();
    } else {
      // If the server does not confirm the order, an alert is shown, and its button closes the
      // screen.
      showAlert("充值结果", "未查询到该订单充值结果，请与示例公司客服联系！", v -> finish());
    }
  }
}
