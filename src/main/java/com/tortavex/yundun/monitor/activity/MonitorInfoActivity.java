/*
 * Shows a monitor detail page with a header photo under a transparent status bar, and brings the
 * toolbar back once the user scrolls. The photo is loaded from a fixed URL, and initData reads
 * nothing from the intent.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.core.Logger;
import com.tortavex.widget.FxScrollView;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

@Route(path = "/monitor/activity/MonitorInfoActivity")
public class MonitorInfoActivity extends BaseActivity implements FxScrollView.OnScrollListener {

  private RelativeLayout root;
  private ImageView ivPhoto;
  private FxScrollView fxScrollView;

  @Override protected void addFeaturesAndFlags(Window window) {
    super.addFeaturesAndFlags(window);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_info;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    root = findViewById(R.id.root);
    ivPhoto = findViewById(R.id.ivPhoto);
    String url = "http://img.example/98da613aaba543096a3711fa5119f38d.jpg";
    ImageUtil.load(this, url, ivPhoto);
    fxScrollView = findViewById(R.id.scroll_view);
    fxScrollView.setOnScrollListener(this);
  }

  @Override protected void initData(Intent intent) {

  }

  /**
   * Runs on every scroll event and applies the same settings each time. offsetY is the distance
   * scrolled when moving up, and the current top otherwise: oldt 120 and t 80 give 40, while oldt
   * 80 and t 120 give 120. The value is only logged.
   */
  @Override public void onScroll(int l, int t, int oldl, int oldt) {
    int offsetY = oldt > t ? oldt - t : t;
    Logger.d("offsetY: " + offsetY);
    root.setFitsSystemWindows(true);
    setToolbarWithBack("");
    mToolbar.setVisibility(View.VISIBLE);
  }
}
