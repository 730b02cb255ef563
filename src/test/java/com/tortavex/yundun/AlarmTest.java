/*
 * Drives the app end to end as the patrol user: each test starts StandIn, logs in to the main
 * screen through AppRunner, has StandIn's console push an alarm for a monitor, opens the alarm
 * inbox and waits for that monitor's row before tapping its buttons. Checks then read the rows,
 * dialogs, the progress timeline, started activities or the app's database, each inside
 * AppRunner.waitFor so replies from other threads can arrive. A test that leaves its alarm open
 * records the monitor in leftOpen, and tearDown has the console clear it after closing the app, so
 * later tests see no leftover alarm.
 */
package com.tortavex.yundun;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tortavex.component.map.NaviActivity;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.LocationResult;
import com.tortavex.yundun.alarm.activity.AlarmHandleActivity;
import com.tortavex.yundun.alarm.activity.AlarmMessageActivity;
import com.tortavex.yundun.alarm.activity.AlarmStatusActivity;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.engineering.activity.YsMainActivity;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Alarm inbox, accept, handle with photos, false alarm, progress (300079, clear),
 * navigation, video, location upload and arrival; as the patrol user, who is on duty in the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Created fresh in setUp for each test and closed in tearDown; it tracks the activities and
     * services the app starts.
     */
    private AppRunner app;
    /** The monitor whose alarm a test leaves open: the centre clears it afterwards, for the other tests. */
    private String leftOpen;

    @Before
    public void setUp() {
        // Permissions are granted before any launch, as a user would on the splash screen, so the
        // app does not stop at a permission prompt.
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        // The app is closed first, which also resets Global.lastLocation, and the location
        // property goes next, so navigationWithoutAPositionWarns never inherits the fix set by
        // another test.
        app.close();
        System.clearProperty("baidu.location");
        // Null for the tests that finish their alarm themselves (handled, misreported, cleared),
        // so only alarms still open are cleared.
        if (leftOpen != null) {
            StandIn.console("clear " + leftOpen);
        }
    }

    /** A pushed alarm in the inbox, accepted (300016), handled with a watermarked photo (Qiniu, 300018), then under 已解除. */
    @Test
    public void pushedAlarmIsAcceptedHandledAndShownHandled() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        // waitRow matches by site name and status text together, so it also waits until the row
        // reaches that state.
        StandIn.console("alarm 2002");
        RecyclerView list = AlarmSteps.openInbox(app, main);
        View row = AlarmSteps.waitRow(app, list, "平海路餐馆", "当前无人接警");
        // btn_alarm_receive keeps its id but changes meaning: after this tap the row must name the
        // patrol user with 已接警.
        row.findViewById(R.id.btn_alarm_receive).performClick();
        row = AlarmSteps.waitRow(app, list, "平海路餐馆", "【李巡防】 已接警");

        row.findViewById(R.id.btn_alarm_receive).performClick(); // now "处警"
        AlarmHandleActivity handle = app.waitForScreen(AlarmHandleActivity.class);
        AlarmSteps.takePhoto(app, handle, R.id.recycler_view_alarmPic);
        AlarmSteps.tap(AppRunner.findByText(handle.findViewById(R.id.recycler_view_alarmResult), "用户误操作"));
        // The remark holds quote characters; the timeline check below expects it back exactly,
        // prefixed by [备注].
        String remark = "门口有\"小心地滑\"的牌子";
        ((EditText) handle.findViewById(R.id.et_alarm_remark)).setText(remark);
        handle.findViewById(R.id.btnSubmit).performClick();
        // The handle screen finishing is the sign the submit went through; the row must then read
        // 警情解除 with the user's name.
        app.waitFor("handled", handle::isFinishing);
        AlarmSteps.waitRow(app, list, "平海路餐馆", "【李巡防】 警情解除");

        // Once the handle screen has finished, the newest live activity is the inbox again, so the
        // cast holds.
        AlarmMessageActivity inbox = (AlarmMessageActivity) app.current();
        AlarmSteps.tap(AppRunner.findByText(inbox.findViewById(R.id.tab_layout_message), "已解除"));
        AlarmSteps.waitRow(app, AlarmSteps.inboxList(app, inbox, 2), "平海路餐馆", "警情解除").performClick();
        AlarmStatusActivity status = app.waitForScreen(AlarmStatusActivity.class);
        // Tab 0 of the status screen is the one whose timeline the checks read.
        AppRunner.selectTab(status, 0);
        app.waitFor("the remark", () -> AlarmSteps.texts(status.findViewById(R.id.timeline_alarm_status)).contains("[备注] " + remark));
    }

    /** 误报, confirmed (300018 misreport). */
    @Test
    public void falseAlarmIsReported() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        StandIn.console("alarm 2005");
        RecyclerView list = AlarmSteps.openInbox(app, main);
        // The misreport button asks for confirmation; only after 确定 is the row expected to turn to
        // 警情解除.
        AlarmSteps.waitRow(app, list, "武林广场银行", "当前无人接警").findViewById(R.id.btn_alarm_misinformation).performClick();
        app.clickInDialog("确定");
        AlarmSteps.waitRow(app, list, "武林广场银行", "警情解除");
    }

    /** Accepting an alarm the centre cleared meanwhile shows the server's reason. */
    @Test
    public void acceptingAnAlarmTheCentreClearedShowsTheReason() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        StandIn.console("alarm 2006");
        RecyclerView list = AlarmSteps.openInbox(app, main);
        View row = AlarmSteps.waitRow(app, list, "庆春路仓库", "当前无人接警");
        // The clear is sent after the row shows and before the tap, so the app still offers
        // accepting and the answer arrives as a dialog.
        StandIn.console("clear 2006");
        row.findViewById(R.id.btn_alarm_receive).performClick();
        app.waitFor("the server's reason", () -> AppRunner.dialogText().contains("该警情已处理完毕"));
    }

    /** An expired alarm's progress is synced from the server (300079), which closed it itself. */
    @Test
    public void expiredAlarmSyncsItsProgress() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        StandIn.console("alarm 2006 紧急报警 3 60");
        RecyclerView list = AlarmSteps.openInbox(app, main);
        // The row must carry 【超时】 before it is opened.
        View row = AlarmSteps.waitRow(app, list, "庆春路仓库", "【超时】");
        row.performClick();
        AlarmStatusActivity status = app.waitForScreen(AlarmStatusActivity.class);
        AppRunner.selectTab(status, 0);
        // The alarm's id comes from the status screen's intent and is the key for the database
        // query.
        String id = status.getIntent().getStringExtra("id");
        // Waits until the AlarmMessage row's handle column holds 3, the value the sync writes.
        app.waitFor("the synced state", () -> AlarmSteps.queryInt("select handle from AlarmMessage where id=?", id) == 3);
        // the app writes its database later, on another thread (DbManager.execSQL), so the timeline
        // built right after the sync may still show the old state: the user looks again
        AppRunner.selectTab(status, 1);
        AppRunner.selectTab(status, 0);
        app.waitFor("the synced progress", () -> AlarmSteps.texts(status.findViewById(R.id.timeline_alarm_status))
                .contains("警情解除，巡逻员：系统\n[结果] 系统自动处理"));
        // The sync leaves no dialog showing.
        assertTrue(AppRunner.dialogText().isEmpty());
        // nobody received it: no receive time of its own (the handling time stands in)
        String timeline = AlarmSteps.texts(status.findViewById(R.id.timeline_alarm_status));
        // The timeline text is the assertion message, so a failure shows what it held.
        assertFalse(timeline, timeline.contains("1970-01-01") || timeline.contains("0001-01-01"));
    }


    /** 警情解除 from the progress screen's menu (300018). */
    @Test
    public void alarmIsClearedFromItsProgress() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        StandIn.console("alarm 2004");
        RecyclerView list = AlarmSteps.openInbox(app, main);
        AlarmSteps.waitRow(app, list, "解放路药房", "当前无人接警").performClick();
        AlarmStatusActivity status = app.waitForScreen(AlarmStatusActivity.class);
        AppRunner.selectTab(status, 0);
        // tapMenu picks the menu entry 警情解除, which asks for confirmation in a dialog.
        AlarmSteps.tapMenu(app, status, "警情解除");
        app.clickInDialog("确定");
        // Both must hold at once: the dialog gone and the timeline naming 李巡防; the inbox row
        // behind must follow with 警情解除.
        app.waitFor("the cleared progress", () -> AppRunner.dialogText().isEmpty()
                && AlarmSteps.texts(status.findViewById(R.id.timeline_alarm_status)).contains("警情解除，巡逻员：李巡防"));
        AlarmSteps.waitRow(app, list, "解放路药房", "警情解除");
    }

    /** No position yet. */
    @Test
    public void navigationWithoutAPositionWarns() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        StandIn.console("alarm 2002");
        // leftOpen is set before anything can fail, so tearDown clears the alarm even when the
        // test breaks off.
        leftOpen = "2002";
        RecyclerView list = AlarmSteps.openInbox(app, main);
        AlarmSteps.waitRow(app, list, "平海路餐馆", "当前无人接警").findViewById(R.id.btn_alarm_nav).performClick();
        // No baidu.location property is set here, so the app has no position when the navigation
        // button is tapped.
        app.waitFor("the warning", () -> AppRunner.dialogText().contains("未获取到当前位置"));
    }

    /** The navigation stand-in plans from here to the site. */
    @Test
    public void navigationRoutesFromTheCurrentPosition() {
        // Set before the app starts; waiting on Global.hasLocation makes sure the app holds the
        // fix before the alarm arrives.
        System.setProperty("baidu.location", "30.2601,120.1612");
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        app.waitFor("a position", Global::hasLocation);
        StandIn.console("alarm 2002");
        leftOpen = "2002";
        RecyclerView list = AlarmSteps.openInbox(app, main);
        AlarmSteps.waitRow(app, list, "平海路餐馆", "当前无人接警").findViewById(R.id.btn_alarm_nav).performClick();
        NaviActivity navi = app.waitForScreen(NaviActivity.class);
        assertNotNull(navi.getIntent().getSerializableExtra("routePlanNode"));
    }

    /** 视频 opens the video screen of the monitor. */
    @Test
    public void videoOpensTheVideoScreen() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        StandIn.console("alarm 2004");
        leftOpen = "2004";
        RecyclerView list = AlarmSteps.openInbox(app, main);
        AlarmSteps.waitRow(app, list, "解放路药房", "当前无人接警").findViewById(R.id.btn_alarm_video).performClick();
        YsMainActivity video = app.waitForScreen(YsMainActivity.class);
        // The video screen's monitorId equals the console's argument, so the button passes the
        // alarm's own monitor.
        assertEquals("2004", video.getIntent().getStringExtra("monitorId"));
    }

    /** Fixes are uploaded (300014); at the accepted alarm's site the arrival is reported (300106). */
    @Test
    public void locationIsUploadedAndArrivalAtTheAcceptedAlarmReported() {
        // A CopyOnWriteArrayList lets RxBus add on another thread while waitFor reads on the test
        // thread.
        List<LocationResult.Data> uploaded = new CopyOnWriteArrayList<>();
        // Collects every LocationResult.Data posted on RxBus; the finally disposes it so later
        // tests don't feed this list.
        Disposable echo = RxBus.getInstance().toObservable(LocationResult.Data.class).subscribe(uploaded::add);
        try {
            MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER); // on duty, no position yet
            StandIn.console("alarm 2005");
            leftOpen = "2005";
            RecyclerView list = AlarmSteps.openInbox(app, main);
            AlarmSteps.waitRow(app, list, "武林广场银行", "当前无人接警").findViewById(R.id.btn_alarm_receive).performClick();
            AlarmSteps.waitRow(app, list, "武林广场银行", "已接警");

            System.setProperty("baidu.location", "30.279,120.164"); // at the site
            AlarmSteps.passTime(10);
            app.waitFor("the uploaded position", () -> !uploaded.isEmpty());
            // The property reads "30.279,120.164" and gps[0] must be 120.164, so the uploaded fix
            // puts the second value first.
            assertEquals(120.164, uploaded.get(0).gps[0], 1e-9);
            // Arrival shows in the database: the alarm for mid 2005 with handle=1 and an aTime
            // above zero.
            app.waitFor("the arrival", () -> AlarmSteps.queryInt(
                    "select count(*) from AlarmMessage where mid='2005' and handle=1 and aTime>0") > 0);
        } finally {
            echo.dispose();
        }
    }
}
