/*
 * Menu screen with a back toolbar; its onClick opens the "/alarm/activity/message" route when the
 * alarm_message view is clicked.
 */
package com.tortavex.yundun.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.base.activity.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected int bindLayout() {
        return R.layout.alarm_activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("外勤功能");
    }

    @Override
    protected void initData(Intent intent) {


    }

    /**
     * Dispatches on the clicked view's id; only alarm_message starts another screen.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.alarm_message) {
            startActivity("/alarm/activity/message");
        } else if (id == R.id.patrol_auto) {

        } else if (id == R.id.patrol_self) {

        }
    }
}
