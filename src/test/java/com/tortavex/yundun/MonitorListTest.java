/*
 * Robolectric tests that drive the monitor list screens as a user would. Each test creates its own
 * hosts with StandIn.console, logs in through AppRunner, and opens a screen from the main screen's
 * work tab with MonitorSteps.openWork. It then polls with waitFor until the expected row count or
 * text appears. setUp must call StandIn.start before building AppRunner, and tearDown closes the
 * runner. The search and rows helpers read whichever tab fragment and list the ListActivity is
 * currently showing, so a tab switch changes what they see.
 */
package com.tortavex.yundun;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.monitor.activity.ListActivity;
import com.tortavex.yundun.monitor.activity.OfflineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Browse monitors (tabs, search, A-Z bar), offline monitors, arm from the list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListTest {
    /**
     * Built in setUp and closed in tearDown, so each test gets a fresh runner.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Types into the search box of the tab shown, each text right after the previous one (the
     * search takes the last change once the text has rested 100 ms).
     */
    private static void search(ListActivity list, String... texts) {
        // Lets 150 ms of real time pass first, so this call's first text is not merged into the
        // 100 ms window of any earlier change.
        MonitorSteps.pause(150);
        EditText box = null;
        // Each tab has its own fragment with its own search_view, so only the visible one is typed
        // into. If none is visible, box stays null and the setText below throws
        // NullPointerException.
        for (android.support.v4.app.Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                box = f.getView().findViewById(R.id.search_view);
            }
        }
        for (String text : texts) {
            // There is no pause between texts, so they all fall in one window and only the last
            // should be searched.
            box.setText(text);
        }
    }

    private static int rows(ListActivity list) {
        // This is the adapter's item count, or -1 while the list or its adapter is missing, so a
        // wait on == all keeps polling until the adapter is set.
        return MonitorSteps.rows(list, R.id.recycler_view);
    }

    @Test
    public void customerBrowsesSearchesAndJumpsByLetter() {
        // newMonitor returns {id, name}, and the random six-digit part of each name lets a search
        // match exactly one row.
        String[] disarmed = MonitorSteps.newMonitor(0, "LK5");
        String[] armed = MonitorSteps.newMonitor(0, "LK5");
        // Only the second host gets an arming event, so the first stays disarmed for the tab-1
        // checks below.
        StandIn.console("event arming " + armed[0]);
        MainActivity main = app.toMainScreen(MonitorSteps.CUSTOMER);
        ListActivity list = MonitorSteps.openWork(app, main, "商户管理", ListActivity.class);
        // The total is read after both hosts exist, so it counts them.
        int all = AppRunner.count("Monitor");
        app.waitFor("all monitors", () -> rows(list) == all);

        search(list, disarmed[1]);
        app.waitFor("search", () -> rows(list) == 1 && MonitorSteps.shows(list, disarmed[1]));
        search(list, "");
        app.waitFor("whole list", () -> rows(list) == all);
        // typed fast: a prefix, then at once the whole name
        search(list, "测试", disarmed[1]);
        app.waitFor("the whole name, not the prefix", () -> rows(list) == 1 && MonitorSteps.shows(list, disarmed[1]));

        // the A-Z bar: 测试商户 starts with C
        View bar = list.findViewById(R.id.side_bar_view);
        // This is the centre of band 2 out of 27 equal bands. For a 270 px tall bar: 270 × 2.5 /
        // 27 = 25 px.
        float y = bar.getHeight() * (2 + 0.5f) / 27;
        // A single ACTION_DOWN at x 5, with down and event time both now, is expected to update
        // tvTips on its own; no ACTION_UP is sent.
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("C", ((TextView) list.findViewById(R.id.tvTips)).getText().toString());

        MonitorSteps.selectTab(app, list, 1);
        // An empty dialogText means the loading dialog is gone before the rows are counted.
        app.waitFor("disarmed monitors", () -> AppRunner.dialogText().isEmpty() && rows(list) > 0);
        search(list, disarmed[1]);
        app.waitFor("the disarmed one", () -> rows(list) == 1 && MonitorSteps.shows(list, disarmed[1]));
        search(list, armed[1]);
        // Zero rows shows the armed host is absent from this tab, while the disarmed host was
        // found a step earlier.
        app.waitFor("not the armed one", () -> rows(list) == 0);
    }

    @Test
    public void armsDisarmedMonitorsFromTheList() {
        // a YunDun host (100214), then a Konlan one (100228), both disarmed
        String[][] hosts = {MonitorSteps.newMonitor(1, "A26"), MonitorSteps.newMonitor(2, "KL6")};
        // Both hosts exist before the list opens, so the first load already includes them.
        ListActivity list = MonitorSteps.openWork(app, app.toMainScreen(MonitorSteps.CUSTOMER), "商户管理", ListActivity.class);
        MonitorSteps.selectTab(app, list, 1);
        app.waitFor("disarmed monitors", () -> AppRunner.dialogText().isEmpty() && rows(list) > 0);
        for (String[] host : hosts) {
            search(list, host[1]);
            app.waitFor(host[1], () -> rows(list) == 1 && MonitorSteps.shows(list, host[1]));
            // Taps 布防 inside the host's own row. The success dialog must then appear and close,
            // and the row must leave the disarmed tab.
            MonitorSteps.tapInRow(list, host[1], "布防");
            MonitorSteps.sees(app, "操作成功");
            app.waitFor("row gone", () -> rows(list) == 0);
        }
    }

    @Test
    public void offlineMonitorsFromTheWorkTab() {
        // This account is not CUSTOMER, and no test here creates 庆春路仓库, so the single expected row
        // comes from that account's existing data.
        MainActivity main = app.toMainScreen("13800000001");
        OfflineActivity offline = MonitorSteps.openWork(app, main, "离线", OfflineActivity.class);
        app.waitFor("offline monitors", () -> MonitorSteps.shows(offline, "庆春路仓库"));
        assertEquals(1, MonitorSteps.rows(offline, R.id.recycler_view));
    }
}
