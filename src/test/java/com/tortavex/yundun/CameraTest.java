/*
 * Robolectric tests that drive the camera screens through AppRunner and the step helpers, with the
 * StandIn server started fresh in setUp and the app closed in tearDown. The first test scans a
 * camera's QR code, binds it to a monitor, turns live on for channel 1, submits, checks the stored
 * Camera and deletes it. The second toggles linkage and live on channel 2 of camera C10000002 and
 * saves a card link read by the scanner. The third plays that camera's video, snapshots, records,
 * opens PTZ and talks. The private helpers read channel state back from CameraDB, so each switch
 * is checked against the stored row as well as the screen.
 */
package com.tortavex.yundun;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.component.navigationbar.BottomNavigationBar;
import com.tortavex.component.ys.EZPlayerStatus;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.model.Camera;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.engineering.activity.CameraAddActivity;
import com.tortavex.yundun.engineering.activity.ScanActivity;
import com.tortavex.yundun.engineering.activity.YsRealPlayActivity;
import com.tortavex.yundun.engineering.adapter.CameraChannelAdapter;
import com.tortavex.yundun.monitor.activity.ManageActivity;
import com.tortavex.yundun.monitor.activity.MonitorQueryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bind a scanned EZVIZ camera, manage a monitor's cameras, live video. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * A new runner is built for each test in setUp and closed in tearDown, so no screen or login
     * carries over between tests.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
        // The scanner and the talk feature use the camera and microphone, so these are granted on
        // the application's shadow in addition to what AppRunner.grantPermissions grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // The snapshot and recording files are written under the external storage directory, which
        // needs the mounted state to be writable in the third test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the QR frame property is cleared before the next test
        // runs.
        System.clearProperty("qrcode.frame");
        app.close();
    }

    @Test
    public void scannedCameraIsBoundToAMonitorThenDeleted() {
        MainActivity main = app.toMainScreen("13800000004");
        // The QR text holds carriage-return-separated fields; the serial and the code come back
        // later as the "C70000001|QWERTY" row in the manage list.
        MonitorSteps.showQrCode("www.ys7.com\rC70000001\rQWERTY\rCS-C6");
        ProfileSteps.openWorkItem(app, main, "扫码安装");
        CameraAddActivity add = app.waitForScreen(CameraAddActivity.class);
        // Arriving on the add screen shows a dialog; it is checked and dismissed with 确定 before
        // the form is used.
        assertTrue(AppRunner.dialogText(), AppRunner.dialogText().contains("免费授权"));
        app.clickInDialog("确定");

        EngineeringSteps.click(app, add.findViewById(R.id.linear_monitor));
        MonitorQueryActivity query = app.waitForScreen(MonitorQueryActivity.class);
        InsuranceSteps.tap(app, query, "平海路餐馆");
        // The query screen's result is handed back to the add screen, which then shows the chosen
        // monitor in tv_monitor.
        MonitorSteps.returnResult(app, query);
        assertEquals("平海路餐馆", ((TextView) add.findViewById(R.id.tv_monitor)).getText().toString());

        // the channels come from the video SDK; channel 1 goes live on the video cloud
        EngineeringSteps.click(app, add.findViewById(R.id.tv_channel_query));
        // Channel rows are labelled "serial channel", so "C70000001 1" is channel 1 of the scanned
        // camera.
        app.waitFor("the channels", () -> AppRunner.findByText(add.getWindow().getDecorView(), "C70000001 1") != null);
        Switch live = EngineeringSteps.row(add.getWindow().getDecorView(), "C70000001 1").findViewById(R.id.switch_live);
        live.performClick();
        CameraChannelAdapter channels = (CameraChannelAdapter) ((RecyclerView) add.findViewById(R.id.recycler_view_channel)).getAdapter();
        // The live address arrives after the switch is flipped, so the test polls the adapter's
        // channel model instead of the switch state.
        app.waitFor("the live address", () -> channels.getCameraChannels().get(0).getUrl() != null);

        EngineeringSteps.click(app, add.findViewById(R.id.btn_submit));
        ManageActivity manage = app.waitForScreen(ManageActivity.class);
        app.waitFor("the camera listed", () -> AppRunner.findByText(manage.getWindow().getDecorView(), "C70000001|QWERTY") != null);
        Camera camera = CameraDB.getCamera("C70000001");
        // The picked monitor is stored on the camera as its monitorId, here "2002".
        assertEquals("2002", camera.monitorId);
        // A live address ends with /live/<serial>/<channel>.hd.m3u8, so channel 1 of C70000001
        // gives "/live/C70000001/1.hd.m3u8".
        assertTrue(camera.getChannels().get(0).getUrl(), camera.getChannels().get(0).getUrl().endsWith("/live/C70000001/1.hd.m3u8"));

        View row = EngineeringSteps.row(manage.getWindow().getDecorView(), "C70000001|QWERTY");
        EngineeringSteps.click(app, row.findViewById(R.id.iv_delete));
        app.clickInDialog("确定");
        // After the delete is confirmed, the row must leave the list and the camera must leave
        // CameraDB.
        app.waitFor("the camera deleted", () -> AppRunner.findByText(manage.getWindow().getDecorView(), "C70000001|QWERTY") == null);
        assertNull(CameraDB.getCamera("C70000001"));
    }

    @Test
    public void linkageAndWeChatCardOfACamera() {
        ManageActivity manage = openCameras("13800000005", "湖滨便利店", "C10000002|GHIJKL");
        View root = manage.getWindow().getDecorView();
        // The row labelled "2 后门" is channel 2, which is index 1 in the camera's channel list.
        Switch linkage = EngineeringSteps.row(root, "2 后门").findViewById(R.id.switch_linkage);
        assertFalse(linkage.isChecked());
        linkage.performClick();
        // the row takes the result when the loading dialog closes, after the handler has stored it
        app.waitFor("linkage on", () -> linkageSettled(root, true));
        channelSwitch(root, "2 后门", R.id.switch_linkage).performClick();
        app.waitFor("linkage off", () -> linkageSettled(root, false));

        // live streaming on the video cloud: on gives the channel its address, off clears it
        channelSwitch(root, "2 后门", R.id.switch_live).performClick();
        // channelUrl turns a null url into "", so the "live off" wait holds whether the address is
        // cleared to null or to an empty string.
        app.waitFor("live on", () -> channelUrl(2).endsWith("/live/C10000002/2.hd.m3u8"));
        channelSwitch(root, "2 后门", R.id.switch_live).performClick();
        app.waitFor("live off", () -> channelUrl(2).isEmpty());

        // the WeChat video card: the scanner takes only a card link
        MonitorSteps.showQrCode("C10000002");
        EngineeringSteps.click(app, EngineeringSteps.row(root, "2 后门").findViewById(R.id.iv_wx));
        ScanActivity scan = app.waitForScreen(ScanActivity.class);
        app.waitFor("the refusal", () -> AppRunner.dialogText().contains("视频名片二维码无效"));
        MonitorSteps.showQrCode("https://i.ys7.com/h5/qrcode/intro?qrId=w7card");
        // The scanner finishes once it accepts a card link; its result is then handed back to the
        // manage screen.
        app.waitFor("the card read", scan::isFinishing);
        MonitorSteps.returnResult(app, scan);
        // The card link is stored in the same url field as a live address.
        app.waitFor("the card saved", () -> "https://i.ys7.com/h5/qrcode/intro?qrId=w7card".equals(channelUrl(2)));
    }

    @Test
    public void liveVideoPlaysSnapsRecordsAndTalks() throws java.io.IOException {
        ManageActivity manage = openCameras("13800000005", "湖滨便利店", "C10000002|GHIJKL");
        InsuranceSteps.tap(app, manage, "1 收银台");
        YsRealPlayActivity play = app.waitForScreen(YsRealPlayActivity.class);
        // EZPlayerStatus is a singleton that the play screen updates, so the test reads the
        // player's state from it.
        EZPlayerStatus status = EZPlayerStatus.getInstance();
        EngineeringSteps.click(app, play.findViewById(R.id.igb_normal_bar_play));
        // Playback is taken as started once the shared status reports 3.
        app.waitFor("playing", () -> status.getmStatus() == 3);

        // The snapshot file is named after the camera's serial.
        File captures = new File(Environment.getExternalStorageDirectory(), "YunDun/captures/C10000002.jpg");
        EngineeringSteps.click(app, play.findViewById(R.id.igb_bottom_bar_capture));
        app.waitFor("the snapshot", captures::isFile);

        // Recordings go into a directory per serial and channel, here channel 1.
        File records = new File(Environment.getExternalStorageDirectory(), "YunDun/records/C10000002/1");
        EngineeringSteps.click(app, play.findViewById(R.id.igb_bottom_bar_video));
        // The record button toggles: the first tap starts recording and the second stops it, and
        // both are checked at once without waiting.
        assertTrue(status.isOnVideo());
        EngineeringSteps.click(app, play.findViewById(R.id.igb_bottom_bar_video));
        assertFalse(status.isOnVideo());
        // Files.walk searches the whole directory tree for an .mp4 file and throws IOException
        // when the directory does not exist; try-with-resources closes the stream.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(records.toPath())) {
            assertTrue("a recording", files.anyMatch(f -> f.toString().endsWith(".mp4")));
        }

        // The PTZ bar only shows after a delay, so the test waits for it before tapping the PTZ
        // button.
        app.waitFor("PTZ offered", () -> play.findViewById(R.id.line_ys_bottom_bar_ptz).getVisibility() == View.VISIBLE);
        EngineeringSteps.click(app, play.findViewById(R.id.igb_bottom_bar_plat));
        assertTrue(status.isOnPTZ());

        EngineeringSteps.click(app, play.findViewById(R.id.igb_bottom_bar_talk));
        app.waitFor("talking", status::isOnTalk);
        // The talk popup is held in a private field of the play screen, so it is read by
        // reflection; its close button must end talking.
        android.widget.PopupWindow talk = org.robolectric.util.ReflectionHelpers.getField(play, "mTalkPopupWindow");
        EngineeringSteps.click(app, talk.getContentView().findViewById(R.id.igb_ptz_close));
        assertFalse(status.isOnTalk());
    }

    /** From the app's start as this user: 商户管理, the monitor, its video tab. */
    private ManageActivity openCameras(String mobile, String monitor, String camera) {
        MainActivity main = app.toMainScreen(mobile);
        ProfileSteps.openWorkItem(app, main, "商户管理");
        // The work item opens a screen whose class is not checked, so the wait reads app.current()
        // for the monitor's name.
        app.waitFor("the monitor list", () -> AppRunner.findByText(app.current().getWindow().getDecorView(), monitor) != null);
        EngineeringSteps.click(app, EngineeringSteps.row(app.current().getWindow().getDecorView(), monitor));
        ManageActivity manage = app.waitForScreen(ManageActivity.class);
        BottomNavigationBar tabs = manage.findViewById(R.id.bottom_navigation_bar_container);
        // The video tab is found by its label text inside the bottom navigation bar.
        EngineeringSteps.click(app, EngineeringSteps.find(tabs, manage.getString(R.string.monitor_video)));
        // The screen is returned only after the given camera row, "serial|code", is listed.
        app.waitFor("the cameras", () -> AppRunner.findByText(manage.getWindow().getDecorView(), camera) != null);
        return manage;
    }

    /** The stored url of channel no of camera C10000002 ("" when none). */
    private static String channelUrl(int no) {
        // Channel numbers start at 1 and the list at 0, so no 2 reads index 1; the camera is
        // assumed to be in CameraDB.
        String url = CameraDB.getCamera("C10000002").getChannels().get(no - 1).getUrl();
        return url == null ? "" : url;
    }

    /** Channel 2's switch and stored linkage both show this state, and the loading dialog is closed. */
    private static boolean linkageSettled(View root, boolean on) {
        // Linkage is stored as 1 when on and 0 when off, and an empty dialog text is taken as no
        // dialog showing.
        return channelSwitch(root, "2 后门", R.id.switch_linkage).isChecked() == on
                && CameraDB.getCamera("C10000002").getChannels().get(1).getLinkage() == (on ? 1 : 0)
                && AppRunner.dialogText().isEmpty();
    }

    private static Switch channelSwitch(View root, String channel, int id) {
        return EngineeringSteps.row(root, channel).findViewById(id);
    }
}
