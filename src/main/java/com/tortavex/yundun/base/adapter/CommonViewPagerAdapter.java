/*
 * Serves a fixed set of fragments to a ViewPager and pairs each fragment with the title at the
 * same index of a parallel array.
 */
package com.tortavex.yundun.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CommonViewPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] pagers;

    public CommonViewPagerAdapter(FragmentManager fm,String[] titles,Fragment[] pagers){
        super(fm);
        this.titles=titles;
        this.pagers=pagers;
    }
    @Override
    public Fragment getItem(int position) {
        return pagers[position];
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone, so pagers must hold at least titles.length
        // fragments or getItem throws for the extra positions.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
