/*
 * Robolectric tests of the help screens, each starting on the main screen as one user. One test
 * opens the help centre from the last tab: a question shows its local answer, a question with a
 * web page loads its URL in the WebView, and a category lists its own questions. The other opens
 * the usage notices from the message tab and checks the URL that a notice hands to
 * WebViewActivity.
 */
package com.tortavex.yundun;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.base.activity.WebViewActivity;
import com.tortavex.yundun.help.activity.HelpActivity;
import com.tortavex.yundun.help.activity.HelpCategoryActivity;
import com.tortavex.yundun.help.activity.HelpContentActivity;
import com.tortavex.yundun.help.activity.HelpMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tortavex.yundun.ProfileSteps.shown;
import static com.tortavex.yundun.ProfileSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help centre (questions, categories, answers), usage notices from the message tab. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private AppRunner app;
    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
        main = app.toMainScreen("13800000003");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** A question shows its local answer, a web link its page; a category lists its questions. */
    @Test
    public void helpCentreAnswersQuestions() {
        AppRunner.selectTab(main, 3);
        main.findViewById(R.id.my_help).performClick();
        HelpActivity help = app.waitForScreen(HelpActivity.class);

        tap(shown(app, help, "为什么收不到消息推送？"));
        HelpContentActivity answer = app.waitForScreen(HelpContentActivity.class);
        assertTrue(((TextView) answer.findViewById(R.id.answer)).getText().toString().startsWith("1. 请确认手机已连接网络"));
        // The answer screen is finished so the help screen is on top again before the next tap.
        answer.finish();

        tap(shown(app, help, "手机权限设置（保持接警）"));
        HelpContentActivity page = app.waitForScreen(HelpContentActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The page's address comes from a string resource, and the WebView's shadow reports the
        // last URL loaded.
        assertEquals(help.getString(R.string.help_message_software_url), shadowOf(web).getLastLoadedUrl());
        page.finish();

        // A category opens its own list, whose questions open answers in the same way.
        tap(shown(app, help, "外勤"));
        HelpCategoryActivity category = app.waitForScreen(HelpCategoryActivity.class);
        tap(shown(app, category, "接警时间是怎么计算的？"));
        HelpContentActivity time = app.waitForScreen(HelpContentActivity.class);
        assertTrue(((TextView) time.findViewById(R.id.answer)).getText().toString().startsWith("接警时间是巡逻员"));
    }

    /** 使用帮助 in the message tab lists the two notices; a tap opens the notice's page. */
    @Test
    public void usageNoticesOpenTheirPage() {
        AppRunner.selectTab(main, 0);
        tap(shown(app, main, "使用帮助"));
        HelpMessageActivity notices = app.waitForScreen(HelpMessageActivity.class);
        // The first notice is only checked to be listed.
        shown(app, notices, "手机权限设置说明");
        tap(shown(app, notices, "主机安装与使用须知"));
        WebViewActivity web = app.waitForScreen(WebViewActivity.class);
        // The notice's page URL reaches WebViewActivity as the "url" extra.
        assertEquals(notices.getString(R.string.help_message_hardware_url), web.getIntent().getStringExtra("url"));
    }
}
