/*
 * Changes the logged-in user's password. submit requires a non-empty old password, a new password
 * that passes Global.ensurePassword, and a matching confirmation, then posts a change command
 * under a loading indicator. The reply arrives on RxBus as a UserPasswordUpdateResult. doOnNext
 * first stores the new password in UserDB, then handleResult on the main thread dismisses the
 * indicator and opens the login route on success or shows the server message on failure.
 */
package com.tortavex.yundun.my.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavex.core.Ensure;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.UserPasswordChangeCommandBuilder;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.result.UserPasswordUpdateResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;

/***
 * 修改密码
 */

@Route(path = "/my/activity/password/reset")
public class PasswordActivity extends BaseActivity {
  private TextView tvMobile;
  private EditText etOldPassword;
  private EditText etNewPassword;
  private EditText etConfirmPassword;
  /**
   * Holds the new password between submit and the asynchronous reply, because updateUserPassWord
   * needs it to update the local record.
   */
  private String strNewPwd = "";
  private Button btnSubmit;

  @Override protected int bindLayout() {
    return R.layout.my_activity_changepass;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    tvMobile = findViewById(R.id.txv_changepass_user);
    tvMobile.setText(Global.userInfo.getMobile());
    etOldPassword = findViewById(R.id.edt_changepass_oldpwd);
    etNewPassword = findViewById(R.id.edt_changepass_newpwd);
    etConfirmPassword = findViewById(R.id.edt_changepass_pwdagain);
    btnSubmit = findViewById(R.id.btn_changepass_save);
    btnSubmit.setOnClickListener(v -> submit());
  }

  @Override protected void initData(Intent intent) {
    // doOnNext sits before observeOn, so the database write runs on the thread that posts the
    // result, ahead of the UI handler.
    addDisposable(RxBus.getInstance()
            .toObservable(UserPasswordUpdateResult.class)
            .doOnNext(result -> updateUserPassWord(result))
            .observeOn(AppSchedulers.main())
            .subscribe(result -> handleResult(result)));
  }

  private void updateUserPassWord(UserPasswordUpdateResult result) {
    if (result.ok) {
      UserDB.updateUserPassWord(strNewPwd, Global.userInfo.getMobile());
    }
  }

  private void handleResult(UserPasswordUpdateResult result) {
    dismiss();
    if (result.ok) {
      startActivity("/login/activity/main", true);
    } else {
      showError(result.msg);
    }
  }

  private void submit() {
    // Without a user or a mobile number nothing is posted. An alert is shown instead, and its
    // button opens the login route.
    if (Global.userInfo == null || TextUtils.isEmpty(Global.userInfo.getMobile())) {
      showAlert("登录异常", "系统检测到您尚未登录，请重新登录。",
          v -> {
            startActivity("/login/activity/main", true);
          });
      return;
    }
    // Each check throws with a message, and the catch shows it as a toast. The checks run old,
    // new, then confirmation, so the first failure is the one reported.
    try {
      String oldPwd = Ensure.isNotEmpty(etOldPassword.getText().toString()
          , getString(R.string.my_input_old_password));
      strNewPwd = Global.ensurePassword(etNewPassword.getText().toString());
      ensureEquals(strNewPwd, etConfirmPassword.getText().toString());
      final String old_pwd = oldPwd;
      loading("正在更新中", () -> postCommand(old_pwd, strNewPwd));
    } catch (Exception e) {
      Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  private void ensureEquals(String s1, String s2) {
    // The comparison is exact with no trimming, so "abc " and "abc" do not match.
    if (!s1.equals(s2)) {
      throw new IllegalArgumentException("两次密码不一致");
    }
  }

  private void postCommand(String oldPwd, String newPwd) {
    CommandPost.post(new UserPasswordChangeCommandBuilder().setMobile(Global.userInfo.getMobile())
        .setOldPassword(oldPwd)
        .setNewPassword(newPwd)
        .build());
  }
}
