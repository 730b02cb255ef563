/*
 * Hosts three PatrolFragment tabs, built for statuses 0, 1 and -1, under a tab layout bound to a
 * view pager, plus toolbar actions for the auto patrol map and the search screen. initData builds
 * the titles and fragments, and initView hands both arrays to CommonViewPagerAdapter, so initView
 * relies on initData having run first. A PatrolInfo event on RxBus with success set reloads the
 * first tab. An OK result for GPS_REQUEST_CODE notifies the third tab.
 */
package com.tortavex.yundun.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.tortavex.component.map.LatLng;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.PatrolInfo;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.fragment.PatrolFragment;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.base.adapter.CommonViewPagerAdapter;

public class PatrolSelfActivity extends BaseActivity {

    /**
     * These values go to PatrolFragment.newInstance, and their order in mFragments fixes which tab
     * index the RxBus and activity-result handlers reach.
     */
    private static final int PATROL_STATUS_NO = 0;
    private static final int PATROL_STATUS_YES = 1;
    private static final int PATROL_STATUS_NO_GPS = -1;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    private String[] mTitles;
    private PatrolFragment[] mFragments;

    /**
     * Only an OK result carrying this request code reaches mFragments[2].
     */
    public int GPS_REQUEST_CODE = 10013;



    @Override
    protected int bindLayout() {
        return R.layout.alarm_patrol_activity_self;
    }

    @Override
    protected void initData(Intent intent) {

            mTitles = getResources().getStringArray(R.array.alarm_patrol_title_array);
            mFragments = new PatrolFragment[]{
                    PatrolFragment.newInstance(PATROL_STATUS_NO),
                    PatrolFragment.newInstance(PATROL_STATUS_YES),
                    PatrolFragment.newInstance(PATROL_STATUS_NO_GPS)};

            addDisposable(
                    RxBus.getInstance().toObservable(PatrolInfo.class)
                         .observeOn(AppSchedulers.main())
                         .subscribe(info -> {
                             // Index 0 is the status-0 fragment, so a successful patrol event
                             // reloads that list; events without success are ignored.
                             if (info.success){
                                 mFragments[0].refresh();
                             }
                         })
            );

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setToolbarWithBack("手动巡更");

        mViewPager = findViewById(R.id.patrol_self_viewPager);
        final CommonViewPagerAdapter adapter =
                new CommonViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        mViewPager.setAdapter(adapter);

        mTabLayout = findViewById(R.id.patrol_self_tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm_patrol_self_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.btn_patrol_map:
                 Bundle args = new Bundle();
                 args.putString("title", "自动巡更");
                 args.putBoolean("IsLocation", true);
                 // The latlng extra is added only when a location exists; otherwise the auto
                 // screen gets just the title and IsLocation.
                 if (Global.hasLocation()){
                     args.putSerializable("latlng", new LatLng(Global.lastLocation.getLatitude(),
                             Global.lastLocation.getLongitude()));
                 }
                 startActivity("/patrol/activity/auto", args, true);
                 break;
            case R.id.btn_patrol_search:
                startActivity("/patrol/activity/search");
                break;
        }

        // Returning true for every item, including ones not matched above, marks any selection as
        // handled.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == RESULT_OK && requestCode == GPS_REQUEST_CODE){
             // Index 2 is the status -1 fragment, the tab whose items need GPS collection.
             mFragments[2].gpsCollectionResult();
        }
    }
}
