/*
 * Shows the operate fragment for the monitor id given in the intent. When the "next" extra is
 * true, a completion menu is added, and choosing a menu item opens the manage screen for the same
 * monitor in its install layout.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.fragment.OperateFragment;

@Route(path = "/monitor/activity/operate")
public class OperateActivity extends BaseActivity {

  private String monitorId;
  private boolean next=false;


  @Override protected int bindLayout() {
    return R.layout.monitor_activity_operate;
  }

  @Override protected void initData(Intent intent) {
    // The intent is used without a null check, so this activity must be launched with one.
    monitorId = intent.getStringExtra("monitorId");
    next = intent.getBooleanExtra("next",false);
  }


  @Override protected void initView(Bundle savedInstanceState) {
    OperateFragment fragment = OperateFragment.newInstance(monitorId);
    FragmentUtil.replaceFragment(this, R.id.main_container, fragment);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    if(next){
      getMenuInflater().inflate(R.menu.complete_text, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Bundle bundle = new Bundle();
    bundle.putInt("type", ManageActivity.SCAN);
    bundle.putString("monitorId", monitorId);
    // A Bundle keeps one value per key, so this INSTALL replaces the SCAN put above, and the
    // manage screen opens on its event tab.
    bundle.putInt("type",ManageActivity.INSTALL);
    startActivity("/monitor/activity/manage", bundle, true);
    return super.onOptionsItemSelected(item);
  }
}
