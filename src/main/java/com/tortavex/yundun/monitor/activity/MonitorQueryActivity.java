/*
 * Lets the user search stored monitors and pick one. Text changes in the search view pass through
 * an Rx chain that trims the query, looks it up in MonitorDB and hands the resulting list to the
 * adapter. Tapping a result returns that MonitorInfo under "data" with RESULT_OK and closes the
 * screen. initData does nothing, so the screen needs no extras.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.component.widget.MySearchView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxView;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.MonitorQueryAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/monitor/activity/MonitorQueryActivity")
public class MonitorQueryActivity extends BaseActivity implements OnItemClickListener<MonitorInfo> {
  private MySearchView searchView;
  private LinearRecyclerView recyclerView;
  private MonitorQueryAdapter adapter;

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_query;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    searchView = findViewById(R.id.search_view);
    recyclerView = findViewById(R.id.recycler_view);
    adapter = new MonitorQueryAdapter(this);
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);

    // debounce passes the latest text change once the text has not changed for 100 ms. The query
    // is trimmed, and results reach the adapter on the main thread.
    RxView.textChange(searchView)
        .debounce(100, TimeUnit.MILLISECONDS)
        .map(sequence -> sequence.toString().trim())
        .map(this::getMonitorInfos)
        .subscribeOn(AppSchedulers.io())
        .observeOn(AppSchedulers.main())
        .subscribe(monitors -> adapter.setMonitorInfos(monitors));
  }

  /**
   * Called once for each debounced query, with surrounding whitespace already removed. An empty
   * query is passed on as is, and MonitorDB decides what it matches.
   */
  private List<MonitorInfo> getMonitorInfos(String query) {
    return MonitorDB.getMonitorsBySearch(query);
  }

  /**
   * The clicked MonitorInfo is returned whole, so the caller receives the object rather than a
   * list index.
   */
  @Override public void onItemClick(View view, int position, MonitorInfo data) {
    Intent intent = new Intent();
    intent.putExtra("data", data);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override protected void initData(Intent intent) {

  }
}
