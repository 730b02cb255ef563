/*
 * Picks the settings fragment for a device by its serial number and shows it. initData reads sn,
 * monitorId, online (default 1) and next (default false), and initView passes all four to the
 * chosen fragment.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.fragment.BOptionsFragment;
import com.tortavex.yundun.monitor.fragment.OptionsFragment;

@Route(path = "/monitor/activity/DeviceOptionsActivity")
public class OptionsActivity extends BaseActivity {
  private String sn;
  private String monitorId;
  private int online;
  private boolean next;

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_options;
  }

  @Override protected void initData(Intent intent) {
    if (intent != null) {
      sn = intent.getStringExtra("sn");
      monitorId = intent.getStringExtra("monitorId");
      online = intent.getIntExtra("online", 1);
      this.next = intent.getBooleanExtra("next", false);
    }
  }

  @Override protected void initView(Bundle savedInstanceState) {

    setToolbarWithBack(getString(R.string.monitor_option));

    BaseFragment fragment;

    // Serial numbers that start with "B1", such as "B1A07", get BOptionsFragment; any other
    // prefix, as in "C3A07", gets OptionsFragment. sn must be non-null and at least two characters
    // long, or this line throws.
    if (sn.substring(0, 2).equals("B1")) {
      fragment = BOptionsFragment.newInstance(sn, monitorId, next, online);
    } else {
      fragment = OptionsFragment.newInstance(sn, monitorId, next, online);
    }
    FragmentUtil.replaceFragment(this, R.id.main_container, fragment);
  }
}
