/*
 * Searches mobile numbers by ICCID and returns the chosen number to the calling screen. search
 * posts a command and shows loading. The reply arrives as a MonitorMobileGetResult event on RxBus,
 * subscribed in initData. That handler dismisses loading and then fills the list or shows the
 * error. Tapping a row finishes with RESULT_OK and the number in the "mobile" extra.
 */
package com.tortavex.yundun.monitor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortavex.component.util.KeyboardUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorMobileGetCommandBuilder;
import com.tortavex.fxapi.model.MonitorMobileInfo;
import com.tortavex.fxapi.result.MonitorMobileGetResult;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.MonitorMobileAdapter;

import java.util.List;

public class IotcardNumActivity extends BaseActivity
    implements OnItemClickListener<MonitorMobileInfo> {
  private EditText etIccid;
  private MonitorMobileAdapter mAdapter;

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_mobile;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    setToolbarWithBack(getResources().getString(R.string.monitor_activity_mobile));
    etIccid = findViewById(R.id.edit_text_iccid);
    View imageView = findViewById(R.id.iv_search);
    imageView.setOnClickListener(v -> search());
    LinearRecyclerView linearRecyclerView = findViewById(R.id.recycler_view);
    mAdapter = new MonitorMobileAdapter(this, this);
    linearRecyclerView.setAdapter(mAdapter);
  }

  @Override protected void initData(Intent intent) {
    // Every MonitorMobileGetResult posted on the bus reaches this handler while the subscription
    // lives, and addDisposable ties it to the activity.
    addDisposable(RxBus.getInstance()
        .toObservable(MonitorMobileGetResult.class)
        .subscribe(MonitorMobileGetResult -> {
          handleMonitorMobileGetResult(MonitorMobileGetResult);
        }));
  }

  private void handleMonitorMobileGetResult(MonitorMobileGetResult result) {
    dismiss();
    if (result.ok) {
      List<MonitorMobileInfo> monitorMobileList =
          result.monitorMobileList;
      mAdapter.setMonitorMobileInfos(monitorMobileList);
    }
    else {
      showError(result.msg);
    }
  }

  private void search() {
    KeyboardUtil.hide(this);
    String searchNum = etIccid.getText().toString();
    // An empty field shows a hint and sends no request.
    if (TextUtils.isEmpty(searchNum)) {
      showInfo("请输入数字");
    }
    else {
      // Loading stays up until the bus delivers a result, which dismisses it.
      loading(() -> postSearchCommand(searchNum));
    }
  }

  private void postSearchCommand(String searchNum) {
    CommandPost.post(new MonitorMobileGetCommandBuilder().setIccid(searchNum)
        .build());
  }

  @Override
  public void onItemClick(View view, int position, MonitorMobileInfo item) {
    // Only the selected row's number is passed back; the rest of the row is not returned.
    Logger.d(item.getMobile());
    Intent intent = new Intent();
    intent.putExtra("mobile", item.getMobile());
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
