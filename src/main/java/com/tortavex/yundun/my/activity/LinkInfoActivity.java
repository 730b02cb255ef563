/*
 * Edits a name and a phone number passed in by the caller and returns them as an activity result.
 * initData reads name, mobile, type and position from the launching intent, and initView pre-fills
 * the two fields. submit checks that both fields are non-empty, then returns type and position
 * unchanged with RESULT_OK so the caller can tell which entry was edited.
 */
package com.tortavex.yundun.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.utils.TextUtils;
import com.tortavex.component.util.KeyboardUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;

public class LinkInfoActivity extends BaseActivity {
  private EditText etName;
  private EditText etLink;
  private Button btnSubmit;
  /**
   * These start empty, but getStringExtra replaces them with null when an extra is absent.
   */
  private String name = "";
  private String phone = "";
  private int type;
  private int position;

  @Override protected int bindLayout() {
    return R.layout.my_activity_link_info;
  }

  @Override protected void initData(Intent intent) {
    if (intent != null) {
      name = intent.getStringExtra("name");
      phone = intent.getStringExtra("mobile");
      type = intent.getIntExtra("type", 0);
      // Position is -1 when the caller sent none, and it is returned as is.
      position = intent.getIntExtra("position", -1);
    }
  }

  @Override protected void initView(Bundle savedInstanceState) {
    etName = findViewById(R.id.edit_text_name);
    etLink = findViewById(R.id.edit_text_mobile);
    btnSubmit = findViewById(R.id.btn_submit);

    etName.setText(name);
    etLink.setText(phone);
    btnSubmit.setOnClickListener(v -> submit());
  }

  private void submit() {
    String name = etName.getText().toString();
    String link = etLink.getText().toString();

    // The name is checked before the number, so an empty name is reported first. Neither field is
    // trimmed, so a value of only spaces passes.
    if (TextUtils.isEmpty(name)) {
      showWarn("名称不为空");
      return;
    }

    if (TextUtils.isEmpty(link)) {
      showWarn("号码不为空");
      return;
    }

    Intent intent = new Intent();
    intent.putExtra("position", position);
    intent.putExtra("type", type);
    intent.putExtra("name", name);
    intent.putExtra("mobile", link);
    setResult(Activity.RESULT_OK, intent);
    // The keyboard is hidden before finish so it does not stay open over the caller.
    KeyboardUtil.hide(this);
    finish();
  }
}
