/*
 * Shows one monitor as a set of bottom tabs, each backed by a fragment. initData takes the monitor
 * from the "data" extra, or loads it from MonitorDB by the "monitorId" extra, and reads the launch
 * type. initView then has init build the tabs, choosing fragments from the launch type, the
 * monitor's fxType and whether the current user is a customer, and select a starting tab. Tab
 * callbacks swap the matching fragment into the main container, and activity and permission
 * results are forwarded to the current fragment.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapFragment;
import com.tortavex.component.navigationbar.BottomNavigationBar;
import com.tortavex.component.navigationbar.BottomNavigationItem;
import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.core.Logger;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.fragment.InformationFragment;
import com.tortavex.yundun.monitor.fragment.KonlanZoneFragment;
import com.tortavex.yundun.monitor.fragment.MoreFragment;
import com.tortavex.yundun.monitor.fragment.OperateFragment;
import com.tortavex.yundun.monitor.fragment.OptionsFragment;
import com.tortavex.yundun.monitor.fragment.ZoneFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/monitor/activity/manage")
public class ManageActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

  /**
   * Launch types read from the "type" extra. DEFAULT applies when the extra is absent. SCAN and
   * INSTALL get a reduced tab set, INSTALL opens on the second tab, and VIDEO opens on the video
   * tab. init never tests VIEW, so it builds and selects tabs the same way as DEFAULT.
   */
  public static final int DEFAULT = -1;
  public static final int SCAN = 100;
  public static final int VIEW = 101;
  public static final int VIDEO = 102;
  public static final int INSTALL = 103;


  private BottomNavigationBar bottomNavigationBar;
  /**
   * Fragment of the selected tab; activity results and permission results are passed on to it.
   */
  private Fragment curFragment;
  /**
   * Kept in step with the navigation bar: each add method appends one fragment and one item
   * together, so a tab position is also an index into this list. It is null until init runs, which
   * the tab callbacks check.
   */
  private List<Fragment> fragments;
  public MonitorInfo monitorInfo;
  private int type = DEFAULT;

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_manage;
  }

  @Override protected void initView(Bundle savedInstanceState) {

    setToolbarWithBack(getString(R.string.monitor_manage));
    bottomNavigationBar = findViewById(R.id.bottom_navigation_bar_container);
    bottomNavigationBar.setTabSelectedListener(this);
    // init reads monitorInfo and type, which initData sets. Any exception while building the tabs,
    // such as from a monitorInfo left null, is logged and the activity is closed.
    try {
      init();
    } catch (Exception e) {
      Logger.e(e);
      finish();
    }
  }

  @Override protected void initData(Intent intent) {
    // finish does not stop this method. If initView still runs, init throws on the null
    // monitorInfo and initView catches it.
    if (intent == null) {
      finish();
    } else {
      // A serialized MonitorInfo takes precedence. The id lookup below is used only when no object
      // was passed.
      monitorInfo = (MonitorInfo) intent.getSerializableExtra("data");
      type = intent.getIntExtra("type", DEFAULT);
      if (monitorInfo == null) {
        String monitorId = intent.getStringExtra("monitorId");
        if (TextUtils.isEmpty(monitorId)) {
          finish();
        } else {
          // An id that is not found in the database also closes the screen.
          monitorInfo = MonitorDB.getMonitorById(monitorId);
          if (monitorInfo == null) {
            finish();
          }
        }
      }
    }
  }

  private void init() {
    fragments = new ArrayList<>();
    // Scan and install flows show information without the status view, then events and operations.
    // Zone and more tabs are added only for fxType 1, which gives info, event, zone, operate,
    // more; any other fxType gives info, event, operate.
    if (type == SCAN || type == INSTALL) {

      addInformationFragment(false);
      addEventFragment();
      if (monitorInfo.fxType == 1) {
        addZoneFragment();
      }
      addOperateFragment();
      if (monitorInfo.fxType == 1) {
        addMoreFragment();
      }
    } else {
      // Normal views pass isSupportArming, which decides whether the information tab shows its
      // status view. fxType 1, 2 and 0 each have their own layout, and any other fxType gets the
      // same tabs as 0. For fxType 1, customers get zone, video and more, while other users get
      // map and video.
      if (monitorInfo.fxType == 1) {
        addInformationFragment(monitorInfo.isSupportArming());
        addEventFragment();
        if (Global.userInfo.isCustomer()) {
          addZoneFragment();
          addVideoFragment();
          addMoreFragment();
        } else {
          addMapFragment();
          addVideoFragment();
        }
      } else if (monitorInfo.fxType == 2) {
        addInformationFragment(monitorInfo.isSupportArming());
        addEventFragment();
        if (!Global.userInfo.isCustomer()) {
          addMapFragment();
          addVideoFragment();
          addKonlanZoneFragment();
        } else {
          addKonlanZoneFragment();
          addVideoFragment();
          addMoreFragment();
        }
      } else if (monitorInfo.fxType == 0) {

        addInformationFragment(monitorInfo.isSupportArming());
        addEventFragment();
        addMapFragment();
        addVideoFragment();
        if (Global.userInfo.isCustomer()) {
          addMoreFragment();
        }
      } else {

        addInformationFragment(monitorInfo.isSupportArming());
        addEventFragment();
        addMapFragment();
        addVideoFragment();
        if (Global.userInfo.isCustomer()) {
          addMoreFragment();
        }
      }
    }
    // Called after every addItem and before selectTab, so the bar is built from the complete item
    // list.
    bottomNavigationBar.initialise();
    // VIDEO picks size-2 for customers or fxType 2 and size-1 otherwise. For example, fxType 0 for
    // a customer gives info, event, map, video, more: size 5, so index 3 is video.
    if (type == VIDEO) {
      int index;
      if (Global.userInfo.isCustomer()) {
        index = fragments.size() - 2;
      } else {
        index = monitorInfo.fxType == 2 ? fragments.size() - 2 : fragments.size() - 1;
      }
      bottomNavigationBar.selectTab(index, true);
      curFragment = fragments.get(index);
    } else if (type == INSTALL) {
      bottomNavigationBar.selectTab(1, true);
      curFragment = fragments.get(1);
    } else {
      bottomNavigationBar.selectTab(0, true);
      curFragment = fragments.get(0);
    }
  }

  /**
   * Zone tab built with the monitor's sn, id and fxType. The literal 1 and false are passed to
   * ZoneFragment as given.
   */
  private void addZoneFragment() {
    Fragment fragment =
        ZoneFragment.newInstance(monitorInfo.sn, monitorInfo.id, 1, false, monitorInfo.fxType);
    fragments.add(fragment);
    BottomNavigationItem item =
        new BottomNavigationItem(R.drawable.base_zone, getString(R.string.monitor_zone));
    bottomNavigationBar.addItem(item);
  }

  private void addKonlanZoneFragment() {
    KonlanZoneFragment fragment =
        KonlanZoneFragment.newInstance(monitorInfo.id);
    fragments.add(fragment);
    BottomNavigationItem item =
        new BottomNavigationItem(R.drawable.base_zone, getString(R.string.monitor_zone));
    bottomNavigationBar.addItem(item);
  }

  private void addInformationFragment(boolean isShowStatusView) {
    Fragment fragment = InformationFragment.newInstance(monitorInfo, isShowStatusView);
    fragments.add(fragment);
    BottomNavigationItem item =
        new BottomNavigationItem(R.drawable.base_ic_monitor_default,
            getString(R.string.monitor_info));
    bottomNavigationBar.addItem(item);
  }

  private void addHostFragment() {
    Fragment fragment = OptionsFragment.newInstance(monitorInfo.sn, monitorInfo.id, false, 1);
    fragments.add(fragment);
    BottomNavigationItem item =
        new BottomNavigationItem(R.drawable.base_ic_work_setting, getString(R.string.monitor_set));
    bottomNavigationBar.addItem(item);
  }

  private void addMapFragment() {
    LatLng latLng = new LatLng(monitorInfo.latitude, monitorInfo.longitude);
    Fragment fragment = MapFragment.newInstance(latLng);
    fragments.add(fragment);
    BottomNavigationItem item = new BottomNavigationItem(R.drawable.base_map_blue,
        getString(R.string.monitor_map_item));
    bottomNavigationBar.addItem(item);
  }

  private void addOperateFragment() {
    Fragment fragment = OperateFragment.newInstance(monitorInfo.id);
    fragments.add(fragment);
    BottomNavigationItem item = new BottomNavigationItem(R.drawable.base_monitor_operate,
        getString(R.string.monitor_operate_item));
    bottomNavigationBar.addItem(item);
  }

  /**
   * The fragment is obtained through getFragment by route path rather than a constructor. Only the
   * monitor id goes into the bundle.
   */
  private void addVideoFragment() {
    Bundle bundle = new Bundle();
    bundle.putString("monitorId", monitorInfo.id);
    Fragment fragment = getFragment("/engineering/fragment/YsDeviceListFragment", bundle);
    fragments.add(fragment);
    BottomNavigationItem item =
        new BottomNavigationItem(R.drawable.base_video, getString(R.string.monitor_video));
    bottomNavigationBar.addItem(item);
  }

  /**
   * Event list keyed by monitor id and name, with the "display" flag set to false.
   */
  private void addEventFragment() {
    Bundle bundle = new Bundle();
    bundle.putString("monitorId", monitorInfo.id);
    bundle.putString("monitorName", monitorInfo.monitorName);
    bundle.putBoolean("display", false);
    Fragment fragment = getFragment("/monitor/fragment/event", bundle);
    fragments.add(fragment);
    BottomNavigationItem item =
        new BottomNavigationItem(R.drawable.base_event_list, getString(R.string.monitor_event));
    bottomNavigationBar.addItem(item);
  }

  private void addMoreFragment() {
    MoreFragment moreFragment= MoreFragment.newInstance(monitorInfo);
    fragments.add(moreFragment);
    BottomNavigationItem item =
        new BottomNavigationItem(R.drawable.more_circle, getString(R.string.monitor_more));
    bottomNavigationBar.addItem(item);
  }

  /**
   * A fragment that is already added is shown again with replace, otherwise it is added.
   * curFragment is updated first, so later results reach this tab.
   */
  @Override public void onTabSelected(int position) {
    if (fragments != null) {
      curFragment = fragments.get(position);
      if (curFragment.isAdded()) {
        FragmentUtil.replaceFragment(this, R.id.fragment_main_container, curFragment);
      } else {
        FragmentUtil.addFragment(this, R.id.fragment_main_container, curFragment);
      }
    }
  }

  /**
   * Removes the fragment of the tab being left, found by the same position index.
   */
  @Override public void onTabUnselected(int position) {
    if (fragments != null) {
      Fragment fragment = fragments.get(position);
      FragmentUtil.removeFragment(this, fragment);
    }
  }

  @Override public void onTabReselected(int position) {

  }

  /**
   * The activity's own handling runs first, then the current tab's fragment receives the result.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    curFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onDestroy() {
    dismiss();
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    curFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
