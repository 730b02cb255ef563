/*
 * Shows the answer to one help question, given as a TextLink in the "data" extra. If the link is
 * an http or https URL, the page is loaded in a WebView. Otherwise the answer is looked up from
 * string resources by matching the link's text and shown as HTML in a TextView. Only one of the
 * two views is made visible. A feedback button opens the feedback screen in either case.
 */
package com.tortavex.yundun.help.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.widget.TextLink;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.help.R;

/**
 * 解决方案
 */
@Route(path = "/help/activity/content")
public class HelpContentActivity extends BaseActivity {

    WebView mWebView;

    TextView title;

    TextView tvAnswer;

    TextView btnFeedback;

    LinearLayout answerContainer;

    /**
     * Filled by initData and read in initView, so initData must have run first for either branch
     * to work.
     */
    private TextLink textLink;


    @Override
    protected int bindLayout() {
        return R.layout.help_activity_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("常见问题");

        mWebView = findViewById(R.id.webView);
        title = findViewById(R.id.title);
        tvAnswer = findViewById(R.id.answer);
        btnFeedback = findViewById(R.id.btnFeedback);
        answerContainer = findViewById(R.id.answer_container);

        // A link of "/help/activity/content" fails both prefix checks and goes to loadContent; an
        // empty link also goes there.
        if (!TextUtils.isEmpty(textLink.getLink()) && (textLink.getLink().startsWith("http://") || textLink.getLink().startsWith("https://"))) {
            loadWeb();
        } else {
            loadContent();
        }

        btnFeedback.setOnClickListener(view -> {
            startActivity("/my/activity/feedback",false);
        });
    }


    /**
     * Hides the text answer, configures the WebView, then starts the load; the loading indicator
     * opened here is closed by dismiss() in onPageFinished.
     */
    private void loadWeb() {
        answerContainer.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true); //设置可以支持缩放
        webSetting.setBuiltInZoomControls(true); //设置出现缩放工具
        webSetting.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
        // network only when none exists.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for each finished page, so it also runs after in-page navigation, not
                // only for the first load.
                dismiss();
            }
        });

        // The URL load is passed as a callback to loading() and is not called directly here.
        loading("加载中...", () -> mWebView.loadUrl(textLink.getLink()));
    }

    /**
     * Shows the question title and its answer, choosing the answer by comparing the link's display
     * text with each question string, so the text must match a resource exactly.
     */
    private void loadContent() {
        answerContainer.setVisibility(View.VISIBLE);
        title.setText(textLink.getText());
        mWebView.setVisibility(View.GONE);

        // Stays empty when no question string matches, which leaves the answer view blank.
        String answer = "";
        if (textLink.getText().equals(getString(R.string.help_does_not_receive_message))) {
            answer = getString(R.string.help_does_not_receive_message_answer);
        } else if (textLink.getText().equals(getString(R.string.help_does_not_sound_when_message))) {
            answer = getString(R.string.help_does_not_sound_when_message_answer);
        } else if (textLink.getText().equals(getString(R.string.help_message_circle))) {
            answer = getString(R.string.help_message_circle_answer);
        } else if (textLink.getText().equals(getString(R.string.help_xiao_mi_band_set))) {
            answer = getString(R.string.help_xiao_mi_band_set_answer);
        } else if (textLink.getText().equals(getString(R.string.help_alarm_does_not_receive))) {
            answer = getString(R.string.help_alarm_does_not_receive_answer);
        } else if (textLink.getText().equals(getString(R.string.help_alarm_exists_why))) {
            answer = getString(R.string.help_alarm_exists_why_answer);
        } else if (textLink.getText().equals(getString(R.string.help_alarm_receive_sync))) {
            answer = getString(R.string.help_alarm_receive_sync_answer);
        } else if (textLink.getText().equals(getString(R.string.help_alarm_receive_time))) {
            answer = getString(R.string.help_alarm_receive_time_answer);
        } else if (textLink.getText().equals(getString(R.string.help_account_login_failed))) {
            answer = getString(R.string.help_account_login_failed_answer);
        } else if (textLink.getText().equals(getString(R.string.help_account_wrong))) {
            answer = getString(R.string.help_account_wrong_answer);
        } else if (textLink.getText().equals(getString(R.string.help_account_change_password))) {
            answer = getString(R.string.help_account_change_password_answer);
        } else if (textLink.getText().equals(getString(R.string.help_contacts_add))) {
            answer = getString(R.string.help_contacts_add_answer);
        } else if (textLink.getText().equals(getString(R.string.help_contacts_edit))) {
            answer = getString(R.string.help_contacts_edit_answer);
        } else if (textLink.getText().equals(getString(R.string.help_contacts_permission))) {
            answer = getString(R.string.help_contacts_permission_answer);
        } else if (textLink.getText().equals(getString(R.string.help_engineering_add_again))) {
            answer = getString(R.string.help_engineering_add_again_answer);
        } else if (textLink.getText().equals(getString(R.string.help_engineering_upload_failed))) {
            answer = getString(R.string.help_engineering_upload_failed_answer);
        }
        // Each "%n" becomes two HTML line breaks, so "A%nB" renders as A, a blank line, then B.
        tvAnswer.setText(Html.fromHtml(answer.replace("%n", "<br /><br />")));
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            textLink = (TextLink) intent.getSerializableExtra("data");
        }
    }
}
