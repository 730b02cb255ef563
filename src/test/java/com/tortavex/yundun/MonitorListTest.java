package com.tortavex.yundun;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.component.navigationbar.BottomNavigationBar;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.monitor.activity.ListActivity;
import com.tortavex.yundun.monitor.activity.OfflineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J25 browse monitors (tabs, search, A-Z bar), J26 offline monitors, J27 arm from the list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorListTest {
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

    @Test
    public void customerBrowsesSearchesAndJumpsByLetter() {
        MainActivity main = app.toMainScreen("13800000005");
        ListActivity list = MonitorSteps.openWork(app, main, "商户管理", ListActivity.class);
        // the customer's own monitors: 湖滨便利店 (H), 武林广场银行 (W), 延安路金店 (Y)
        app.waitFor("all monitors", () -> MonitorSteps.rows(list, R.id.recycler_view) == 3);

        ((EditText) list.findViewById(R.id.search_view)).setText("金店");
        app.waitFor("search", () -> MonitorSteps.rows(list, R.id.recycler_view) == 1);
        assertTrue(MonitorSteps.shows(list, "延安路金店"));
        MonitorSteps.pause(150); // the search takes the first change of each 100 ms
        ((EditText) list.findViewById(R.id.search_view)).setText("");
        app.waitFor("whole list", () -> MonitorSteps.rows(list, R.id.recycler_view) == 3);

        View bar = list.findViewById(R.id.side_bar_view);
        float y = bar.getHeight() * (24 + 0.5f) / 27; // "Y"
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("Y", ((TextView) list.findViewById(R.id.tvTips)).getText().toString());

        StandIn.console("event disarming 2003");
        ((BottomNavigationBar) list.findViewById(R.id.bottom_navigation_bar_container)).selectTab(1, true);
        app.waitFor("disarmed monitors", () -> MonitorSteps.shows(list, "延安路金店")
                && !MonitorSteps.shows(list, "湖滨便利店"));
    }

    @Test
    public void armsDisarmedMonitorsFromTheList() {
        StandIn.console("event disarming 2003");
        StandIn.console("event disarming 2005");
        ListActivity list = MonitorSteps.openWork(app, app.toMainScreen("13800000005"), "商户管理", ListActivity.class);
        ((BottomNavigationBar) list.findViewById(R.id.bottom_navigation_bar_container)).selectTab(1, true);
        app.waitFor("disarmed monitors", () -> MonitorSteps.shows(list, "延安路金店") && MonitorSteps.shows(list, "武林广场银行"));

        // a YunDun host (100214), then a Konlan one (100228)
        for (String name : new String[]{"延安路金店", "武林广场银行"}) {
            MonitorSteps.tapInRow(list, name, "布防");
            MonitorSteps.waitForDialog(app, "操作成功");
            app.waitFor("row gone", () -> !MonitorSteps.shows(list, name));
            app.waitFor("the dialog to close", () -> AppRunner.dialogText().isEmpty());
        }
    }

    @Test
    public void offlineMonitorsFromTheWorkTab() {
        MainActivity main = app.toMainScreen("13800000001");
        OfflineActivity offline = MonitorSteps.openWork(app, main, "离线", OfflineActivity.class);
        app.waitFor("offline monitors", () -> MonitorSteps.shows(offline, "庆春路仓库"));
        assertEquals(1, MonitorSteps.rows(offline, R.id.recycler_view));
    }
}
