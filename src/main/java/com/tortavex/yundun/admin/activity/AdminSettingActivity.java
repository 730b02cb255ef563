/*
 * Admin settings screen for the alarm feedback distance, the alarm auto-broadcast switch and the
 * patrol distance, with a link to a further settings page. Each change is posted as a command
 * through CommandPost, and the screen does not update itself right away. Results come back later
 * as RxBus events subscribed in initData. Those handlers close the loading state, write the
 * accepted value into the shared Global.userInfo and resync the widgets from it. Global.userInfo
 * therefore seeds the widgets and also holds the last confirmed value, which is used to roll
 * switches back after a cancel or a rejection.
 */
package com.tortavex.yundun.admin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.AlarmAutoSendCommandBuilder;
import com.tortavex.fxapi.command.AlarmDistanceUpdateCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.PatrolDistanceUpdateCommandBuilder;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.fxapi.result.AlarmAutoSendResult;
import com.tortavex.fxapi.result.AlarmDistanceUpdateResult;
import com.tortavex.widget.dialog.NumberPickerDialog;
import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.base.activity.BaseActivity;

/**
 * 管理员设置
 */
@Route(path = "/admin/activity/setting")
public class AdminSettingActivity extends BaseActivity{
    private TextView tvDistance;        //巡更距离文字
    private TextView tvAlarmDistance;   //报警反馈距离
    private Switch switchAlarmDistance;   //报警反馈距离开关
    private Switch switchAlarmAutoSend;   //报警自动播报开关
    private LinearLayout llAlarmDistance; //报警反馈距离布局

    @Override
    protected int bindLayout() {
        return R.layout.admin_activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        llAlarmDistance = findViewById(R.id.llAlarmDistance);
        tvAlarmDistance = findViewById(R.id.tvAlarmDistance);

        switchAlarmDistance = findViewById(R.id.alarm_receive_distance);

        // Must come after the two findViewById calls above, because it writes to both
        // switchAlarmDistance and llAlarmDistance.
        updateAlarmDistanceStatus();

        llAlarmDistance.setOnClickListener(v -> showAlarmDistanceDialog(v));

        //设置报警反馈距离文字
        tvAlarmDistance.setText(String.valueOf(Global.userInfo.getAlarmDistance()));
        // By the time the click arrives the switch has already flipped, so isChecked() is the
        // state the user asked for, not the saved one.
        switchAlarmDistance.setOnClickListener(v -> showAlarmDistanceDialog(v, switchAlarmDistance.isChecked()));

        switchAlarmAutoSend = findViewById(R.id.switch_alarm_auto_send);
        switchAlarmAutoSend.setChecked(Global.userInfo.isAutoSend());
        // The switch flips at once; handleAlarmAutoSendResult keeps it or reverts it when the
        // server answers.
        switchAlarmAutoSend.setOnClickListener(v -> updateAlarmAutoSend(switchAlarmAutoSend.isChecked()));

        tvDistance=findViewById(R.id.tv_patrol_distance);//设置巡更距离文字
        tvDistance.setText(String.valueOf(Global.userInfo.distance));

        findViewById(R.id.linear_ys_setting).setOnClickListener(v -> toYsSettingActivity());
    }

    /**
     * Reads the state from Global.userInfo, not from the widgets, so after any server result the
     * switch and the layout match the stored setting whatever the user toggled.
     */
    private void updateAlarmDistanceStatus(){
        if (Global.userInfo.isAlarmDistanceLimitOpening()){
            switchAlarmDistance.setChecked(true);
            llAlarmDistance.setVisibility(View.VISIBLE);
        }else{
            switchAlarmDistance.setChecked(false);
            llAlarmDistance.setVisibility(View.GONE);
        }
    }

    /**
     * 管理员修改报警反馈距离
     */
    public void showAlarmDistanceDialog(View view){
        showNumberPickerDialog(
                getString(R.string.admin_alarm_distance_number),
                Integer.parseInt(tvAlarmDistance.getText().toString()),
                0,
                100,
                new NumberPickerDialog.OnClickListener() {
                    @Override
                    public void onConfirm(View v, String number) {
                        loading(getString(R.string.admin_updating), () ->
                                updateDistance(Integer.valueOf(number)));
                    }

                    @Override
                    public void onCancel(View v, String number) {
                        // Cancelling while the limit is off undoes the switch the user just turned
                        // on, so it never shows an enabled state the server did not receive.
                        if (!Global.userInfo.isAlarmDistanceLimitOpening()){
                            switchAlarmDistance.setChecked(false);
                        }
                    }
                });
    }

    /**
     * Turning the switch on while the limit is already active only restores the display. Turning
     * it on otherwise asks for a distance first. Turning it off posts a distance of 0 at once,
     * which is answered through handleAlarmDistanceSetResult.
     */
    private void showAlarmDistanceDialog(View view, boolean isChecked){
        if (isChecked){
            if (Global.userInfo.isAlarmDistanceLimitOpening()){
                tvAlarmDistance.setText(String.valueOf(Global.userInfo.getAlarmDistance()));
                llAlarmDistance.setVisibility(View.VISIBLE);
            }else {
               showAlarmDistanceDialog(view);
            }
        }else {
            loading(getString(R.string.admin_updating), () ->
                    updateDistance(0));
        }
    }

    /**
     * Posts 1 for on and 0 for off; the outcome comes back as an AlarmAutoSendResult.
     */
    private void updateAlarmAutoSend(boolean isChecked){
        AlarmAutoSendCommandBuilder alarmAutoSendCommandBuilder = new AlarmAutoSendCommandBuilder();
        CommandPost.post(alarmAutoSendCommandBuilder
                .setState(isChecked ? 1 : 0)
                .setUid(Global.userInfo.getUid())
                .build());
    }

    /**
     * 管理员设置巡更距离
     */
    public void showPatrolDistanceDialog(View view) {
        showNumberPickerDialog(
                getString(R.string.admin_patrol_distance),
                Integer.parseInt(tvDistance.getText().toString()),
                1,
                100,
                new NumberPickerDialog.OnClickListener() {
                    @Override
                    public void onConfirm(View v, String number) {
                        loading(getString(R.string.admin_updating), () -> {
                            PatrolDistanceUpdateCommandBuilder patrolDistanceUpdateCommandBuilder =
                                    new PatrolDistanceUpdateCommandBuilder();
                            CommandPost.post(patrolDistanceUpdateCommandBuilder
                                    .setDistance(Integer.valueOf(number))
                                    .setUid(Global.userInfo.getUid()));
                        });
                    }

                    @Override
                    public void onCancel(View v, String number) {

                    }
                });
    }

    private void showNumberPickerDialog(String title,
                                        int defaultNumber,
                                        int minNumber,
                                        int maxNumber,
                                        NumberPickerDialog.OnClickListener listener){
        NumberPickerDialog numberPickerDialog = new NumberPickerDialog(
                this,
                title,
                defaultNumber,
                minNumber,
                maxNumber,
                listener);
        numberPickerDialog.show();
    }

    private void toYsSettingActivity(){
        startActivity("/admin/activity/YsSetting");
    }

    @Override
    protected void initData(Intent bundle) {
        //巡更距离变化监听
        addDisposable(RxBus.getInstance().toObservable(UserInfo.class)
                .observeOn(AppSchedulers.main())
                .subscribe(info -> {
                    // Closes the loading state opened by the patrol distance confirm.
                    dismiss();
                    tvDistance.setText(String.valueOf(info.distance));
                }));
        //设置报警反馈距离
        addDisposable(RxBus.getInstance().toObservable(AlarmDistanceUpdateResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleAlarmDistanceSetResult(result)));

        //报警播报
        addDisposable(RxBus.getInstance().toObservable(AlarmAutoSendResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleAlarmAutoSendResult(result),
                        throwable -> handleAlarmAutoSendError(throwable)));
    }

    /**
     * dismiss runs first, so the loading state closes on success and on failure. On failure
     * Global.userInfo keeps its old distance, and updateAlarmDistanceStatus then resets the switch
     * from it; for example, a rejected switch-off leaves the switch on.
     */
    private void handleAlarmDistanceSetResult(AlarmDistanceUpdateResult result){
        dismiss();
        if (result.ok) {
            Global.userInfo.setAlarmDistance(result.distance);
            tvAlarmDistance.setText(String.valueOf(Global.userInfo.getAlarmDistance()));
        }else {
            showError(result.msg);
        }
        updateAlarmDistanceStatus();
    }

    /**
     * On success only the stored state changes, since the switch already shows it. On failure the
     * switch is reset from the unchanged Global.userInfo.
     */
    private void handleAlarmAutoSendResult(AlarmAutoSendResult result){
        if (result.ok){
            Global.userInfo.autosend = result.getState();
        }else {
            showWarn(result.msg);
            switchAlarmAutoSend.setChecked(Global.userInfo.isAutoSend());
        }
    }

    private void handleAlarmAutoSendError(Throwable throwable){
        showError(throwable.getMessage());
        Logger.e(throwable);
    }

    /**
     * Used by both the dialog confirm and the switch-off path; it sends the distance together with
     * the current user's uid.
     */
    private void updateDistance(int distance){
        AlarmDistanceUpdateCommandBuilder alarmDistanceUpdateCommandBuilder =
                new AlarmDistanceUpdateCommandBuilder();
        CommandPost.post(alarmDistanceUpdateCommandBuilder
                .setDistance(distance)
                .setUid(Global.userInfo.getUid()));
    }
}
