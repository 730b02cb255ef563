/*
 * Edits the user's email address. An email passed in the "email" extra is shown directly if it is
 * valid; otherwise the current address is fetched with UserApi.getEmail. Pressing submit goes
 * through loading to submit, which validates the field and sends it with UserApi.updateEmail. Both
 * the fetch reply and the save reply pass through handleLoadEmail.
 */
package com.tortavex.yundun.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

/**
 * 编辑邮箱地址
 */
public class EmailActivity extends BaseActivity {

    private EditText etEmail;
    private Button btnSubmit;

    private String email;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_email;
    }

    @Override
    protected void initData(Intent intent) {
        // With no intent the value is "". Any value that is not a valid email makes initView fetch
        // the address from the server instead.
        email = intent != null ? intent.getStringExtra("email") : "";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        etEmail = findViewById(R.id.edit_text_email);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(view -> preSubmit());

        if (!RegexUtil.isEmail(email)) {
            loadEmail();
        } else {
            etEmail.setText(email);
        }
    }

    /**
     * 加载邮箱地址
     */
    private void loadEmail() {
        UserApi.getEmail()
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleLoadEmail(result), e -> handleLoadEmailError(e));
    }

    private void handleLoadEmail(FxApiResult<String> result) {
        // Only a successful result whose data is a valid email is put in the field. Anything else
        // is just logged, and the field keeps its text.
        if (result.isSuccess() && RegexUtil.isEmail(result.data)) {
            etEmail.setText(result.data);
            dismiss();
        } else {
            Logger.w(result.toString());
        }
    }

    private void handleLoadEmailError(Throwable e) {
        Logger.e(e);
    }

    /**
     * 提交之前
     */
    private void preSubmit() {

        // The save runs as the action of loading rather than being called directly.
        loading("正在保存", 5000, () -> submit(), listener -> {
        });
    }

    private void submit() {

        // This local variable shadows the email field, which stays unchanged.
        String email = etEmail.getText().toString();
        if (!RegexUtil.isEmail(email)) {
            showWarn(getString(R.string.business_email_error));
            return;
        }

        // Global.userInfo must be set at this point, or getId() throws.
        UserApi.updateEmail(Global.userInfo.getId(), email)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    // Reuses the fetch handler, so a successful save whose data is a valid email
                    // also refills the field.
                    handleLoadEmail(result);
                    if (!result.isSuccess()) {
                        showWarn("保存失败");
                    }
                }, e -> {
                    handleLoadEmailError(e);
                    showWarn("保存失败");
                });
    }
}
