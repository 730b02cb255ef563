/*
 * Lists the alarm phone numbers of one monitor passed in as the "data" extra. The list is
 * requested by posting a phone-number-get command under a 15000 ms loading dialog. The reply
 * arrives as a DevicePhoneNumberResult on RxBus and fills the adapter. Tapping a number or the add
 * button opens BPhoneNumberSetActivity with the current list, the selected number and its position
 * (-1 when adding), and the monitor's sn and id. The refresh menu repeats the request.
 */
package com.tortavex.yundun.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.PhoneNumberGetCommandBuilder;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.DevicePhoneNumberResult;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.PhoneNumberAdapter;

public class BPhoneNumberActivity extends BaseActivity implements OnItemClickListener<String> {

    private RecyclerView rvPhoneNumber;
    private FloatingActionButton btnAdd;
    private PhoneNumberAdapter phoneNumberAdapter;

    /**
     * Set from the intent in initData, which finishes the activity when it is missing; postCommand
     * and toAddActivity read its id and sn.
     */
    private MonitorInfo monitorInfo;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_b_phone_number;
    }

    @Override
    protected void initData(Intent data) {
        if (data == null) {
            finish();
        } else {
            this.monitorInfo = (MonitorInfo) data.getSerializableExtra("data");
            if (this.monitorInfo == null) {
                finish();
            }
        }
        // Any DevicePhoneNumberResult posted on RxBus reaches handleSuccess, whichever screen
        // triggered it, and addDisposable ties the subscription to this activity.
        this.addDisposable(RxBus.getInstance().toObservable(DevicePhoneNumberResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(r -> handleSuccess(r), e -> handleError(e)));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.rvPhoneNumber = findViewById(R.id.recycler_view);
        this.phoneNumberAdapter = new PhoneNumberAdapter(this);
        // Item clicks go to this activity's onItemClick, which opens the edit screen for that
        // number.
        this.phoneNumberAdapter.setOnItemClickListener((v, pos, item) -> onItemClick(v, pos, item));
        this.rvPhoneNumber.setAdapter(this.phoneNumberAdapter);

        this.btnAdd = findViewById(R.id.btn_add);
        // An empty current number with position -1 puts the set screen into add mode.
        this.btnAdd.setOnClickListener(v -> toAddActivity("", -1));
        loadingPhoneNumbers();
    }

    private void handleError(Throwable e) {

    }

    private void handleSuccess(DevicePhoneNumberResult r) {
        // The loading dialog is dismissed for failed results too; a failure leaves the current
        // list as it was.
        this.dismiss();
        if (r.isSuccess()) {
            this.phoneNumberAdapter.setPhoneNumbers(r.getPhoneNumbers());
            // Hides the add button once five numbers exist: a count of 5 gives GONE, a count of 4
            // gives VISIBLE.
            this.btnAdd.setVisibility(r.getPhoneNumberCount() < 5 ? View.VISIBLE : View.GONE);
        }
    }

    private void toAddActivity(String currentPhoneNumber, int position) {
        Intent intent = new Intent(this, BPhoneNumberSetActivity.class);
        // The whole current list is passed so the set screen can check duplicates and build the
        // full replacement list.
        intent.putStringArrayListExtra("data", this.phoneNumberAdapter.getPhoneNumbers());
        intent.putExtra("current", currentPhoneNumber);
        intent.putExtra("sn", this.monitorInfo.sn);
        intent.putExtra("monitorid", this.monitorInfo.id);
        intent.putExtra("position", position);
        startActivity(intent);
    }


    private void loadingPhoneNumbers() {
        loading("加载中...", 15000, () -> postCommand(), b -> {

        });
    }

    private void postCommand() {
        // The command carries the monitor id and sn plus the logged-in user's uid and mobile; the
        // reply comes back through RxBus, not as a return value.
        CommandPost.post(new PhoneNumberGetCommandBuilder()
                .setMonitorId(this.monitorInfo.id)
                .setSn(this.monitorInfo.sn)
                .setUid(Global.userInfo.getUid())
                .setUserMobile(Global.userInfo.getMobile())
                .build());
    }

    //刷新
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh){
            // Refresh sends the get command again under a new loading dialog.
            loadingPhoneNumbers();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View v, int position, String data) {
        toAddActivity(data, position);
    }
}
