/*
 * Lets the user edit the account, password, app key and secret key held in Global.userInfo, then
 * submits them as a command. initView fills the four fields from Global.userInfo, and the submit
 * button runs postCommand through the base class's loading helper. The screen does not close when
 * the post returns. It closes only when a YsSetting arrives on RxBus: initData writes that setting
 * to UserDB and Global.userInfo, then calls finish on the main thread.
 */
package com.tortavex.yundun.admin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.YsSettingUpdateCommandBuilder;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.model.YsSetting;
import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.base.activity.BaseActivity;

/**
 * @description 萤石云设置页面
 */
@Route(path = "/admin/activity/YsSetting")
public class YsSettingActivity extends BaseActivity {

    private EditText etYsAccount, etYsPassword, etYsAppKey, etYsSecretKey;
    private Button btnSubmit;

    @Override
    protected int bindLayout() {
        return R.layout.video_activity_ys_setting;
    }

    @Override
    protected void initData(Intent savedInstanceState) {
        // doOnNext sits before observeOn, so the database and Global.userInfo update runs on
        // whichever thread publishes to RxBus. Only finish() is moved to the main thread.
        addDisposable(RxBus.getInstance().toObservable(YsSetting.class)
                .doOnNext(this::updateYsSetting)
                .observeOn(AppSchedulers.main())
                .subscribe(ysSetting -> finish()));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etYsAccount = findViewById(R.id.edit_text_account);
        etYsPassword = findViewById(R.id.edit_text_password);
        etYsAppKey = findViewById(R.id.edit_text_app_key);
        etYsSecretKey = findViewById(R.id.edit_text_secret_key);
        etYsAccount.setText(Global.userInfo.getYsUser());
        etYsPassword.setText(Global.userInfo.getYsPwd());
        etYsAppKey.setText(Global.userInfo.getAppKey());
        etYsSecretKey.setText(Global.userInfo.getSecretkey());
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(view -> submit());
    }

    private void submit() {
        loading(this::postCommand);
    }

    private void postCommand() {
        try {
            // The command is built from the field text at the moment of the click. Any exception
            // from building or posting it is shown through showError with its message and does not
            // propagate.
            CommandPost.post(new YsSettingUpdateCommandBuilder()
                    .setUid(Global.userInfo.getUid())
                    .setAccount(etYsAccount.getText().toString())
                    .setAppKey(etYsAppKey.getText().toString())
                    .setPassword(etYsPassword.getText().toString())
                    .setSecretKey(etYsSecretKey.getText().toString())
                    .build());
        } catch (Exception e) {
            showError(e.getMessage());
        }
    }

    private void updateYsSetting(YsSetting ysSetting) {
        // The stored row is keyed by the current user's mobile. Copying the values into
        // Global.userInfo afterwards keeps the values that initView pre-fills the same as the
        // stored ones.
        UserDB.updateYsSetting(ysSetting, Global.userInfo.getMobile());
        Global.userInfo.setYsUser(ysSetting.getAccount());
        Global.userInfo.setYsPwd(ysSetting.getPassword());
        Global.userInfo.setAppKey(ysSetting.getAppKey());
        Global.userInfo.setSecretkey(ysSetting.getSecretKey());
    }
}
