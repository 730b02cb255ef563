/*
 * Sets a new password for the mobile number passed in the intent. submit validates the password
 * with Global.ensurePassword, matches it against the confirmation field, and posts a
 * forgot-password command. The outcome returns on RxBus as a UserPasswordUpdateResult. Success
 * sets Global.userInfo.state to 0 and opens the login route with the mobile number; failure shows
 * the server message. onDestroy posts a stop-service request if state is still -1.
 */
package com.tortavex.yundun.my.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.UserPasswordForgotCommandBuilder;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.result.UserPasswordUpdateResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;

/**
 * 修改密码
 */
@Route(path = "/my/activity/changePassword")
public class PasswordChangeActivity extends BaseActivity {
  private String mMobile;
  TextView tvMobile;
  EditText etPassword;
  EditText etConfirmPassword;
  @Override protected int bindLayout() {
    return R.layout.my_activity_change_pwd;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    tvMobile = findViewById(R.id.forgot_mobile);
    etPassword = findViewById(R.id.forgot_new_pwd);
    etConfirmPassword = findViewById(R.id.forgot_confirm_pwd);
    findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    tvMobile.setText(mMobile);
  }

  /**
   * No loading indicator is shown here. Validation failures throw, and the catch shows them as a
   * toast before anything is posted.
   */
  private void submit() {
    try {
      String password = Global.ensurePassword(etPassword.getText().toString());
      ensureEquals(password, etConfirmPassword.getText().toString());
      postCommand(mMobile, password);
    } catch (Exception e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  private void ensureEquals(String s1, String s2) {
    // Exact match with no trimming; the thrown message becomes the toast text.
    if (!s1.equals(s2)) {
      throw new IllegalArgumentException("两次密码不一致");
    }
  }

  private void postCommand(String mobile, String password) {
    CommandPost.post(new UserPasswordForgotCommandBuilder().setMobile(mobile)
        .setPassword(password)
        .build());
  }

  @Override protected void initData(Intent intent) {
    if (intent != null) {
      mMobile = intent.getStringExtra("mobile");
    }

    addDisposable(RxBus.getInstance()
        .toObservable(UserPasswordUpdateResult.class)
        .observeOn(AppSchedulers.main())
        .subscribe(result -> handleResult(result)));
  }

  private void handleResult(UserPasswordUpdateResult result) {
    if (result.ok) {
      // Clearing the -1 state here stops onDestroy from posting the stop-service message when this
      // screen closes after a successful reset.
      Global.userInfo.state = 0;
      startActivityWithString("/login/activity/main", "mobile",
          mMobile, true);
    } else {
      showError(result.msg);
    }
  }

  @Override protected void onDestroy() {
    // Global.userInfo must be non-null here. Leaving while state is still -1, for example backing
    // out before a successful reset, posts MESSAGE_TYPE_STOP_SERVICE on RxBus.
    if (Global.userInfo.state == -1) {
      RequestMessage message = new RequestMessage(RequestMessage.MESSAGE_TYPE_STOP_SERVICE);
      RxBus.getInstance().post(message);
    }
    super.onDestroy();
  }
}
