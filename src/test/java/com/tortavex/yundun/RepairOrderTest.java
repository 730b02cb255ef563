/*
 * Drives the repair-order screens as an engineer account, with AppRunner moving the app and
 * StandIn.console creating orders on the server. The first test finds a new order on the waiting
 * page, accepts it, reads its state on the all page, handles it in MaintainHandleActivity and
 * checks the state again. The second test first gets a position through the attendance screen,
 * then checks the call intent, the navigation screen and the detail text. page reads a tab's list
 * straight from the pager's adapter, and selectTab switches tabs and then settles.
 */
package com.tortavex.yundun;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.component.map.NaviActivity;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.engineering.activity.MaintainHandleActivity;
import com.tortavex.yundun.engineering.activity.WorkMaintainActivity;
import com.tortavex.yundun.engineering.activity.WorkMaintainDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Repair orders: refresh, accept, handle; detail, navigation and call. */
@RunWith(RobolectricTestRunner.class)
public class RepairOrderTest {
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
        // The second test asserts an ACTION_CALL intent, and on Android that action needs this
        // permission on top of the ones AppRunner grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        // The second test sets this fixed position, so it is cleared here to keep it out of later
        // tests.
        System.clearProperty("baidu.location");
        app.close();
    }

    @Test
    public void engineerAcceptsAndHandlesAnOrder() {
        // The order exists on the server before the login, so the waiting page can fetch it.
        StandIn.console("repair 2002 后门门磁失灵");
        WorkMaintainActivity maintain = openOrders(app.toMainScreen("13800000004"));
        // Page 1 is the waiting list. The view is taken once, and the waits below poll it until
        // the fetch or the accept shows.
        View waiting = page(maintain, 1);
        app.waitFor("the order fetched", () -> AppRunner.findByText(waiting, "后门门磁失灵") != null);
        EngineeringSteps.click(app, EngineeringSteps.row(waiting, "后门门磁失灵").findViewById(R.id.btn_maintain_receive));
        // An accepted order leaves the waiting list, so its row disappearing is the sign that the
        // accept went through.
        app.waitFor("the order accepted", () -> AppRunner.findByText(waiting, "后门门磁失灵") == null);

        // Selecting the all tab settles the app before the all page's rows are read.
        selectTab(maintain, 0);
        View all = page(maintain, 0);
        View row = EngineeringSteps.row(all, "后门门磁失灵");
        assertEquals("赵工程已接单", ((TextView) row.findViewById(R.id.txv_maintaind_receivephone)).getText().toString());
        EngineeringSteps.click(app, row.findViewById(R.id.btn_maintain_handle));
        MaintainHandleActivity handle = app.waitForScreen(MaintainHandleActivity.class);
        // The option is found by its text anywhere in the handle screen and clicked before the
        // remark is typed.
        EngineeringSteps.click(app, EngineeringSteps.find(handle.getWindow().getDecorView(), "问题未解决"));
        ((EditText) handle.findViewById(R.id.et_handle_remark)).setText("门磁已更换");
        EngineeringSteps.click(app, handle.findViewById(R.id.btn_submit));
        // A successful submit finishes the handle screen, so the test waits for that before going
        // back.
        app.waitFor("the order handled", handle::isFinishing);
        MonitorSteps.returnResult(app, handle);
        // After the return, the row is found again on the all page before its state text is read.
        TextView state = EngineeringSteps.row(all, "后门门磁失灵").findViewById(R.id.txv_maintaind_receivephone);
        assertEquals("赵工程已处理", state.getText().toString());
    }

    @Test
    public void orderDetailNavigationAndCall() {
        System.setProperty("baidu.location", "30.2600,120.1500");
        StandIn.console("repair 2002 卷帘门无法布防");
        MainActivity main = app.toMainScreen("13800000004");
        // off duty the phone locates only while the attendance screen shows
        ProfileSteps.openWorkItem(app, main, "考勤");
        // The attendance screen stays open until Global reports a position, then it is finished so
        // the main screen is current again.
        app.waitFor("a position", Global::hasLocation);
        app.current().finish();
        WorkMaintainActivity maintain = openOrders(main);
        View waiting = page(maintain, 1);
        app.waitFor("the order fetched", () -> AppRunner.findByText(waiting, "卷帘门无法布防") != null);
        View row = EngineeringSteps.row(waiting, "卷帘门无法布防");

        // call the reporter (the monitor's first member)
        row.findViewById(R.id.btn_maintain_phone).performClick();
        // The phone button starts its intent directly, so it is read from the application's
        // started activities rather than waited for as a screen.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        EngineeringSteps.click(app, row.findViewById(R.id.btn_maintain_nav));
        // The navigation screen is closed at once so the list row can be clicked next.
        app.waitForScreen(NaviActivity.class).finish();

        // Clicking the row itself, not one of its buttons, opens the order's detail.
        EngineeringSteps.click(app, row);
        WorkMaintainDetailActivity detail = app.waitForScreen(WorkMaintainDetailActivity.class);
        assertTrue(AppRunner.findByText(detail.getWindow().getDecorView(), "平海路餐馆通过中心提交【故障信息】\n卷帘门无法布防") != null);
    }

    private WorkMaintainActivity openOrders(MainActivity main) {
        ProfileSteps.openWorkItem(app, main, "维修");
        return app.waitForScreen(WorkMaintainActivity.class);
    }

    /** The list of one tab (0 all, 1 waiting, 2 accepted, 3 handled). */
    private static View page(WorkMaintainActivity maintain, int tab) {
        // The tab's fragment is taken from the pager's adapter by index, so its list can be read
        // without selecting that tab.
        ViewPager pager = maintain.findViewById(R.id.viewpager_workmaintain_message);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private void selectTab(WorkMaintainActivity maintain, int tab) {
        ((TabLayout) maintain.findViewById(R.id.tablayout_workmaintain_navigation)).getTabAt(tab).select();
        app.settle();
    }
}
