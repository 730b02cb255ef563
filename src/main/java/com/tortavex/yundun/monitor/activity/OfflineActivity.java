/*
 * Hosts a ListFragment created with TYPE_OFFLINE under a title meaning "current offline users",
 * and reads nothing from the intent.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.fragment.ListFragment;

@Route(path = "/monitor/activity/network")
public class OfflineActivity extends BaseActivity {

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_network;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    setToolbarWithBack("当前离线用户");
    // TYPE_OFFLINE alone decides what the list shows; this activity passes nothing else to the
    // fragment.
    ListFragment fragment = ListFragment.newInstance(ListFragment.TYPE_OFFLINE);
    FragmentUtil.replaceFragment(this, R.id.main_container, fragment);
  }

  @Override
  protected void initData(Intent intent) {

  }
}
