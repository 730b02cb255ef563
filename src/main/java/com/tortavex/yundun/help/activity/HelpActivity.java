/*
 * Help centre home screen: it lists common questions and has four category entries. Tapping a
 * question passes its TextLink to the content screen. A category entry sends a Category, whose id
 * and title drive what the category screen lists. Both hand-offs go through
 * startActivityWithSerializable under the "data" key, which the target screens read back in
 * initData.
 */
package com.tortavex.yundun.help.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavex.widget.TextLink;
import com.tortavex.widget.TextLinkRecyclerView;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.help.Category;
import com.tortavex.yundun.help.R;

import java.util.ArrayList;

/**
 * 帮助中心
 */
@Route(path = "/help/activity/main")
public class HelpActivity extends BaseActivity {

    private TextLinkRecyclerView problem;

    @Override
    protected int bindLayout() {
        return R.layout.help_activity_help;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        problem = findViewById(R.id.text_link_recycler_view);
        // Each tapped TextLink is sent whole; the content screen chooses between a web page and a
        // local answer from its link and text.
        problem.setOnItemClickListener((view, position, link) -> {
            startActivityWithSerializable("/help/activity/content","data",link,false);

        });

        ArrayList<TextLink> links = new ArrayList<>();
        links.add(new TextLink(getString(R.string.help_permission), getString(R.string.help_message_software_url)));
        links.add(new TextLink(getString(R.string.help_does_not_receive_message), "/help/activity/content"));
        links.add(new TextLink(getString(R.string.help_does_not_sound_when_message), "/help/activity/content"));
        links.add(new TextLink(getString(R.string.help_message_circle), "/help/activity/content"));
        links.add(new TextLink(getString(R.string.help_xiao_mi_band_set), "/help/activity/content"));
        problem.setTextLinks(links);

    }

    @Override
    protected void initData(Intent intent) {

    }

    /**
     * These handlers take a View so that they fit the android:onClick handler signature; the ids 1
     * to 4 must match the switch cases in HelpCategoryActivity.
     */
    public void goAlarmCategory(View view) {
        goCategory("外勤", 1);
    }

    public void goAccountCategory(View view) {
        goCategory("账号", 2);
    }

    public void goContactsCategory(View view) {
        goCategory("联系人", 3);
    }

    public void goEngineeringCategory(View view) {
        goCategory("工程", 4);
    }

    private void goCategory(String title, int id) {
        Category category = new Category();
        category.setId(id);
        category.setTitle(title);
        startActivityWithSerializable("/help/activity/category","data",category, false);
    }
}
