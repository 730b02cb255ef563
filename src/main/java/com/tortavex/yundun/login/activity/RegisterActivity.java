/*
 * Registration screen: preSubmit validates the mobile number, security code and password, hashes
 * the password with MD5 and adds the last known province, city and district when a location fix
 * exists. It then hands everything to loadingSubmit, which wraps the register call in a loading
 * dialog with a 10000 ms limit. A successful result opens LicenseActivity with the returned uid. A
 * failed result shows the error and re-enables the submit button, and a timeout offers a retry
 * that runs preSubmit again. Requesting a code disables its button and starts a one-second
 * countdown that re-enables it after 60 ticks.
 */
package com.tortavex.yundun.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.EncryptUtils;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.login.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity {

     /**
      * Registration type passed as the last argument of UserApi.register.
      */
     private final int TYPE_STANDARD = 1;

     private Button btnCode, btnSubmit;
     private EditText etMobile, etPassword, etCode;
     private ImageView ivEye;
     /**
      * Countdown subscription for the code button; disposeRetry disposes it when the count reaches
      * zero or the activity is destroyed.
      */
     private Disposable retryDisposable;
     /**
      * Held so that a repeated submit disposes the previous register request before starting a new
      * one.
      */
     private Disposable registerDisposable;
     /**
      * Seconds left in the code countdown. It is decremented before display, so the first tick
      * shows 59, and it is reset to 60 when it hits zero.
      */
     private int retryTime = 60;

     @Override
     protected int bindLayout() {
          return R.layout.login_activity_register;
     }

     @Override
     protected void initData(Intent data) {

     }

     @Override
     protected void initView(Bundle savedInstanceState) {
          this.etMobile = findViewById(R.id.etMobile);
          this.etPassword = findViewById(R.id.etPassword);
          this.etCode = findViewById(R.id.etCode);
          this.btnCode = findViewById(R.id.btnCode);
          this.btnSubmit = findViewById(R.id.btnSubmit);
          this.ivEye = findViewById(R.id.ivEye);


          findViewById(R.id.text_view_login).setOnClickListener(v -> toLoginActivity());
          // The close icon clears only the mobile field.
          findViewById(R.id.ivClose).setOnClickListener(v -> etMobile.setText(""));
          btnCode.setOnClickListener(v -> getSecurityCode());
          btnSubmit.setOnClickListener(v -> preSubmit());
          // Starts location scanning so preSubmit can fill in province, city and district;
          // onDestroy stops it again.
          Global.LocationClient.setScanSpanAndStart(3.0D);
     }

     /**
      * 调用接口获取安全验证码
      */
     private void getSecurityCode() {
          try {
               // ensureMobile throws IllegalArgumentException with a localized message on an empty
               // or malformed number. The catch below toasts it, and the code button is left
               // enabled because the throw comes before setEnabled(false).
               String mobile = ensureMobile(etMobile.getText().toString());
               this.btnCode.setEnabled(false);
               // The code request's result and errors are only logged, and the countdown below
               // starts whether or not the request succeeds.
               UserApi.getRegisterSecurityCode(mobile)
                       .subscribeOn(AppSchedulers.io())
                       .observeOn(AppSchedulers.io())
                       .subscribe(r -> Logger.i(r.toString()), e -> Logger.i(String.valueOf(e)));
               // interval with zero initial delay ticks at once on the main thread, so the button
               // text changes immediately.
               this.retryDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AppSchedulers.main())
                       .subscribe(o -> updateSecurityCodeButtonText());
          } catch (Exception ex) {
               Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
          }

     }

     private void updateSecurityCodeButtonText() {
          this.retryTime--;
          // After 60 ticks the countdown stops and the button is restored for another request; the
          // first tick is immediate, so this is about 59 seconds after the click.
          if (this.retryTime == 0) {
               disposeRetry();
               this.btnCode.setText("验证码");
               this.retryTime = 60;
               this.btnCode.setEnabled(true);
          } else {
               this.btnCode.setText(this.retryTime + "秒后重试");
          }
     }

     //提交
     private void loadingSubmit(String mobile, String securityCode, String password, String md5Password, String province, String city, String district) {
          // loading gets the message, a 10000 ms limit, the work to run and a callback; only a
          // timeout leads to the retry prompt.
          loading("加载中", 10000, () -> submit(mobile, securityCode, password, md5Password, province, city, district), timedOut -> {
               if (timedOut) {
                    showRetrySubmit();
               }
          });
     }

     private void showRetrySubmit() {
          showConfirm("警告", "账号注册失败，请重试！", new OnConfirmListener() {
               @Override
               public void confirm(View v) {
                    // Retrying re-reads and re-validates every field rather than reusing the
                    // earlier arguments.
                    preSubmit();
               }

               @Override
               public void cancel(View v) {

               }
          });
     }

     private void submit(String mobile, String securityCode, String password, String md5Password, String province, String city, String district) {
          try {
               // The button stays disabled during the request and is re-enabled only through
               // handleErr; on success the activity finishes instead.
               this.btnSubmit.setEnabled(false);
               if (this.registerDisposable != null) {
                    this.registerDisposable.dispose();
               }
               // Both the plain and the hashed password are sent, with an empty string between
               // md5Password and province.
               this.registerDisposable = UserApi.register(mobile, securityCode, password, md5Password, "", province, city, district, TYPE_STANDARD)
                       .subscribeOn(AppSchedulers.io())
                       .observeOn(AppSchedulers.main())
                       .subscribe(this::handleRegisterResult, e -> handleErr(e.getMessage()));
          } catch (Exception ex) {
               Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
          }
     }

     private void preSubmit() {
          try {
               String mobile = ensureMobile(etMobile.getText().toString());
               String securityCode = ensureSecurityCode(etCode.getText().toString());
               String password = Global.ensurePassword(etPassword.getText().toString());
               String md5Password = EncryptUtils.md5(password);
               // Location fields stay empty strings when no fix exists.
               String province = "";
               String city = "";
               String district = "";
               if (Global.hasLocation()) {
                    province = Global.lastLocation.getProvince();
                    city = Global.lastLocation.getCity();
                    district = Global.lastLocation.getDistrict();
               }
               loadingSubmit(mobile, securityCode, password, md5Password, province, city, district);
          } catch (Exception ex) {
               Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Returns the input unchanged when it is non-empty and accepted by RegexUtil.isMobile;
      * otherwise throws IllegalArgumentException carrying a localized message for the caller's
      * toast.
      */
     private String ensureMobile(String mobile) {
          if (TextUtils.isEmpty(mobile)) {
               String msg = this.getString(R.string.login_mobile_must_not_empty);
               throw new IllegalArgumentException(msg);
          }
          if (!RegexUtil.isMobile(mobile)) {
               String msg = this.getString(R.string.login_mobile_illegal);
               throw new IllegalArgumentException(msg);
          }
          return mobile;
     }

     /**
      * Only emptiness is checked here; no format check is done.
      */
     private String ensureSecurityCode(String raw) {
          if (TextUtils.isEmpty(raw)) {
               String msg = this.getString(R.string.login_security_code_must_not_empty);
               throw new IllegalArgumentException(msg);
          }
          return raw;
     }

     /**
      * Dismisses the loading dialog first. On success r.data is used as the uid for the license
      * screen; otherwise r.msg goes through handleErr.
      */
     private void handleRegisterResult(FxApiResult<String> r) {
          this.dismiss();
          if (r.isSuccess()) {
               toLicenseActivity(r.data);
          } else {
               handleErr(r.msg);
          }
     }

     private void toLoginActivity() {
          finish();
          overridePendingTransition(R.anim.base_slide_in_from_left, R.anim.base_slide_out_to_right);
     }

     private void toLicenseActivity(String uid) {
          Intent intent = new Intent(this, LicenseActivity.class);
          intent.putExtra("uid",uid);
          startActivity(intent);
          // Finishing removes the registration screen from the back stack, so back does not return
          // here.
          finish();
          overridePendingTransition(R.anim.base_slide_in_from_left, R.anim.base_slide_out_to_right);
     }

     private void handleErr(String msg) {
          this.showError(msg);
          this.btnSubmit.setEnabled(true);
     }

     @Override
     protected void onDestroy() {
          // Stops the countdown so it no longer updates the button after destruction, and stops
          // the location scanning started in initView.
          disposeRetry();
          Global.LocationClient.stop();
          super.onDestroy();
     }

     private void disposeRetry() {
          if (this.retryDisposable != null && !retryDisposable.isDisposed()) {
               this.retryDisposable.dispose();
          }
     }
}
