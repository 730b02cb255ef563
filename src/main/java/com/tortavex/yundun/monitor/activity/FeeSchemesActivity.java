/*
 * Shows a monitor's fee schemes and opens the add or edit screen for them. The first load starts
 * from onCreateOptionsMenu. A loading mask shows a spinner, then either an error with tap-to-retry
 * or an empty-list prompt. loadFeeSchemesSuccess fills the adapter and enables the add item only
 * while some duration in MONTHS is still unused. A list returned by the edit screen is shown
 * directly, without reloading from the server.
 */
package com.tortavex.yundun.monitor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.model.MonitorFeeScheme;
import com.tortavex.fxapi.model.MonitorFeeSchemes;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.MonitorApi;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.MonitorFeeAdapter;

import java.util.ArrayList;

public class FeeSchemesActivity extends BaseActivity
    implements OnItemClickListener<MonitorFeeScheme> {
  private static final int REQUEST_CODE_ADD_FEE_SCHEME = 1000;
  private static final int REQUEST_CODE_UPDATE_FEE_SCHEME = 1001;

  /**
   * Shared static list of allowed durations, read by FeeSchemeAddActivity when it offers unused
   * months.
   */
  public static final ArrayList<String> MONTHS = new ArrayList<>();
  private RecyclerView recyclerView;
  private RotateAnimation rotateAnimation;
  private MonitorFeeAdapter adapter;
  private View loadingMask;
  private ImageView loadingMaskIcon;
  private TextView loadingMaskText;
  private String monitorId;
  private MenuItem addMenu;

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_fee_schemes;
  }

  @Override protected void initData(Intent intent) {
    monitorId = intent.getStringExtra("monitorid");
    // Cleared first, because initData refills this static list each time and would otherwise add
    // duplicates.
    MONTHS.clear();
    MONTHS.add("1");
    MONTHS.add("3");
    MONTHS.add("6");
    MONTHS.add("12");
    MONTHS.add("18");
    MONTHS.add("24");
    MONTHS.add("36");
  }

  @Override protected void initView(Bundle savedInstanceState) {
    // One full turn per second around the icon's centre, repeating at constant speed until
    // cleared.
    rotateAnimation = new RotateAnimation(0.0f, 359.0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setDuration(1000L);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setRepeatMode(Animation.RESTART);
    loadingMask = findViewById(R.id.loading_mask);
    loadingMaskIcon = findViewById(R.id.loading_mask_icon);
    loadingMaskText = findViewById(R.id.loading_mask_text);
    adapter = new MonitorFeeAdapter(this);
    adapter.setOnItemClickListener(this);
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
  }

  private void loadFeeSchemes() {
    // Removes any retry listener so taps during a load cannot start a second request.
    loadingMask.setOnClickListener(null);
    loadingMaskIcon.setImageResource(R.drawable.dialog_loading);
    loadingMaskText.setText("正在加载...");
    startRotateAnimation();
    MonitorApi.getMonitorFeeSchemes(monitorId)
        .observeOn(AppSchedulers.main())
        .subscribe(this::loadFeeSchemesHandle, this::loadFeeSchemesFailed);
  }

  private void loadFeeSchemesHandle(FxApiResult<MonitorFeeSchemes> result) {
    stopRotateAnimation();
    if (result.isSuccess()) {
      loadFeeSchemesSuccess(result.data);
    }
    else {
      loadFeeSchemesFailed(result.code, result.msg);
    }
  }

  /**
   * Server-side failure: an empty message falls back to a default text, and tapping the mask
   * retries.
   */
  private void loadFeeSchemesFailed(int code, String msg) {
    loadingMaskIcon.setImageResource(R.drawable.base_ic_emoji_sad);
    String error = TextUtils.isEmpty(msg) ? "加载失败" : msg;
    Logger.w("[" + code + "]" + error);
    loadingMaskText.setText(error + "，点击屏蔽重试");
    loadingMask.setOnClickListener(v -> loadFeeSchemes());
  }

  /**
   * Failure before any reply arrives; it stops the spinner itself because loadFeeSchemesHandle was
   * not called.
   */
  private void loadFeeSchemesFailed(Throwable e) {
    stopRotateAnimation();
    Logger.e(e);
    loadingMaskIcon.setImageResource(R.drawable.base_ic_emoji_sad);
    loadingMaskText.setText("加载失败，点击屏蔽重试");
    loadingMask.setOnClickListener(v -> loadFeeSchemes());
  }

  /**
   * An empty list keeps the mask visible as a prompt to add. Otherwise the mask is hidden, and
   * adding is allowed while some duration in MONTHS is still unused.
   */
  private void loadFeeSchemesSuccess(MonitorFeeSchemes feeSchemes) {
    adapter.setMonitorFeeSchemes(feeSchemes);
    loadingMask.setOnClickListener(null);
    if (adapter.getItemCount() == 0) {
      loadingMaskIcon.setImageResource(R.drawable.add);
      loadingMaskText.setText("尚未配置服务费方案，点击右上角“+”添加");
      addMenu.setEnabled(true);
    }
    else if (adapter.getItemCount() < MONTHS.size()) {
      addMenu.setEnabled(true);
      loadingMask.setVisibility(View.GONE);
    }
    else {
      addMenu.setEnabled(false);
      loadingMask.setVisibility(View.GONE);
    }
  }

  private void startRotateAnimation() {
    loadingMaskIcon.setAnimation(rotateAnimation);
  }

  private void stopRotateAnimation() {
    loadingMaskIcon.clearAnimation();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.add, menu);
    // The add item is kept so replies can enable or disable it and clicks can be matched by
    // identity.
    addMenu = menu.getItem(0);
    addMenu.setEnabled(false);
    // The first load starts once the add item exists, since a reply enables or disables it.
    loadFeeSchemes();
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item == addMenu) {
      addFeeScheme();
    }
    return super.onOptionsItemSelected(item);
  }

  private void addFeeScheme() {
    Intent intent = new Intent(this, FeeSchemeAddActivity.class);
    // The full list is passed so the add screen can exclude used months and submit the complete
    // list.
    intent.putExtra("data", adapter.getMonitorFeeSchemes());
    intent.putExtra("type", FeeSchemeAddActivity.TYPE_ADD);
    startActivityForResult(intent, REQUEST_CODE_ADD_FEE_SCHEME);
  }

  @Override
  public void onItemClick(View view, int position, MonitorFeeScheme feeScheme) {
    Intent intent = new Intent(this, FeeSchemeAddActivity.class);
    intent.putExtra("position", position);
    intent.putExtra("type", FeeSchemeAddActivity.TYPE_UPDATE);
    intent.putExtra("data", adapter.getMonitorFeeSchemes());
    // The edit screen finds the entry to change by this scheme's month.
    intent.putExtra("current", feeScheme);
    startActivityForResult(intent, REQUEST_CODE_UPDATE_FEE_SCHEME);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // The edit screen sets this extra on every finish, so a RESULT_OK always carries a list.
      MonitorFeeSchemes feeSchemes =
          (MonitorFeeSchemes) data.getSerializableExtra("data");
      loadFeeSchemesSuccess(feeSchemes);
      addMenu.setEnabled(adapter.getItemCount() < MONTHS.size());
    }
  }
}
