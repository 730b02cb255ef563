/*
 * Exercises auto-patrol, manual patrol of nearby monitors and the patrol search, placing the
 * device through the baidu.location system property. tearDown closes the runner and then clears
 * that property. Results are checked in the Patrol table through AlarmSteps.queryInt, in dialog
 * texts, and in the extras of the screen that is opened. tapMapCentre sends a tap in the middle of
 * the map view, which reaches the marker of the monitor the map shows.
 */
package com.tortavex.yundun;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.fxapi.Global;
import com.tortavex.yundun.alarm.activity.PatrolAutoActivity;
import com.tortavex.yundun.alarm.activity.PatrolHandleActivity;
import com.tortavex.yundun.alarm.activity.PatrolSearchActivity;
import com.tortavex.yundun.alarm.activity.PatrolSelfNewActivity;
import com.tortavex.yundun.base.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Auto-patrol map and switch, automatic patrol, manual patrol (nearby monitors),
 * submit / update a patrol, search patrol entries.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    /**
     * A fresh runner for each test, closed in tearDown.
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
        System.clearProperty("baidu.location");
    }

    /** The switch (300070) starts automatic patrol, which patrols the monitor here (300077); its marker's 去拍照 updates the patrol (300075). */
    @Test
    public void autoPatrolPatrolsTheMonitorHereAndItsPhotoIsUpdated() {
        // The location is set before the main screen opens, so the app picks it up from the start.
        System.setProperty("baidu.location", "30.265,120.17"); // at 解放路药房
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        // Waits until Global reports a position before the map is opened.
        app.waitFor("a position", Global::hasLocation);
        ProfileSteps.openWorkItem(app, main, "自动巡更");
        PatrolAutoActivity map = app.waitForScreen(PatrolAutoActivity.class);
        // The marker for monitor 2004 only appears after the monitors have loaded.
        app.waitFor("the monitors' markers", () -> map.getMarker("2004") != null);
        Button patrol = map.findViewById(R.id.btnCustom);
        // The finally block turns patrol mode off again whether or not the waits inside succeed.
        try {
            assertEquals("开启自动巡更", patrol.getText().toString());
            patrol.performClick();
            app.waitFor("patrol mode on", () -> "关闭自动巡更".contentEquals(patrol.getText()));
            app.waitFor("解放路药房 patrolled", () -> AlarmSteps.queryInt(
                    "select count(*) from Patrol where mid='2004' and mobile=?", AlarmSteps.PATROL_USER) == 1);
        } finally {
            // It clicks only while the button reads 关闭自动巡更, because a click in the other state
            // would turn the mode on.
            if ("关闭自动巡更".contentEquals(patrol.getText())) {
                patrol.performClick();
                app.waitFor("patrol mode off", () -> "开启自动巡更".contentEquals(patrol.getText()));
            }
        }

        // the marker shows the patrol; "去拍照" adds a photo to it (300075)
        tapMapCentre(map.findViewById(R.id.mapView));
        // The tap on the map centre opens the panel of the marker there, and its label reads 去拍照.
        TextView photo = map.findViewById(R.id.tvPatrol);
        app.waitFor("the patrol's panel", () -> "去拍照".contentEquals(photo.getText()));
        photo.performClick();
        PatrolHandleActivity handle = app.waitForScreen(PatrolHandleActivity.class);
        AlarmSteps.takePhoto(app, handle, R.id.recycler_view_alarmPic);
        handle.findViewById(R.id.btnSubmit).performClick();
        app.waitFor("updated", handle::isFinishing);
        // The kept photo is recognised by its URL prefix on the monitor's Patrol row.
        app.waitFor("the photo kept", () -> AlarmSteps.queryInt(
                "select count(*) from Patrol where mid='2004' and pic like 'http://img.photos.example/patrol/%'") == 1);
    }

    /** Off duty. */
    @Test
    public void offDutyPatrolModeIsRefused() {
        // The console creates a new member, who starts off duty.
        StandIn.console("user 13900000051 周巡逻 2"); // a new patrol member, off duty
        MainActivity main = app.toMainScreen("13900000051");
        ProfileSteps.openWorkItem(app, main, "自动巡更");
        PatrolAutoActivity map = app.waitForScreen(PatrolAutoActivity.class);
        map.findViewById(R.id.btnCustom).performClick();
        // The dialog text is matched exactly, including its trailing newline.
        assertEquals("请先上班\n", AppRunner.dialogText());
    }

    /** Nearby monitors (300130); a patrol with a photo (300077), a second one is refused. */
    @Test
    public void nearbyMonitorIsPatrolledOnceADay() {
        System.setProperty("baidu.location", "30.279,120.164"); // at 武林广场银行
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        app.waitFor("a position", Global::hasLocation);
        ProfileSteps.openWorkItem(app, main, "巡更拍照");
        PatrolSelfNewActivity nearby = app.waitForScreen(PatrolSelfNewActivity.class);
        // The nearby list is loaded only after a refresh.
        nearby.findViewById(R.id.button_refresh).performClick();
        RecyclerView list = nearby.findViewById(R.id.recycler_view);
        app.waitFor("the nearby monitors", () -> AlarmSteps.row(list, "武林广场银行") != null);
        // The distance is shown in whole metres with an "m" suffix.
        assertEquals("888m", ((TextView) AlarmSteps.row(list, "湖滨便利店").findViewById(R.id.text_view_distance)).getText());

        AlarmSteps.row(list, "武林广场银行").performClick();
        PatrolHandleActivity handle = app.waitForScreen(PatrolHandleActivity.class);
        AlarmSteps.takePhoto(app, handle, R.id.recycler_view_alarmPic);
        ((EditText) handle.findViewById(R.id.et_alarm_remark)).setText("门窗完好");
        handle.findViewById(R.id.btnSubmit).performClick();
        // Both conditions are needed: the screen finishing and the Patrol row carrying the remark.
        app.waitFor("submitted", () -> handle.isFinishing() && AlarmSteps.queryInt(
                "select count(*) from Patrol where mid='2005' and remark='门窗完好'") == 1);

        AlarmSteps.row(list, "武林广场银行").performClick();
        PatrolHandleActivity again = app.waitForScreen(PatrolHandleActivity.class);
        // A second submission for the same monitor on the same day is refused by the server.
        again.findViewById(R.id.btnSubmit).performClick();
        app.waitFor("the refusal", () -> AppRunner.dialogText().contains("已经巡更过了"));
    }

    /** Search by name; a tap opens the patrol screen of that monitor. */
    @Test
    public void patrolEntriesAreFoundByName() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        ProfileSteps.openWorkItem(app, main, "巡更拍照");
        PatrolSelfNewActivity nearby = app.waitForScreen(PatrolSelfNewActivity.class);
        AlarmSteps.tapMenu(app, nearby, "搜索");
        PatrolSearchActivity search = app.waitForScreen(PatrolSearchActivity.class);
        ((EditText) search.findViewById(R.id.patrol_search_monitorName)).setText("药房");
        RecyclerView found = search.findViewById(R.id.recycler_view);
        app.waitFor("the entry", () -> AlarmSteps.row(found, "解放路药房") != null);
        // Only one monitor matches "药房".
        assertEquals(1, found.getAdapter().getItemCount());
        AlarmSteps.row(found, "解放路药房").performClick();
        PatrolHandleActivity handle = app.waitForScreen(PatrolHandleActivity.class);
        // The patrol screen receives the monitor id 2004 of the chosen entry as the extra
        // "monitorId".
        assertEquals("2004", handle.getIntent().getStringExtra("monitorId"));
    }


    /** A user's tap in the middle of the map (here: on the marker of the monitor the map shows). */
    private static void tapMapCentre(View mapView) {
        // The centre of the view is the point the map is centred on. A press and release there 50
        // ms apart, with no movement between them, reads as a tap.
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
