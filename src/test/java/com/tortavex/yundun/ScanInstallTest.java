/*
 * Shows QR codes to the scan screen through MonitorSteps.showQrCode and checks where each one
 * leads. A code is set before the scan screen opens, or while a refusal dialog is still up so that
 * tapping 确定 reads the next one. An unknown serial and another centre's serial are refused. A host
 * of this centre opens its manage screen, and codes of hosts to install open their add screens.
 * For a patrol user the scanned text is only shown in a dialog.
 */
package com.tortavex.yundun;

import android.Manifest;
import android.widget.EditText;

import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.engineering.activity.ScanActivity;
import com.tortavex.yundun.monitor.activity.LionKingAddActivity;
import com.tortavex.yundun.monitor.activity.ManageActivity;
import com.tortavex.yundun.monitor.activity.YunDunAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a monitor's QR code: it leads into the monitor add screens; its checks (self-install: MonitorAddTest). */
@RunWith(RobolectricTestRunner.class)
public class ScanInstallTest {
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
        // The scan screen uses the camera, so that permission is granted on top of AppRunner's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Clears the qrcode.frame property so no code carries over into the next test.
        System.clearProperty("qrcode.frame");
        app.close();
    }

    @Test
    public void unknownForeignAndOwnSerialsThenCodesToInstallOpenTheirAddScreens() {
        MainActivity main = app.toMainScreen("13800000004");

        // The code is in place before the scan screen opens, so its first frame is this invalid
        // serial.
        MonitorSteps.showQrCode("A2999999 XXXXXX");
        ProfileSteps.openWorkItem(app, main, "扫码安装");
        app.waitFor("the refusal", () -> AppRunner.dialogText().contains("序列号不合法"));

        // the next frame: a LionKing serial the server has no host for
        android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        MonitorSteps.showQrCode("http://scans.example/weidun/scancode?sn=LK999999");
        app.clickInDialog("确定");
        // This refusal has the same text as the first, so the wait also needs a newer dialog than
        // the one kept in refused. Otherwise it would pass at once on the old dialog.
        app.waitFor("the refusal", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != refused
                && AppRunner.dialogText().contains("序列号不合法"));

        // the next frame: a LionKing host of another centre
        MonitorSteps.showQrCode("http://scans.example/weidun/scancode?sn=LK200001");
        app.clickInDialog("确定");
        app.waitFor("the refusal", () -> AppRunner.dialogText().contains("该序列号已绑定其它中心"));
        // A refused code leaves the scan screen open, which is why the next code can be tapped
        // through with 确定 alone.
        assertTrue(app.current() instanceof ScanActivity);

        // a host of this centre opens its manage screen
        MonitorSteps.showQrCode("http://scans.example/weidun/scancode?sn=LK100002");
        app.clickInDialog("确定");
        // The manage screen opens for this centre's host 2002.
        assertEquals("2002", app.waitForScreen(ManageActivity.class).monitorInfo.id);

        // the codes of hosts to install open their add screens
        MonitorSteps.showQrCode("A2000009 ABCDEF");
        // Each add-screen case opens the scan screen again from the work grid, with its code set
        // first.
        ProfileSteps.openWorkItem(app, main, "扫码安装");
        YunDunAddActivity yunDun = app.waitForScreen(YunDunAddActivity.class);
        assertEquals("A2000009", ((EditText) yunDun.findViewById(R.id.etMonitorSn)).getText().toString());
        // The add screen is finished so the next scan starts from the main screen.
        yunDun.finish();

        MonitorSteps.showQrCode("http://scans.example/weidun/scancode?sn=LK100009");
        ProfileSteps.openWorkItem(app, main, "扫码安装");
        app.waitForScreen(LionKingAddActivity.class);
    }

    @Test
    public void patrolSeesTheCodeAsText() {
        MainActivity main = app.toMainScreen("13800000002");
        MonitorSteps.showQrCode("A2000009 ABCDEF");
        InsuranceSteps.tap(app, main, "扫一扫");
        // The patrol user gets a result dialog with the raw code, not an add screen.
        app.waitFor("the text", () -> AppRunner.dialogText().contains("扫码结果\nA2000009 ABCDEF"));
    }
}
