/*
 * Lists the questions for one help category, chosen by the id of the Category received in the
 * Intent. initData stores the Category from the "data" extra, and initView reads it for the
 * toolbar title and the question list. So initData must run first. Tapping a question forwards its
 * TextLink to the content screen in the same way as the home screen does.
 */
package com.tortavex.yundun.help.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;

import com.tortavex.widget.TextLink;
import com.tortavex.widget.TextLinkRecyclerView;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.help.Category;
import com.tortavex.yundun.help.R;

import java.util.ArrayList;

/**
 * 问题类型类别
 */
@Route(path = "/help/activity/category")
public class HelpCategoryActivity extends BaseActivity {

    private TextLinkRecyclerView rvProblem;

    /**
     * Set only in initData; if the Intent is null or has no "data" extra it stays null, and
     * initView would then fail on getTitle().
     */
    private Category category;

    @Override
    protected int bindLayout() {
        return R.layout.help_activity_category;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(category.getTitle());

        rvProblem = findViewById(R.id.text_link_recycler_view);

        rvProblem.setOnItemClickListener((view, position, link) -> {
            startActivityWithSerializable("/help/activity/content","data",link, false);
        });
        ArrayList<TextLink> links = new ArrayList<>();
        // Ids come from HelpActivity.goCategory: 1 alarm, 2 account, 3 contacts, 4 engineering;
        // any other id leaves the list empty.
        switch (category.getId()) {
            case 1:
                // Every link here is a route path rather than a URL, so the content screen shows
                // the local answer matched by the link's text; each text must have a branch in
                // HelpContentActivity.loadContent.
                links.add(new TextLink(getString(R.string.help_alarm_does_not_receive), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_alarm_receive_time), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_alarm_exists_why), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_alarm_receive_sync), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_message_circle), "/help/activity/content"));
                break;
            case 2:
                links.add(new TextLink(getString(R.string.help_account_login_failed), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_account_wrong), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_account_change_password), "/help/activity/content"));
                break;
            case 3:
                links.add(new TextLink(getString(R.string.help_contacts_add), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_contacts_edit), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_contacts_permission), "/help/activity/content"));
                break;
            case 4:
                links.add(new TextLink(getString(R.string.help_engineering_add_again), "/help/activity/content"));
                links.add(new TextLink(getString(R.string.help_engineering_upload_failed), "/help/activity/content"));
                break;
            default:
                break;
        }
        rvProblem.setTextLinks(links);

    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            category = (Category) intent.getSerializableExtra("data");
        }
    }
}
