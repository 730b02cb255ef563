/*
 * Lists the contacts of a monitor passed in the "member" extra, under a header that shows the
 * monitor name and its contact count. initView depends on initData having already set monitorInfo,
 * and on its members list being non-null, because it reads both right away.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.adapter.MemberAdapter;

@Route(path = "/monitor/activity/link")
public class MonitorLinkActivity extends BaseActivity {

  RecyclerView mRecyclerView;
  TextView monitorName;
  private MemberAdapter mAdapter;
  private MonitorInfo monitorInfo;

  @Override protected int bindLayout() {
    return R.layout.base_activity_monitor_link;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    setToolbarWithBack("联系人");
    mRecyclerView = findViewById(R.id.recycler_view);
    monitorName = findViewById(R.id.monitorName);
    // For a monitor named Gate with 3 members, the header reads "Gate(共3个联系人)", meaning three
    // contacts in total.
    monitorName.setText(monitorInfo.monitorName + "(共" + monitorInfo.members.size() + "个联系人)");
    mAdapter = new MemberAdapter(this, false);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setDatas(monitorInfo.members);
  }

  @Override protected void initData(Intent intent) {
    if (intent != null) {
      monitorInfo = (MonitorInfo) intent.getSerializableExtra("member");
    }
  }
}
