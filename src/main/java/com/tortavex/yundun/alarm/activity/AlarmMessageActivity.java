/*
 * Shows alarm messages in three tabs, one AlarmFragment per status, inside a ViewPager. initData
 * fills the titles and fragments and subscribes to RxBus; initView reads them to build the pager
 * adapter. AlarmMessage and AlarmHandleResult events dismiss the progress UI and refresh the
 * visible tab, or show an error. On start, the stored message counts are corrected on the IO
 * scheduler.
 */
package com.tortavex.yundun.alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.fxapi.result.AlarmHandleResult;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.fragment.AlarmFragment;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.base.adapter.MsgViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/alarm/activity/message")
public class AlarmMessageActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<String> mTitles;
    /**
     * Created eagerly so the same list is filled in initData and handed to the pager adapter.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.alarm_activity_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getResources().getString(R.string.alarm_message));
        mTabLayout = findViewById(R.id.tab_layout_message);
        MsgViewPagerAdapter mAdapter = new MsgViewPagerAdapter(getSupportFragmentManager(), mTitles, mFragments);
        mViewPager = findViewById(R.id.view_pager_message);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData(Intent intent) {
        mTitles = Arrays.asList(getResources().getStringArray(R.array.alarm_title_array));
        // The order here is the page order, and the titles array labels these pages in the same
        // order.
        mFragments.add(AlarmFragment.newInstance(AlarmMessage.ALARM_MESSAGE_ALL));
        mFragments.add(AlarmFragment.newInstance(AlarmMessage.ALARM_MESSAGE_RECEIVED));
        mFragments.add(AlarmFragment.newInstance(AlarmMessage.ALARM_MESSAGE_FINISH));
        initSubscription();
        fixAlarmMessageCount();
    }

    private void fixAlarmMessageCount() {
        // The "fix" value only triggers the work; AlarmDB.fixAlarmMessageCount runs on the IO
        // scheduler.
        RxObservable.just("fix")
                .observeOn(AppSchedulers.io())
                .subscribe((value) -> AlarmDB.fixAlarmMessageCount());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initSubscription() {
        // An error is shown only for a failed message that carries no monitorid; any other message
        // dismisses the progress UI and refreshes the current page.
        addDisposable(RxBus.getInstance().toObservable(AlarmMessage.class).observeOn(AppSchedulers.main()).subscribe((message) -> {
            if (!message.ok && TextUtils.isEmpty(message.monitorid)) {
                showError(message.msg);
            } else {
                dismiss();
                refreshFragment();
            }
        }));

        addDisposable(RxBus.getInstance().toObservable(AlarmHandleResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleAlarmResult)
        );
    }

    /**
     * Success dismisses and refreshes the current page; failure shows the server message.
     */
    private void handleAlarmResult(AlarmHandleResult result) {
        if (result.ok) {
            dismiss();
            refreshFragment();
        } else {
            showError(result.msg);
        }
    }

    /**
     * Only the visible page is refreshed; the cast requires every page to be an AlarmFragment,
     * which initData guarantees.
     */
    private void refreshFragment() {
        ((AlarmFragment) mFragments.get(mViewPager.getCurrentItem())).notifyAllMessage();
    }
}
