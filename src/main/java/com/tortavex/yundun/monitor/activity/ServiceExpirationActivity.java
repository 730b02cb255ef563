package com.tortavex.yundun.monitor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.MonitorServiceExpiration;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.MonitorApi;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 监控点服务到期日。Extra "monitorid". Reads the date with GET monitor/service/expiration, lets
 * the user pick a new one and posts it back.
 */
public class ServiceExpirationActivity extends BaseActivity {
    private static final String PATTERN = "yyyy-MM-dd";

    private String monitorId;
    /**
     * The date on screen, "yyyy-MM-dd", or null while none is set.
     */
    private String expiration;

    private TextView tvExpiration;
    private TextView tvRemain;
    private Button btnSubmit;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_service_expiration;
    }

    @Override
    protected void initData(Intent intent) {
        monitorId = intent == null ? null : intent.getStringExtra("monitorid");
        if (TextUtils.isEmpty(monitorId)) {
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(R.string.monitor_service_expiration));
        tvExpiration = findViewById(R.id.tvExpiration);
        tvRemain = findViewById(R.id.tvRemain);
        findViewById(R.id.ll_expiration).setOnClickListener(v -> pickDate());
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(v -> submit());
        if (!TextUtils.isEmpty(monitorId)) {
            load();
        }
    }

    private void load() {
        loading("加载中...", () -> MonitorApi.getMonitorServiceExpiration(monitorId)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleLoadResult, e -> {
                    Logger.e(e);
                    loadFailed("加载失败");
                }));
    }

    private void handleLoadResult(FxApiResult<MonitorServiceExpiration> result) {
        dismiss();
        if (result.isSuccess()) {
            showExpiration(result.data == null ? null : result.data.getExpiration());
        } else {
            loadFailed(TextUtils.isEmpty(result.msg) ? "加载失败" : result.msg);
        }
    }

    private void loadFailed(String msg) {
        dismiss();
        showConfirm("警告", msg + "，是否重试？", "重试", "返回", new OnConfirmListener() {
            @Override
            public void confirm(View view) {
                load();
            }

            @Override
            public void cancel(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the date and the days left until it; a past date reads as expired.
     */
    private void showExpiration(String date) {
        expiration = TextUtils.isEmpty(date) ? null : date;
        if (expiration == null) {
            tvExpiration.setText(R.string.monitor_service_expiration_none);
            tvRemain.setText("");
            return;
        }
        tvExpiration.setText(expiration);
        long end = DateUtil.toUnix(expiration, PATTERN);
        int days = DateUtil.apartDays(new Date(), new Date(end));
        if (days < 0) {
            tvRemain.setText(R.string.monitor_service_expired);
            tvRemain.setTextColor(getResources().getColor(R.color.danger));
        } else {
            tvRemain.setText(getString(R.string.monitor_service_remain_days, days));
            tvRemain.setTextColor(getResources().getColor(days <= 30 ? R.color.warning : R.color.success));
        }
    }

    private void pickDate() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (expiration != null) {
            calendar.setTimeInMillis(DateUtil.toUnix(expiration, PATTERN));
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance(Locale.CHINA);
            picked.set(year, month, dayOfMonth, 0, 0, 0);
            String value = DateUtil.toString(picked.getTime(), PATTERN);
            if (!value.equals(expiration)) {
                showExpiration(value);
                btnSubmit.setEnabled(true);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void submit() {
        if (expiration == null) {
            showWarn("请选择服务到期日");
            return;
        }
        MonitorServiceExpiration mse = new MonitorServiceExpiration();
        mse.setMonitorId(monitorId);
        mse.setExpiration(expiration);
        loading("正在保存", () -> MonitorApi.setMonitorServiceExpiration(mse)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleSetResult, e -> {
                    Logger.e(e);
                    dismiss();
                    showError("保存失败");
                }));
    }

    private void handleSetResult(ApiResult result) {
        dismiss();
        if (result.isSuccess()) {
            btnSubmit.setEnabled(false);
            showSuccess("保存成功");
        } else {
            showError("[" + result.code + "]" + (TextUtils.isEmpty(result.msg) ? "保存失败" : result.msg));
        }
    }
}
