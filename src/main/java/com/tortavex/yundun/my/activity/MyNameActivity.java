/*
 * Lets the user change their own display name. submit trims and checks the input, then postCommand
 * sends a contacts update built from the user's current id, mobile, uid and roles, with only the
 * name changed. The reply arrives asynchronously on RxBus as a ContactsUpdateResult, subscribed to
 * in initData. On success the returned name is written to Global.userInfo and to the user and
 * contacts tables, matched by mobile number, and the screen closes.
 */
package com.tortavex.yundun.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.ContactsUpdateCommandBuilder;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.result.ContactsUpdateResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;

public class MyNameActivity extends BaseActivity {
  private EditText etName;

  @Override protected int bindLayout() {
    return R.layout.my_activity_name;
  }

  /**
   * Subscribing here means the listener is in place before submit can post a command, so the reply
   * is not missed.
   */
  @Override protected void initData(Intent intent) {
    // 监听修改名字的回调
    addDisposable(
        RxBus.getInstance().toObservable(ContactsUpdateResult.class)
            .observeOn(AppSchedulers.main())
            .subscribe(result -> handleNameUpdateResult(result), e -> handleNameUpdateError(e)));
  }

  @Override protected void initView(Bundle savedInstanceState) {
    etName = findViewById(R.id.edit_text_name);
    etName.setText(Global.userInfo.getName());
    findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
  }

  private void submit() {
    // The input is trimmed, so a name of only spaces counts as empty.
    String name = etName.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      showWarn("名称不能为空");
      return;
    }

    postCommand(name);
  }

  private void postCommand(String name) {
    CommandPost.post(new ContactsUpdateCommandBuilder().setId(Global.userInfo.getId())
        .setMobile(Global.userInfo.getMobile())
        .setName(name)
        .setUid(Global.userInfo.getUid())
        .setRemark("")
        .setRoles(Global.userInfo.getRoleString())
        .build());
  }

  private void handleNameUpdateResult(ContactsUpdateResult result) {
    if (result.ok) {
      // Takes the name returned by the server rather than the text in the field.
      String name = result.getContactInfo().getName();
      Global.userInfo.setName(name);
      // Both tables are matched by mobile number, which postCommand sent unchanged.
      UserDB.updateUserName(name, Global.userInfo.getMobile());
      ContactsDB.updateContactsName(name, Global.userInfo.getMobile());
      finish();
    }
  }

  private void handleNameUpdateError(Throwable e) {
  }
}
