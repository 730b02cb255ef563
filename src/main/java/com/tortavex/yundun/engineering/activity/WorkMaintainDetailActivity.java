/*
 * Shows one maintenance order (a FeedbackMessage passed as the "msg" extra) through a four-tab
 * bottom bar of progress, events, map and device details. initFragments builds the fragments in
 * the same order as the tabs, and tab callbacks add, replace or remove the fragment at the
 * selected index. Orders with state below 2 also get an operate menu that opens the monitor
 * operate screen.
 */
package com.tortavex.yundun.engineering.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapFragment;
import com.tortavex.component.navigationbar.BottomNavigationBar;
import com.tortavex.component.navigationbar.BottomNavigationItem;
import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;

import java.util.ArrayList;
import java.util.List;

public class WorkMaintainDetailActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    private List<Fragment> fragments;
    private FeedbackMessage maintainMessage;

    @Override
    protected int bindLayout() {
        return R.layout.engineering_activity_maintain_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar title is the monitor name, or "维修管理" when the message, its monitorInfo or
        // the name is missing.
        setToolbarWithBack(maintainMessage == null || maintainMessage.monitorInfo == null || TextUtils.isEmpty(maintainMessage.monitorInfo.monitorName) ? "维修管理" : maintainMessage.monitorInfo.monitorName);

        initFragments();
        initNavigationBar();
        // Fragments must exist before the navigation bar and the default fragment use them by
        // index.
        setDefaultFragment();
    }

    private void setDefaultFragment() {
        replaceFragment(fragments.get(0));
    }

    @Override
    protected void initData(Intent intent) {
        maintainMessage = (FeedbackMessage) intent.getSerializableExtra("msg");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // State below 2 is treated as still open: only then is the operate menu shown, and the
        // event fragment gets display=true.
        if (maintainMessage.getState() < 2) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.base_menu_operate, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the operate screen for this order's monitor, with an empty name when
        // monitorInfo is missing.
        Bundle bundle = new Bundle();
        bundle.putString("monitorName", maintainMessage.monitorInfo != null ? maintainMessage.monitorInfo.monitorName : "");
        bundle.putString("monitorId", maintainMessage.getMid());
        startActivity("/monitor/activity/operate", bundle, false);
        return true;
    }

    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("message", maintainMessage);
        fragments.add(getFragment("/engineering/fragment/maintain/status", bundle));


        String deviceName = maintainMessage.monitorInfo != null ? maintainMessage.monitorInfo.monitorName : "";
        Bundle eventBundle = new Bundle();
        eventBundle.putString("monitorId", maintainMessage.getMid());
        eventBundle.putString("monitorName", deviceName);
        eventBundle.putBoolean("display", maintainMessage.getState() < 2);

        fragments.add(getFragment("/monitor/fragment/event", eventBundle));

        // Without monitorInfo the map gets a LatLng built by the no-argument constructor.
        LatLng latLng = maintainMessage.monitorInfo != null ? new LatLng(maintainMessage.monitorInfo.latitude, maintainMessage.monitorInfo.longitude) : new LatLng();
        fragments.add(MapFragment.newInstance(latLng));

        //设置反馈人信息
        if (maintainMessage.monitorInfo != null) {
            // The monitorInfo members list is changed in place: existing members are cleared, and
            // only the feedback phone number, if any, is added with the label "反馈人". The details
            // fragment therefore shows just the reporter.
            if (maintainMessage.monitorInfo.members == null) {
                maintainMessage.monitorInfo.members = new ArrayList<>();
            } else {
                maintainMessage.monitorInfo.members.clear();
            }

            if (!TextUtils.isEmpty(maintainMessage.getPhonenumber())) {
                MonitorInfo.Member member = new MonitorInfo.Member();
                member.mobile = maintainMessage.getPhonenumber();
                member.beiZhu = "反馈人";
                maintainMessage.monitorInfo.members.add(member);
            }
        }

        Bundle monitorBundle = new Bundle();
        monitorBundle.putSerializable("monitorInfo", maintainMessage.monitorInfo);
        fragments.add(getFragment("/base/fragment/monitor", monitorBundle));
    }

    private void initNavigationBar() {
        BottomNavigationBar container = findViewById(R.id.bottom_navigation_bar_container);
        // Tab order must match the fragment order in initFragments, since the tab position indexes
        // that list.
        container.addItem(new BottomNavigationItem(R.drawable.base_alarm_status, "进度"));
        container.addItem(new BottomNavigationItem(R.drawable.base_event_list, "事件"));
        container.addItem(new BottomNavigationItem(R.drawable.base_map, "地图"));
        container.addItem(new BottomNavigationItem(R.drawable.base_zone, "资料"));
        container.initialise();
        container.setTabSelectedListener(this);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentUtil.replaceFragment(this, R.id.frame_maintain_status, fragment);
    }

    private void addFragment(Fragment fragment) {
        FragmentUtil.addFragment(this, R.id.frame_maintain_status, fragment);
    }

    @Override
    public void onTabSelected(int position) {
        if (fragments != null) {
            Fragment fragment = fragments.get(position);
            // A fragment already attached is brought back with replace; otherwise it is added to
            // the same container.
            if (fragment.isAdded()) {
                replaceFragment(fragment);
            } else {
                addFragment(fragment);
            }
        }
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments != null) {
            Fragment fragment = fragments.get(position);
            // The fragment of the tab being left is removed, so only the selected tab's fragment
            // stays in the container.
            FragmentUtil.removeFragment(this, fragment);
        }
    }

    @Override
    public void onTabReselected(int position) {
    }
}
