/*
 * Tests of arming, disarming and the PGM output from OperateActivity, which the operate helper
 * reaches through the detail screen's operate menu item. That helper returns only after the status
 * query's dialog text is gone, so each test starts from the host's queried state. Results are
 * checked in the command's success dialog and, for arming and PGM, again in the events tab of
 * ManageActivity. The last test reaches the detail screen by scanning a QR code as another account
 * and expects the arm button to be refused.
 */
package com.tortavex.yundun;

import android.widget.TextView;

import com.tortavex.yundun.monitor.activity.ManageActivity;
import com.tortavex.yundun.monitor.activity.OperateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Arm / disarm from the operate screen, the status query and the PGM release. */
@RunWith(RobolectricTestRunner.class)
public class MonitorOperateTest {
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        // Clears the frame set by showQrCode, so later tests do not see it.
        System.clearProperty("qrcode.frame");
        app.close();
    }

    private OperateActivity operate(String mobile, String name) {
        ManageActivity manage = MonitorSteps.openMonitor(app, mobile, name);
        MonitorSteps.menu(app, manage, R.id.operate);
        OperateActivity operate = app.waitForScreen(OperateActivity.class);
        // Waits only for the query's own text to leave, so another dialog still showing does not
        // block the wait.
        app.waitFor("host status", () -> !AppRunner.dialogText().contains("正在查询主机状态"));
        return operate;
    }

    @Test
    public void customerArmsAYunDunHostAndReleasesPgm() {
        OperateActivity operate = operate(MonitorSteps.CUSTOMER, MonitorSteps.newMonitor(1, "A25")[1]);
        // Reads 在线 once the status query has returned.
        assertEquals("在线", ((TextView) operate.findViewById(R.id.tvOnlineStatus)).getText().toString());
        // no PGM names at the host: the plain labels
        assertEquals("PGM1", ((TextView) operate.findViewById(R.id.btn_pgm_1)).getText().toString());

        operate.findViewById(R.id.btn_arming).performClick();
        // the command's reply, then the host's arming report (push 300117)
        MonitorSteps.waitForDialog(app, "布防成功");
        // Waiting for the close means the next dialog clickInDialog finds is the PGM confirmation.
        app.waitFor("the dialog to close", () -> AppRunner.dialogText().isEmpty());

        operate.findViewById(R.id.btn_pgm_1).performClick();
        app.clickInDialog("确定");
        // Finishing the operate screen must bring manage back as the current screen.
        operate.finish();
        ManageActivity manage = app.waitForScreen(ManageActivity.class);
        MonitorSteps.selectTab(app, manage, 1);
        app.waitFor("the host's events", () -> MonitorSteps.shows(manage, "PGM操作") && MonitorSteps.shows(manage, "手机布防"));
    }

    @Test
    public void customerDisarmsALionKingHost() {
        String[] host = MonitorSteps.newMonitor(0, "LK5");
        // The host is armed first through the console, so the disarm has a state to change.
        StandIn.console("event arming " + host[0]);
        OperateActivity operate = operate(MonitorSteps.CUSTOMER, host[1]);
        operate.findViewById(R.id.btn_disarming).performClick();
        MonitorSteps.waitForDialog(app, "撤防成功");
        app.waitFor("the dialog to close", () -> AppRunner.dialogText().isEmpty());
        // After the disarm, the disarm button's text must be white.
        assertEquals(android.graphics.Color.WHITE, ((TextView) operate.findViewById(R.id.btn_disarming)).getCurrentTextColor());
    }

    @Test
    public void onlyTheCustomerMayOperate() {
        // The camera permission is granted before the scan screen opens from 扫码安装.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA);
        // the engineer scans a host that is already installed: its detail screen opens
        MonitorSteps.showQrCode("A2000001 ABCDEF");
        // An account other than CUSTOMER; for an already installed host, 扫码安装 opens its detail
        // screen directly.
        ManageActivity manage = MonitorSteps.openWork(app, app.toMainScreen("13800000004"), "扫码安装", ManageActivity.class);
        MonitorSteps.selectTab(app, manage, 3);
        app.waitFor("host status", () -> !AppRunner.dialogText().contains("正在查询主机状态"));
        manage.findViewById(R.id.btn_arming).performClick();
        // Checked right after the click with no wait, so the refusal must show at once.
        assertTrue(AppRunner.dialogText().contains("权限不足,无法操作"));
    }
}
