/*
 * Signs a user in with a mobile number and password. The login button posts a login command, and
 * the outcome arrives later as a LoginResult on the RxBus; that subscription is set up in initData
 * and delivers on the main thread. handleLoginResult then reads the shared Global.userInfo to
 * choose the next screen: password change, a download screen, or the redirect target or main
 * screen. The button is enabled only while both fields hold text, and an eye icon toggles whether
 * the password is shown.
 */
package com.tortavex.yundun.login.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.util.KeyboardUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxView;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.UserLoginCommandBuilder;
import com.tortavex.fxapi.result.LoginResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.login.R;

@Route(path = "/login/activity/main")
public class LoginActivity extends BaseActivity {
    Button btnLogin;
    TextView tvForgotPwd;
    EditText etUserName;
    EditText etPassword;
    ImageView ivVisiblePwd;
    private TextView tvRegister;
    /**
     * Starts false to match the hidden-password icon set at the end of initView.
     */
    private boolean mIsShowingPassword = false;

    @Override
    protected int bindLayout() {
        return R.layout.login_activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btnLogin = findViewById(R.id.btn_login);
        etUserName = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        ivVisiblePwd = findViewById(R.id.iv_visible_password);
        btnLogin.setOnClickListener(v -> {
            KeyboardUtil.hide(this);
            // A number that fails RegexUtil.isMobile stops here with an error, before any loading
            // indicator appears or any command is sent.
            if (!RegexUtil.isMobile(etUserName.getText().toString())) {
                showError("手机号不正确");
                return;
            }
            loading("正在登录...", () -> sendLoginCommand());
        });

        tvForgotPwd = findViewById(R.id.forgot_pwd);
        tvForgotPwd.setOnClickListener(v -> {
            toForgotPasswordActivity();
        });

        tvRegister = findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(v -> {
            toRegisterActivity();
        });

        ivVisiblePwd.setOnClickListener(v -> {
            if (!mIsShowingPassword) {
                // HideReturnsTransformationMethod shows the password as plain text; the else
                // branch restores masking.
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivVisiblePwd.setImageDrawable(getDrawable(R.drawable.login_eye_visible));
                mIsShowingPassword = true;
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivVisiblePwd.setImageDrawable(getDrawable(R.drawable.login_eye_invisible));//更改眼睛状态
                mIsShowingPassword = false;
            }
            // Puts the cursor back at the end of the text after the display mode changes.
            setPasswordSelection(etPassword);
        });

        // Both watchers compute the same check over both fields, so a change to either field
        // updates the button. For example, clearing the password disables the button even though
        // the username still has text.
        RxView.textChange(etUserName)
                .map(charSequence -> !etUserName.getText().toString().equals("") && !etPassword.getText().toString().equals(""))
                .subscribe(aBoolean -> changeLoginButtonState(aBoolean));

        RxView.textChange(etPassword)
                .map(charSequence -> !etUserName.getText().toString().equals("") && !etPassword.getText().toString().equals(""))
                .subscribe(aBoolean -> changeLoginButtonState(aBoolean));
        etUserName.setFocusable(true);
        ivVisiblePwd.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.login_eye_invisible));

    }

    private void toForgotPasswordActivity() {
        // Passes the typed mobile number as the mobile extra.
        startActivityWithString("/my/activity/forgotPassword", "mobile", etUserName.getText().toString(), false);
    }

    private void toRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.base_slide_in_from_right, R.anim.base_slide_out_to_left);
    }

    private void sendLoginCommand() {
        // Only posts the command; the reply is handled through the RxBus subscription set up in
        // initData.
        CommandPost.post(new UserLoginCommandBuilder()
                .setMobile(etUserName.getText().toString())
                .setPassword(etPassword.getText().toString())
                .build());
    }

    private void changeLoginButtonState(boolean enable) {
        btnLogin.setEnabled(enable);
        // White text marks an enabled button and grey a disabled one.
        int color = ContextCompat.getColor(this, enable ? R.color.white : R.color.grey);
        btnLogin.setTextColor(color);
    }

    private void setPasswordSelection(EditText editText) {
        CharSequence charSequence = editText.getText();
        // A selection can only be set on Spannable text, so other CharSequence types are left
        // alone.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @Override
    protected void initData(Intent intent) {
        initLoginSubscription();
    }

    private void initLoginSubscription() {
        // Observing on the main scheduler lets handleLoginResult touch views and start activities.
        addDisposable(RxBus.getInstance().toObservable(LoginResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleLoginResult(result)));
    }

    private void handleLoginResult(LoginResult result) {
        Logger.d("登录了 " + result.reason + "  " + result.ok);
        // Success is decided by Global.userInfo.getLogin() == 1, not by result.ok; result.reason
        // only supplies the failure text.
        if (Global.userInfo.getLogin() == 1) {
            // A state of -1 sends the user to the change-password screen with type 1000 and the
            // mobile number, instead of entering the app.
            if (Global.userInfo.state == -1) {
                Bundle bundle = new Bundle(2);
                bundle.putInt("type", 1000);
                bundle.putString("mobile", Global.userInfo.getMobile());
                dismiss();
                startActivity("/my/activity/changePassword", bundle, false);
            } else {
                // redirect is an inherited field. An empty or "default" value in the ddt_v2
                // preference routes to the download screen and passes redirect along.
                String version = SharedPreferencesManager.getString("ddt_v2");
                dismiss();
                //判断版本
                if (TextUtils.isEmpty(version) || version.equals("default")) {
                    startActivityWithString("/monitor/activity/download", "redirect", redirect, true);
                } else {
                    // Otherwise, an empty redirect falls back to the main screen.
                    startActivity(TextUtils.isEmpty(redirect) ? "/base/activity/main" : redirect, true);
                }
            }
        } else {
            // When the server gives no reason, a generic retry message is shown.
            showError(TextUtils.isEmpty(result.reason) ? "登录失败请重试" : result.reason);
        }
    }
}
