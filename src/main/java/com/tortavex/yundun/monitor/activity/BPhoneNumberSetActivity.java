/*
 * Adds, edits or deletes one alarm phone number of a monitor. It receives the full current list,
 * the number being edited, the monitor id and sn, and a position that is -1 in add mode. Each
 * action builds a new list from a copy of the received one and posts it in a phone-number-set
 * command, so the whole list is sent. The result arrives as a DevicePhoneNumberResult on RxBus;
 * the screen finishes on success or shows the message on failure.
 */
package com.tortavex.yundun.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.PhoneNumberSetCommandBuilder;
import com.tortavex.fxapi.result.DevicePhoneNumberResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;

public class BPhoneNumberSetActivity extends BaseActivity {

    private EditText etPhoneNumber;
    private Button btnSubmit;

    /**
     * Never null after initData, which substitutes an empty list; it is not modified, so each
     * action starts from the list as received.
     */
    private ArrayList<String> phoneNumbers;
    private String curPhoneNumber,
            monitorId, sn;
    /**
     * Index of the edited number in phoneNumbers; -1 means a new number is being added.
     */
    private int position = -1;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_b_phone_number_set;
    }

    @Override
    protected void initData(Intent data) {
        if (data == null) {
            finish();
        } else {
            this.phoneNumbers = data.getStringArrayListExtra("data");
            this.curPhoneNumber = data.getStringExtra("current");
            this.monitorId = data.getStringExtra("monitorid");
            this.sn = data.getStringExtra("sn");
            this.position = data.getIntExtra("position", -1);
        }
        // Covers both a null intent and a missing "data" extra.
        if (this.phoneNumbers == null) {
            this.phoneNumbers = new ArrayList<>();
        }
        // Any DevicePhoneNumberResult on the bus reaches handleSuccess.
        this.addDisposable(RxBus.getInstance().toObservable(DevicePhoneNumberResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(r -> handleSuccess(r), e -> handleError(e)));
    }

    private void handleSuccess(DevicePhoneNumberResult r) {
        this.dismiss();
        if (r.isSuccess()) {
            finish();
        }else{
            showError(r.msg);
        }
    }

    private void handleError(Throwable e) {
        showError(e.getMessage());
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        this.etPhoneNumber = findViewById(R.id.edit_text_phone_number);
        this.btnSubmit = findViewById(R.id.btn_submit);
        // In add mode current is an empty string, so the field starts empty.
        etPhoneNumber.setText(curPhoneNumber);
        this.btnSubmit.setOnClickListener(v -> preSubmit());
    }

    private void preSubmit() {
        // Works on a copy so that a rejected input leaves phoneNumbers untouched.
        ArrayList<String> newPhoneNumbers = new ArrayList<>(this.phoneNumbers);
        String userPhoneNumber = this.etPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(userPhoneNumber)) {
            Toast.makeText(this, "请输入报警电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // Add mode rejects a duplicate and clears the field; otherwise the number is appended,
        // e.g. ["a","b"] plus "c" becomes ["a","b","c"].
        if (position < 0) {
            if (this.phoneNumbers.contains(userPhoneNumber)) {
                Toast.makeText(this, "号码已存在", Toast.LENGTH_SHORT).show();
                etPhoneNumber.setText("");
                return;
            } else {
                newPhoneNumbers.add(userPhoneNumber);
            }
        }else{
            // Saving an unchanged number finishes without sending a command.
            if(userPhoneNumber.equals(this.curPhoneNumber)){
                finish();
                return;
            }
            // The unchanged case has already returned, so any match here is a different entry; the
            // field is reset to the original number.
            if (this.phoneNumbers.contains(userPhoneNumber)) {
                Toast.makeText(this, "号码已存在", Toast.LENGTH_SHORT).show();
                etPhoneNumber.setText(curPhoneNumber);
                return;
            } else {
                // Replaces the entry in place, e.g. editing position 1 of ["a","b"] to "c" gives
                // ["a","c"].
                newPhoneNumbers.set(position,userPhoneNumber);
            }
        }
        showPostCommand(newPhoneNumbers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //不是新增模式，加载删除菜单
        if(!TextUtils.isEmpty(curPhoneNumber)){
            getMenuInflater().inflate(R.menu.delete,menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            ArrayList<String> newPhoneNumbers = new ArrayList<>(this.phoneNumbers);
            // Removes the first entry equal to the current number; break ends the loop right after
            // the removal, so iteration does not go on over the changed list.
            for(String item1 : newPhoneNumbers){
                if(item1.equals(this.curPhoneNumber)){
                    newPhoneNumbers.remove(item1);
                    break;
                }
            }
            showPostCommand(newPhoneNumbers);
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPostCommand(ArrayList<String> phoneNumbers) {
        // Runs postCommand under the base class's loading dialog, which handleSuccess dismisses
        // when the result arrives.
        loading(() -> postCommand(phoneNumbers));
    }

    private void postCommand(ArrayList<String> phoneNumbers) {
        // Sends the whole replacement list along with the monitor id, sn and the logged-in user's
        // uid and mobile.
        CommandPost.post(new PhoneNumberSetCommandBuilder()
                .setMonitorId(this.monitorId)
                .setSn(this.sn)
                .setUid(Global.userInfo.getUid())
                .setUserMobile(Global.userInfo.getMobile())
                .setPhoneNumbers(phoneNumbers)
                .build());
    }
}
