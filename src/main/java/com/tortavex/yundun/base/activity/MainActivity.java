/*
 * Hosts the four bottom tabs (message, work, contacts, my) and a status tip bar. initData must
 * fill fragments before initView runs, because both the default fragment and every tab switch look
 * fragments up by tab position. Network changes arrive over RxBus and are stored in the static
 * sNetworkInfo. showStatusTips runs on resume, on a network change and on a tab change, and picks
 * a tip from that network state and the global user info. onResume also requests the fine location
 * permission and checks for updates.
 */
package com.tortavex.yundun.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.navigationbar.BottomNavigationBar;
import com.tortavex.component.navigationbar.BottomNavigationItem;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.NetworkInfo;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/base/activity/main")
public class MainActivity extends UpdateActivity {
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Indexed by tab position, in the order initData adds them, which must match the order of the
     * navigation items.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The last selected tab; showStatusTips hides the tip bar while this is the final tab.
     */
    private int currentSelectedPosition = 0;
    private static final int ACCESS_FINE_LOCATION_CODE = 1;
    private String requestPermission = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Permission results with this code are forwarded to the fragment at index 1, the work tab.
     */
    public static final int REQUEST_CODE_CAMERA = 1000;

    LinearLayout mTipsContainer;
    TextView mTipsTextView;

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbar(getString(R.string.base_bottom_navigation_item_message));

        mTipsContainer = findViewById(R.id.tips_container);
        mTipsTextView = findViewById(R.id.text_view_tips);
        initNavigationBar();
        setDefaultFragment();
    }

    @Override
    protected void asyncLoadData() {
        super.asyncLoadData();
        // The subscription starts after the superclass load, and addDisposable ties it to the
        // activity's disposables.
        initSubscription();
    }

    /**
     * Static, so the last network state persists across MainActivity instances.
     */
    private static NetworkInfo sNetworkInfo;
    private void initSubscription() {
        addDisposable(
                RxBus.getInstance()
                        .toObservable(NetworkInfo.class)
                        .observeOn(AppSchedulers.main())
                        .subscribe(this::onNetworkChanged)
        );
    }

    protected void onNetworkChanged(NetworkInfo info) {
        sNetworkInfo = info;
        // Passes true, but the tip still hides when the last tab is selected.
        showStatusTips(true);
    }

    private void initNavigationBar() {
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar_container);
        BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(R.drawable.base_ic_nav_message_active, getString(R.string.base_bottom_navigation_item_message));
        bottomNavigationItem.setInactiveIconResource(R.drawable.base_ic_nav_message_inactive);

        BottomNavigationItem bottomNavigationItem2 = new BottomNavigationItem(R.drawable.base_ic_nav_work_active, getString(R.string.base_bottom_navigation_item_work));
        bottomNavigationItem2.setInactiveIconResource(R.drawable.base_ic_nav_work_inactive);

        BottomNavigationItem bottomNavigationItem3 = new BottomNavigationItem(R.drawable.base_ic_nav_contacts_active, getString(R.string.base_bottom_navigation_item_contacts));
        bottomNavigationItem3.setInactiveIconResource(R.drawable.base_ic_nav_contacts_inactive);

        BottomNavigationItem bottomNavigationItem4 = new BottomNavigationItem(R.drawable.base_ic_nav_my_active, getString(R.string.base_bottom_navigation_item_my));
        bottomNavigationItem4.setInactiveIconResource(R.drawable.base_ic_nav_my_inactive);

        // The order of these calls fixes tab positions 0 to 3, which must line up with the
        // fragments list.
        bottomNavigationBar.addItem(bottomNavigationItem)
                .addItem(bottomNavigationItem2)
                .addItem(bottomNavigationItem3)
                .addItem(bottomNavigationItem4)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                currentSelectedPosition = position;
                Fragment fragment = fragments.get(position);
                // The tip bar is hidden on the last tab and re-evaluated on every other tab.
                showStatusTips(position != fragments.size() - 1);
                // A fragment that is already added is shown again with replace; otherwise it is
                // added to the container.
                if (fragment.isAdded()) {
                    FragmentUtil.replaceFragment(MainActivity.this, R.id.fragment_main_container, fragment);
                } else {
                    FragmentUtil.addFragment(MainActivity.this, R.id.fragment_main_container, fragment);
                }
            }

            @Override
            public void onTabUnselected(int position) {
                // Removes the fragment of the tab being left.
                if (fragments != null) {
                    FragmentUtil.removeFragment(MainActivity.this, fragments.get(position));
                }
            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        // The order must match the navigation items; the last three fragments come from router
        // paths through getFragment.
        fragments.add(MessageFragment.newInstance());
        fragments.add(getFragment("/base/fragment/work"));
        fragments.add(getFragment("/contacts/fragment/ContactsFragment"));
        fragments.add(getFragment("/my/fragment"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location permission is requested on every resume, then the tips are refreshed and an
        // update check runs.
        PermissionUtil.requestPermission(this, ACCESS_FINE_LOCATION_CODE, requestPermission, null);
        showStatusTips(true);
        checkUpdate();
    }

    private void showStatusTips(boolean show) {
        // Priority order: hide when asked to or on the last tab; then the network warning; then
        // the auto patrol tip for users whose work flag is 1; otherwise the off-duty tip for
        // patrol or engineering roles. For example, on tab 1 with sNetworkInfo.type equal to -1,
        // the network warning wins whatever the user's work state.
        if(!show || currentSelectedPosition == fragments.size() - 1) {
            mTipsContainer.setVisibility(View.GONE);
        } else if (sNetworkInfo != null && sNetworkInfo.type == -1) {
            mTipsContainer.setVisibility(View.VISIBLE);
            mTipsTextView.setText("网络异常，请检查网络设置");
            // Tapping the network tip opens the system settings, and a toast repeats the message
            // every time this branch runs.
            mTipsContainer.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_SETTINGS)));
            Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
        } else if(Global.userInfo.getWork() == 1) {
            if(Global.userInfo.state == 1) {
                mTipsContainer.setVisibility(View.VISIBLE);
                mTipsContainer.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "自动巡更");
                    bundle.putBoolean("IsLocation", true);
                    // The last location is passed only when one exists, so the auto patrol screen
                    // may receive no latlng.
                    if (Global.hasLocation())
                        bundle.putSerializable("latlng", new LatLng(Global.lastLocation.getLatitude(), Global.lastLocation.getLongitude()));
                    startActivity("/patrol/activity/auto", bundle, false);
                });
                mTipsTextView.setText("当前处于自动巡更状态，比较耗电");
            } else {
                mTipsContainer.setVisibility(View.GONE);
            }
        } else {
            List<Integer> rids = Global.userInfo.getRole();
            // With no role list the method returns early, leaving the tip bar's visibility
            // unchanged.
            if(rids == null) return;
            if(rids.contains(UserInfo.ROLE_PATROL) || rids.contains(UserInfo.ROLE_ENGINEERING)) {
                mTipsContainer.setVisibility(View.VISIBLE);
                mTipsContainer.setOnClickListener(v -> startActivity("/my/activity/attendance"));
                mTipsTextView.setText("当前处于下班状态，将无法接收到信息。");
            } else {
                mTipsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Camera results go to the work fragment at index 1; every other request code is
            // handled as the location request.
            fragments.get(1).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            PermissionUtil.requestPermissionsResult(this, ACCESS_FINE_LOCATION_CODE, permissions, grantResults, null);
        }
    }

    private void setDefaultFragment() {
        FragmentUtil.replaceFragment(this, R.id.fragment_main_container, fragments.get(0));
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of finishing, so this activity stays
        // alive.
        moveTaskToBack(false);
    }
}
