/*
 * Shows maintenance orders in four swipeable tabs. initData loads the tab titles from a string
 * array and creates one WorkMaintainFragment per state value: -1, 0, 1 and 2. initView binds those
 * lists to a MsgViewPagerAdapter and links the TabLayout to the pager.
 */
package com.tortavex.yundun.engineering.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.base.adapter.MsgViewPagerAdapter;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.fragment.WorkMaintainFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/engineering/activity/maintain")
public class WorkMaintainActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * These lists are handed to the adapter in initView. initData later replaces titles with a new
     * list and appends to fragments.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.engineering_activity_maintain;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        //实例化TabLayout
        tabLayout = findViewById(R.id.tablayout_workmaintain_navigation);
        //设置TabLayout的对齐方式
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //使用自定义Adapter

        MsgViewPagerAdapter viewPagerAdapter = new MsgViewPagerAdapter(getSupportFragmentManager(),
                titles, fragments);
        viewPager = findViewById(R.id.viewpager_workmaintain_message);

        viewPager.setAdapter(viewPagerAdapter);
        // Index 1 opens the tab whose fragment was created with state 0.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tab labels are taken from the adapter once the pager has it.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Intent intent) {
        //标签名称
        titles = Arrays.asList(getResources().getStringArray(R.array.engineering_maintain_state_array));
        // The order here is the tab order, so it must line up with the entries of
        // engineering_maintain_state_array.
        fragments.add(WorkMaintainFragment.newInstance(-1));
        fragments.add(WorkMaintainFragment.newInstance(0));
        fragments.add(WorkMaintainFragment.newInstance(1));
        fragments.add(WorkMaintainFragment.newInstance(2));
    }
}
