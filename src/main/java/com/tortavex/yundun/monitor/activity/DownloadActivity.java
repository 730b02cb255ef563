/*
 * Sync screen at route "/monitor/activity/download". asyncLoadData posts commands for monitors,
 * contacts and cameras, and monitor results come back on RxBus as MonitorInfoGetResult with a
 * start, progress or stop flag. Start sets the total count, and each progress batch advances the
 * bar once per monitor. Stop shows 100% and, after 500 ms, opens the redirect route, or
 * "/base/activity/main" when redirect is empty.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CameraDownloadCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.ContactsGetCommandBuilder;
import com.tortavex.fxapi.command.MonitorGetCommandBuilder;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorInfoGetResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

import java.util.List;

@Route(path = "/monitor/activity/download")
public class DownloadActivity extends BaseActivity {

	private ProgressBar mProgressBar;
	private TextView tvProgress;

	/**
	 * Total announced by the start result; the percentage divides by it, so the progress text
	 * depends on start arriving first.
	 */
	private int mAllCount = 0;
	/**
	 * Running count across all progress batches; it is never reset.
	 */
	private int mCurCount = 0;
	private Handler mHandler = new Handler();

	@Override
	protected int bindLayout() {
		return R.layout.monitor_activity_download;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tvProgress = findViewById(R.id.sync_data_progress);
		mProgressBar = findViewById(R.id.progressBar);
		// The max is 0 here and is replaced when the start result arrives.
		mProgressBar.setMax(mAllCount);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData(Intent data) {
		this.addDisposable(RxBus.getInstance().toObservable(MonitorInfoGetResult.class)
				.observeOn(AppSchedulers.main()).subscribe(monitorInfoGetResult -> {
					switch (monitorInfoGetResult.flag) {
						case MonitorInfoGetResult.FLAG_START:
							Logger.d("开始下载商户");
							mAllCount = monitorInfoGetResult.count;
							mProgressBar.setMax(monitorInfoGetResult.count);
							break;

						case MonitorInfoGetResult.FLAG_PROGRESS:
							Logger.d("正在下载商户");
							// data is cast to a list of MonitorInfo without a check, hence the
							// unchecked suppression on initData.
							List<MonitorInfo> monitors = (List<MonitorInfo>) monitorInfoGetResult.data;
							for (MonitorInfo monitor : monitors) {
								mCurCount = mCurCount + 1;
								// Multiplies before dividing in integer math, e.g. 3 of 8 gives
								// 300 / 8 = 37%.
								String percent = "正在更新数据(" + 100 * mCurCount / mAllCount + "%)";
								tvProgress.setText(percent);
								mProgressBar.setProgress(mCurCount);
							}
							break;

						case MonitorInfoGetResult.FLAG_STOP:
							//结束下载商户，跳转到目标页面
							Logger.d("结束下载商户");
							tvProgress.setText("正在更新数据(100%)");
							// The 500 ms delay lets the 100% text appear before navigating.
							mHandler.postDelayed(() -> startActivity(TextUtils.isEmpty(redirect) ? "/base/activity/main" : redirect, true), 500);
							break;
						default:
							break;
					}
				}));
	}

	@Override
	protected void asyncLoadData() {
		super.asyncLoadData();
		Logger.d("下载商户资料");
		// An empty last id is sent with the monitor request.
		String lastId = "";
		CommandPost.post(new MonitorGetCommandBuilder()
				.setUid(Global.userInfo.getUid())
				.setLastId(lastId)
				.build());

		//获取联系人信息
		CommandPost.post(new ContactsGetCommandBuilder()
				.setMobile(Global.userInfo.getMobile())
				.setUid(Global.userInfo.getUid())
				.build());

		//下载摄像头资料
		CommandPost.post(new CameraDownloadCommandBuilder()
				.setUid(Global.userInfo.getUid())
				.setLastId(""));
	}
}
