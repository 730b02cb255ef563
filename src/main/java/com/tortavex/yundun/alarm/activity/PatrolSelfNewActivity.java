/*
 * Shows monitors near the user's last known location for manual patrol. A refresh button requests
 * them on demand, and an optional timer re-requests them at an interval the user sets. initData
 * reads the saved interval and auto-refresh flag, and initView sets up the widgets from them.
 * onResume subscribes to RxBus for the nearby-monitor list and for location updates, and starts
 * the timer if it is enabled. refresh only posts a command; the reply arrives later as a
 * PatrolSelfInfoList event that handlePatrolSelfInfos puts into the adapter. onPause stops the
 * timer and the subscriptions, so both are set up again on every resume.
 */
package com.tortavex.yundun.alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortavex.component.map.YDLocation;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.PatrolSelfGetNearbyMonitorCommandBuilder;
import com.tortavex.fxapi.model.PatrolSelfInfo;
import com.tortavex.fxapi.model.PatrolSelfInfoList;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.adapter.PatrolSelfAdapter;
import com.tortavex.yundun.base.activity.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Route(path = "/patrol/activity/self")
public class PatrolSelfNewActivity extends BaseActivity
        implements OnItemClickListener<PatrolSelfInfo>, SeekBar.OnSeekBarChangeListener {

    /**
     * Preference keys for the interval in seconds and for the auto-refresh checkbox state.
     */
    private static final String PATROL_SELF_INTERVAL = "ps_interval";

    private static final String PATROL_SELF_AUTO_REFRESH = "ps_refresh";

    private static final int DEFAULT_INTERVAL = 30;

    /**
     * Seek bar progress is the interval minus this offset; for example, 30 seconds sits at
     * progress 25.
     */
    private static final int INTERVAL_OFFSET = 5;

    private static final int MAX_INTERVAL = 60;

    private TextView tvLocation;
    private CheckBox ckbRefresh;
    private Button btnRefresh;
    private TextView tvInterval;
    private SeekBar seekBarInterval;

    /**
     * Holds the running auto-refresh timer, or null when none runs.
     */
    private Disposable refreshDisposable;

    private boolean isAutoRefresh;

    private int interval;

    private PatrolSelfAdapter mAdapter;

    @Override
    protected int bindLayout() {
        return R.layout.alarm_activity_patrol_self_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(R.string.alarm_patrol_self));

        tvLocation = findViewById(R.id.text_view_location);

        btnRefresh = findViewById(R.id.button_refresh);
        // A refresh needs the user on duty and a known location; each missing condition gets its
        // own warning instead of a request.
        btnRefresh.setOnClickListener(v -> {
            if (Global.userInfo.isWorkOn() && Global.lastLocation != null){
                loading("正在刷新...", () -> refresh());
            } else if (Global.userInfo.isWorkOn()){
                showWarn("正在获取当前位置...");
            } else {
                showWarn("请先上班！");
            }
        });

        ckbRefresh = findViewById(R.id.check_box_refresh);
        // Saves the new checkbox state, then starts or stops the timer to match it.
        ckbRefresh.setOnClickListener(v -> {
            SharedPreferencesManager.saveBoolean(PATROL_SELF_AUTO_REFRESH, ckbRefresh.isChecked());
            toggleAutoRefresh(false);
        });
        ckbRefresh.setChecked(isAutoRefresh);

        tvInterval = findViewById(R.id.text_view_interval);
        seekBarInterval = findViewById(R.id.seek_bar_interval);
        int hasSetColor = ContextCompat.getColor(this, R.color.primary);
        LayerDrawable layerDrawable = (LayerDrawable) seekBarInterval.getProgressDrawable();
        // Assumes the progress drawable is a LayerDrawable with a third layer; that layer and the
        // thumb are tinted with the primary color.
        Drawable progressDrawable = layerDrawable.getDrawable(2);
        progressDrawable.setColorFilter(hasSetColor, PorterDuff.Mode.SRC);
        Drawable thumb = seekBarInterval.getThumb();
        thumb.setColorFilter(hasSetColor, PorterDuff.Mode.SRC_ATOP);
        seekBarInterval.invalidate();

        seekBarInterval.setOnSeekBarChangeListener(this);
        seekBarInterval.setProgress(interval - INTERVAL_OFFSET);
        // Called directly because setProgress notifies the listener only when the value changes.
        updateIntervalText(interval);


        LinearRecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new PatrolSelfAdapter(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    private void refresh() {
        // Checked again here because the timer calls this without the button's checks; if either
        // check fails, the tick does nothing.
        if (Global.userInfo.isWorkOn() && Global.lastLocation != null){
            CommandPost.post(new PatrolSelfGetNearbyMonitorCommandBuilder()
                    .setUid(Global.userInfo.getUid())
                    .setLatitude(Global.lastLocation.getLatitude())
                    .setLongitude(Global.lastLocation.getLongitude())
                    .build());

            Logger.d("seek bar send command");
        }
    }



    private void toggleAutoRefresh(boolean forceCheck) {
        // Disposing any previous timer first keeps at most one timer running.
        refreshDispose();
        // A forceCheck of true would start the timer whatever the checkbox state.
        if (forceCheck || ckbRefresh.isChecked()){
            // interval(0, ...) fires at once and then every interval seconds; 30 gives requests at
            // 0, 30 and 60 s. With no scheduler given, it runs on RxJava's computation scheduler.
            refreshDisposable = Observable.interval(0, interval, TimeUnit.SECONDS)
                                          .subscribe(l -> refresh());
        }
    }

    private void refreshDispose(){
        if (refreshDisposable != null ){
            if (!refreshDisposable.isDisposed()){
                refreshDisposable.dispose();
            }
            refreshDisposable = null;
        }
    }

    @Override
    protected void initData(Intent data) {

        interval = SharedPreferencesManager.getInt(PATROL_SELF_INTERVAL, DEFAULT_INTERVAL);
        // Saved values are clamped: a value at or below the offset falls back to the default, and
        // a value above the maximum is capped, so 3 becomes 30 and 90 becomes 60.
        if (interval <= INTERVAL_OFFSET){
            interval = DEFAULT_INTERVAL;
        } else if (interval > MAX_INTERVAL){
            interval = MAX_INTERVAL;
        }
        isAutoRefresh = SharedPreferencesManager.getBoolean(PATROL_SELF_AUTO_REFRESH, false);
    }

    private void handlePatrolSelfInfos(PatrolSelfInfoList infoList){
        // Runs for every list event, including timer-driven ones, and replaces the adapter's list.
        dismiss();
        mAdapter.setPatrolSelfInfoList(infoList);
    }
    @Override
    public void onItemClick(View v, int pos, PatrolSelfInfo data) {
        // Users who are off duty get the attendance dialog instead of the handle screen.
        if (Global.userInfo.isWorkOn()){
            Bundle bundle = new Bundle();
            bundle.putInt("type", BaseAlarmActivity.PATROL);
            bundle.putString("monitorId", data.monitorId);
            startActivity("/patrol/activity/handle", bundle, false);
        } else {
            showAttendanceDialog();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label follows the drag; the interval is committed in onStopTrackingTouch, so
        // the timer is not restarted on every step.
        updateIntervalText(progress + INTERVAL_OFFSET);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saved and applied at once, which restarts the timer with the new period if the checkbox
        // is checked.
        interval = seekBar.getProgress() + INTERVAL_OFFSET;
        SharedPreferencesManager.saveInt(PATROL_SELF_INTERVAL, interval);
        toggleAutoRefresh(false);
    }

    private void updateIntervalText(int offset) {
        tvInterval.setText(StringUtils.format("刷新间隔：%ds", offset));
    }


    private void showAttendanceDialog(){
        showConfirm("警告", "请先上班,否则不能巡更，是否去上班？", new OnConfirmListener() {
            @Override
            public void confirm(View view) {
                startActivity("/my/activity/attendance");
            }

            @Override
            public void cancel(View view) {
                // Declining to go on duty closes this screen.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed on every resume and paired with the dispose() call in onPause.
        addDisposable(RxBus.getInstance()
                           .toObservable(PatrolSelfInfoList.class)
                           .observeOn(AppSchedulers.main())
                           .subscribe(patrolSelfInfoList -> handlePatrolSelfInfos(patrolSelfInfoList))
        );

        addDisposable(RxBus.getInstance()
                           .toObservable(YDLocation.class)
                           .filter(ydLocation -> ydLocation.isSuccess())
                           .observeOn(AppSchedulers.main())
                           .subscribe(ydLocation -> {
                                 tvLocation.setText(ydLocation.getShortAddress());
                           })
        );

        // false starts the timer only when the checkbox is checked. onPause stops it.
        toggleAutoRefresh(false);
        // A work state of 0 prompts for attendance; otherwise the label shows the last address, or
        // a placeholder until a location event arrives.
        if (Global.userInfo.getWork() == 0){
            showAttendanceDialog();
        } else {
            if (Global.hasLocation()){
                tvLocation.setText(Global.lastLocation.getShortAddress());
            } else {
                tvLocation.setText("正在获取当前位置...");
            }
        }
    }

    @Override
    protected void onPause() {
        // The timer is stopped separately because it is held in refreshDisposable, not added
        // through addDisposable.
        refreshDispose();
        dispose();
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.search){
            // This is the same route that PatrolSearchActivity declares in its @Route.
            startActivity("/patrol/activity/search");
        }

        return true;
    }
}
