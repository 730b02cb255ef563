/*
 * Shows one alarm's details as five bottom-navigation tabs: progress, events, map, monitor info
 * and video. initData reads the alarm id from the intent. initView loads the alarm from AlarmDB,
 * closes the screen if none is found, and then builds the fragments before the navigation bar,
 * because selecting a tab indexes into the fragment list. Selecting a tab adds or replaces its
 * fragment in the container; unselecting removes it.
 */
package com.tortavex.yundun.alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapFragment;
import com.tortavex.component.navigationbar.BottomNavigationBar;
import com.tortavex.component.navigationbar.BottomNavigationItem;
import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.fragment.AlarmStatusFragment;
import com.tortavex.yundun.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/alarm/activity/status")
public class AlarmStatusActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * Set from the intent extra "id" and used by initView to look up the alarm.
     */
    private String alarmId;
    private BottomNavigationBar bottomNavigationBar;
    private AlarmMessage mAlarmMessage;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.alarm_activity_status;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing alarm finishes the screen and returns before any fragment or tab is built,
        // since both read mAlarmMessage.
        AlarmMessage alarmMessage = AlarmDB.getAlarmResult(alarmId);
        this.mAlarmMessage = alarmMessage;
        if (alarmMessage != null) {
            setTitle(alarmMessage.monitorInfo.monitorName);
        } else {
            this.finish();
            return;
        }
        initFragments();
        initNavigationBar();
    }

    @Override
    protected void initData(Intent intent) {
        // A null intent shows a warning whose dismissal closes the screen.
        if (intent != null) {
            alarmId = intent.getStringExtra("id");
        } else {
            showWarn("参数错误", (dialog) -> finish());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initNavigationBar() {
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar_container);
        bottomNavigationBar.setTabSelectedListener(this);

        // The tab order must match the order of the fragments list, because onTabSelected uses the
        // tab index as the list index.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.base_alarm_status, "进度"))
                .addItem(new BottomNavigationItem(R.drawable.base_event_list, "事件"))
                .addItem(new BottomNavigationItem(R.drawable.base_map_blue, "地图"))
                .addItem(new BottomNavigationItem(R.drawable.base_zone, "资料"))
                .addItem(new BottomNavigationItem(R.drawable.base_video, "视频"))
                .initialise();
        // Opens on tab 1, the event list, rather than the progress tab.
        bottomNavigationBar.selectTab(1, true);
    }

    private void initFragments() {
        fragments.add(AlarmStatusFragment.newInstance(mAlarmMessage));
        // The event fragment gets display=true when the alarm is unreceived, or when it is
        // received and its handler's mobile equals the logged-in user's. In both cases the monitor
        // must also support arming: an alarm received by another user gives false.
        boolean display = mAlarmMessage.handle == AlarmMessage.ALARM_MESSAGE_UNRECEIVED ||
                (mAlarmMessage.handleMobile != null && (mAlarmMessage.handleMobile.equals(Global.userInfo.getMobile()) && mAlarmMessage.handle == AlarmMessage.ALARM_MESSAGE_RECEIVED));
        display = display && mAlarmMessage.monitorInfo.isSupportArming();
        Bundle eventBundle = new Bundle();
        eventBundle.putString("monitorId", mAlarmMessage.getMonitorid());
        eventBundle.putString("monitorName", mAlarmMessage.monitorInfo.monitorName);
        eventBundle.putBoolean("display", display);
        // The event fragment is created by route path with the monitor id, name and display flag.
        fragments.add(getFragment("/monitor/fragment/event", eventBundle));
        // 地图
        LatLng monitorLocation = new LatLng(mAlarmMessage.monitorInfo.latitude, mAlarmMessage.monitorInfo.longitude);
        // The map is centred on the monitor's latitude and longitude.
        fragments.add(MapFragment.newInstance(monitorLocation));
        // 监控信息
        Bundle monitorBundle = new Bundle();
        monitorBundle.putSerializable("monitorInfo", mAlarmMessage.monitorInfo);
        fragments.add(getFragment("/base/fragment/monitor", monitorBundle));
        // 视频
        Bundle videoBundle = new Bundle();
        videoBundle.putString("monitorId", mAlarmMessage.monitorInfo.id);
        // The video tab gets the monitor id to list its devices.
        fragments.add(getFragment("/engineering/fragment/YsDeviceListFragment", videoBundle));
    }

    private void replaceFragment(Fragment fragment) {
        FragmentUtil.replaceFragment(this, R.id.frame_layout_container, fragment);
    }

    private void addFragment(Fragment fragment) {
        FragmentUtil.addFragment(this, R.id.frame_layout_container, fragment);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog before the activity is torn down.
        dismiss();
        super.onDestroy();
    }

    @Override
    public void onTabSelected(int position) {
        // A fragment already added is replaced into the container; otherwise it is added.
        Fragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            replaceFragment(fragment);
        } else {
            addFragment(fragment);
        }
    }

    @Override
    public void onTabUnselected(int position) {
        Fragment fragment = fragments.get(position);
        FragmentUtil.removeFragment(this, fragment);
    }

    @Override
    public void onTabReselected(int position) {

    }
}
