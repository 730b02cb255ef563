/*
 * Edits an existing contact or creates a new one, and returns it to the caller. initData takes an
 * optional Member and its list position from the intent. initView fills the name and mobile fields
 * from it and sets up the send-type list, which defaults to 1 for a new contact. submit checks
 * only the mobile number, then returns a new Member with the chosen send type, name and mobile
 * under RESULT_OK, together with the original position, which is -1 when none was given.
 */
package com.tortavex.yundun.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.SendTypeAdapter;

public class MemberActivity extends BaseActivity {

  private EditText etName;
  private EditText etMobile;
  private LinearRecyclerView recyclerView;
  private SendTypeAdapter adapter;
  private MonitorInfo.Member member;
  private Button btnSubmit;
  private int position = -1;

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_member;
  }

  @Override protected void initData(Intent intent) {
    member = intent == null ? null : (MonitorInfo.Member) intent.getSerializableExtra("data");
    position = intent == null ? -1 : intent.getIntExtra("position", -1);
  }

  @Override protected void initView(Bundle savedInstanceState) {

    setToolbarWithBack("联系人");

    etName = findViewById(R.id.etName);
    etMobile = findViewById(R.id.etMobile);
    recyclerView = findViewById(R.id.recycler_view);

    int sendType = member == null ? 1 : member.sendType;
    adapter = new SendTypeAdapter(this, sendType);
    recyclerView.setAdapter(adapter);

    if (member != null) {
      etName.setText(member.beiZhu);
      etMobile.setText(member.mobile);
    }
    btnSubmit = findViewById(R.id.btnSubmit);
    btnSubmit.setOnClickListener(view -> submit());
  }

  /**
   * The name is not checked and may be empty. An empty or malformed mobile shows a warning and
   * keeps the screen open.
   */
  private void submit() {
    int sendType = adapter.getSendType();
    String name = etName.getText().toString();
    String mobile = etMobile.getText().toString();
    if (TextUtils.isEmpty(mobile)) {
      showWarn("请输入手机号");
      return;
    }

    if (!RegexUtil.isMobile(mobile)) {
      showWarn("请输入正确的手机号");
      return;
    }

    // A new Member is built instead of changing the one passed in, so fields of the original that
    // are not set here are not carried over.
    MonitorInfo.Member data = new MonitorInfo.Member();
    data.sendType = sendType;
    data.beiZhu = name;
    data.mobile = mobile;
    Intent data1 = new Intent();
    data1.putExtra("data", data);
    data1.putExtra("position", position);
    setResult(RESULT_OK, data1);
    finish();
  }
}
