/*
 * Help message list built locally: it creates two notices, for software and for hardware, from
 * string resources and gives them to HelpMessageAdapter in a vertical RecyclerView. Tapping a
 * notice opens the shared web screen with the notice's url and title in a Bundle.
 */
package com.tortavex.yundun.help.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.NoticeInfo;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.help.R;
import com.tortavex.yundun.help.adapter.HelpMessageAdapter;

import java.util.ArrayList;
import java.util.Date;

@Route(path = "/help/activity/HelpMessageActivity")
public class HelpMessageActivity extends BaseActivity {
    private RecyclerView rvMessage;

    private HelpMessageAdapter mAdapter;


    @Override
    protected int bindLayout() {
        return R.layout.help_activity_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvMessage = findViewById(R.id.recycler_view);
        rvMessage.setItemAnimator(new DefaultItemAnimator());
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HelpMessageAdapter(this);
        // The web screen gets only url and title; the notice's content and sendtime are not passed
        // on.
        mAdapter.setOnItemClickListener((view, position, item) -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", item.url);
            bundle.putString("title", item.title);
            startActivity("/base/activity/web",bundle, false);

        });
        rvMessage.setAdapter(mAdapter);

        // The notices are fixed and not fetched; their order here is the order shown.
        ArrayList<NoticeInfo> notices = new ArrayList<>();
        NoticeInfo softwareInfo = new NoticeInfo();
        softwareInfo.content = getString(R.string.help_message_software_content);
        // Both notices are stamped with the moment the screen is built, formatted as "yyyy-MM-dd
        // HH:mm:ss", so the time shown changes each time the screen opens.
        softwareInfo.sendtime = DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss");
        softwareInfo.title = getString(R.string.help_message_software_title);
        softwareInfo.url = getString(R.string.help_message_software_url);
        notices.add(softwareInfo);
        NoticeInfo hardwareInfo = new NoticeInfo();
        hardwareInfo.content = getString(R.string.help_message_hardware_content);
        hardwareInfo.sendtime = DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss");
        hardwareInfo.title = getString(R.string.help_message_hardware_title);
        hardwareInfo.url = getString(R.string.help_message_hardware_url);
        notices.add(hardwareInfo);

        // Called after the adapter is attached, so the list fills as soon as the data is set.
        mAdapter.setNoticeInfos(notices);
    }

    @Override
    protected void initData(Intent intent) {

    }
}
