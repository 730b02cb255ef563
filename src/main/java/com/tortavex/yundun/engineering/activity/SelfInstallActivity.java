/*
 * Lists installable device kinds through DeviceAdapter and opens the add screen for the tapped
 * kind, using the same numbering as ScanActivity: 1, 0 and 2 map to the three add screens.
 */
package com.tortavex.yundun.engineering.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.adapter.DeviceAdapter;

@Route(path = "/engineering/activity/SelfInstallActivity")
public class SelfInstallActivity extends BaseActivity implements OnItemClickListener<Integer> {
    private RecyclerView rvDevice;
    private DeviceAdapter adapter;

    @Override
    protected int bindLayout() {
        return R.layout.engineering_activity_self_install;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvDevice = findViewById(R.id.recycler_view);

        // The activity is both the adapter's context and its click listener, so taps arrive at
        // onItemClick with the item's Integer value.
        adapter = new DeviceAdapter(this);
        adapter.setOnItemClickListener(this);
        rvDevice.setAdapter(adapter);
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    public void onItemClick(View view, int position, Integer item) {
        // No bundle is passed, so the add screen starts without a scanned serial; values other
        // than 0, 1 and 2 do nothing.
        if (item.intValue() == 1) {
            startActivity("/monitor/activity/YunDunAddActivity", null, true);
        } else if (item.intValue() == 0) {
            startActivity("/monitor/activity/LionKingAddActivity", null, true);
        } else if (item.intValue() == 2) {
            startActivity("/monitor/activity/KonlanAddActivity", null, true);
        }
    }
}
