/*
 * Shows the monitor list under a bottom bar with three tabs, all, disarming and offline, each
 * backed by a ListFragment of the matching type. Fragments in initData and tab items in
 * initNavigationBar are matched by index, so their order must agree. Selecting a tab adds its
 * fragment to the container, or replaces it in if already added, and unselecting removes it.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tortavex.component.navigationbar.BottomNavigationBar;
import com.tortavex.component.navigationbar.BottomNavigationItem;
import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.fragment.ListFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/monitor/activity/list")
public class ListActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    BottomNavigationBar navigationBar;
    /**
     * Index i holds the fragment for tab i, so it must be filled before any tab is selected.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(R.string.monitor_list_all) + getString(R.string.monitor));
        initNavigationBar();
    }

    @Override
    protected void initData(Intent intent) {
        mFragments.add(ListFragment.newInstance(ListFragment.TYPE_ALL));
        mFragments.add(ListFragment.newInstance(ListFragment.TYPE_DISARMING));
        mFragments.add(ListFragment.newInstance(ListFragment.TYPE_OFFLINE));

    }

    private void initNavigationBar() {
        navigationBar = findViewById(R.id.bottom_navigation_bar_container);
        navigationBar.setTabSelectedListener(this);
        navigationBar
                .addItem(new BottomNavigationItem(R.drawable.base_ic_monitor_default, getString(R.string.monitor_list_all)))
                .addItem(new BottomNavigationItem(R.drawable.base_ic_event_disarming, getString(R.string.monitor_list_disarming)))
                .addItem(new BottomNavigationItem(R.drawable.offline, getString(R.string.monitor_list_offline)))
                .initialise();

        // Opens on the first tab, the all list.
        navigationBar.selectTab(0, true);
    }

    @Override
    public void onTabSelected(int position) {
        if (mFragments != null) {
            Fragment fragment = mFragments.get(position);
            // A fragment that is already added is replaced in, and a new one is added.
            if (fragment.isAdded()) {
                FragmentUtil.replaceFragment(this, R.id.fragment_main_container, fragment);
            } else {
                FragmentUtil.addFragment(this, R.id.fragment_main_container, fragment);
            }
        }
    }

    @Override
    public void onTabUnselected(int position) {
        if (mFragments != null) {
            // Removing the old tab's fragment leaves only the selected tab's fragment in the
            // container.
            FragmentUtil.removeFragment(this, mFragments.get(position));
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void onDestroy() {
        dismiss();
        super.onDestroy();
    }
}
