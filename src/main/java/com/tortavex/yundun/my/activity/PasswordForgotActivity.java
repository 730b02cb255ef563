/*
 * Collects a mobile number and asks the server to send an SMS code to it. The button hides the
 * keyboard and runs submit under a loading indicator. submit checks the number with
 * RegexUtil.isMobile, stores it, and posts an SMS code command. The SmsCodeResult arrives on
 * RxBus; success opens the SMS code route with the number, failure shows the server message.
 */
package com.tortavex.yundun.my.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.tortavex.component.util.KeyboardUtil;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.SmsCodeGetCommandBuilder;
import com.tortavex.fxapi.result.SmsCodeResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;

/**
 * 找回密码第一步：输入手机号码
 */
@Route(path = "/my/activity/forgotPassword")
public class PasswordForgotActivity extends BaseActivity {
  EditText etMobile;
  /**
   * Set only after validation passes, so handleResult forwards the number that was actually sent.
   */
  private String mMobile;

  @Override protected int bindLayout() {
    return R.layout.my_activity_forgot_pwd;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    etMobile = findViewById(R.id.forgot_mobile);
    findViewById(R.id.btnSubmit).setOnClickListener(v -> loadingSubmit());
  }

  @Override protected void initData(Intent intent) {
    addDisposable(RxBus.getInstance()
        .toObservable(SmsCodeResult.class)
        .observeOn(AppSchedulers.main())
        .subscribe(result -> handleResult(result)));
  }

  private void handleResult(SmsCodeResult result) {
    dismiss();
    if (result.ok) { // 成功后跳转到输入短信验证码界面
      startActivityWithString("/my/activity/smsCode",
          "mobile", mMobile, true);
    } else {
      showError(result.msg);
    }
  }

  private void loadingSubmit() {
    KeyboardUtil.hide(this);
    loading(() -> submit());
  }

  private void submit() {
    final String mobile = etMobile.getText().toString();
    // An empty or malformed number shows an error, and no command is posted.
    if (TextUtils.isEmpty(mobile) || !RegexUtil.isMobile(mobile)) {
      String msg = "手机号码不正确!";
      showError(msg);
      return;
    }

    mMobile = mobile;
    postCommand(mobile);
  }

  private void postCommand(String mobile) {
    CommandPost.post(new SmsCodeGetCommandBuilder().setMobile(mobile)
        .setType(1)
        .build());
  }

  @Override protected void onPause() {
    super.onPause();

    // Also hides the keyboard whenever the screen is paused, such as when the SMS code screen
    // opens on top.
    KeyboardUtil.hide(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
