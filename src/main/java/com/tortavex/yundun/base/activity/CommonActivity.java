/*
 * Generic host activity that shows a fragment chosen at runtime. initData reads the "route" and
 * "bundle" extras. initView then asks getFragment to build the fragment for that route and places
 * it in main_container.
 */
package com.tortavex.yundun.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.fragment.NotFoundFragment;

@Route(path = "/base/activity/common")
public class CommonActivity extends BaseActivity {

    private String mFragmentRoute;
    private Bundle mBundle;
    private Fragment mFragment;

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_common;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(mFragmentRoute)) {
            mFragment = getFragment(mFragmentRoute, mBundle);
        }
        // An empty route or a null lookup result shows NotFoundFragment instead, so the container
        // is never left empty.
        if (null != mFragment) {
            FragmentUtil.replaceFragment(this, R.id.main_container, mFragment);
        } else {
            Fragment notFoundFragment = NotFoundFragment.newInstance();
            FragmentUtil.replaceFragment(this, R.id.main_container, notFoundFragment);
        }
    }

    @Override
    protected void initData(Intent intent) {
        if (null != intent) {
            mFragmentRoute = intent.getStringExtra("route");
            mBundle = intent.getBundleExtra("bundle");
        }
    }
}
