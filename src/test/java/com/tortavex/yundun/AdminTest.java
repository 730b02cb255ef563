package com.tortavex.yundun;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.component.map.NormalMapActivity;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.admin.activity.AdminSettingActivity;
import com.tortavex.yundun.admin.activity.AlarmDetailActivity;
import com.tortavex.yundun.admin.activity.AlarmRecordNewActivity;
import com.tortavex.yundun.admin.activity.PatrolDetailActivity;
import com.tortavex.yundun.admin.activity.PatrolRecordActivity;
import com.tortavex.yundun.admin.activity.YsSettingActivity;
import com.tortavex.yundun.base.activity.CommonActivity;
import com.tortavex.yundun.base.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.tortavex.yundun.ProfileSteps.shown;
import static com.tortavex.yundun.ProfileSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Centre settings, EZVIZ account, alarm records, patrol records, attendance records. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    private AppRunner app;
    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
        main = app.toMainScreen(ProfileSteps.ADMIN);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Patrol distance, the alarm distance limit on and off again, auto broadcast on and off again; the EZVIZ account. */
    @Test
    public void centreSettingsAndTheYsAccountChangeOnTheServer() {
        ProfileSteps.openWorkItem(app, main, "中心设置");
        AdminSettingActivity settings = app.waitForScreen(AdminSettingActivity.class);
        TextView patrolDistance = settings.findViewById(R.id.tv_patrol_distance);
        tap(patrolDistance);
        ProfileSteps.pickNumber(app, 60);
        app.waitFor("patrol distance 60", () -> patrolDistance.getText().toString().equals("60"));
        assertEquals("60", ProfileSteps.query("select distance from User"));

        Switch limit = settings.findViewById(R.id.alarm_receive_distance);
        limit.performClick();
        ProfileSteps.pickNumber(app, 5);
        TextView alarmDistance = settings.findViewById(R.id.tvAlarmDistance);
        app.waitFor("alarm distance 5", () -> alarmDistance.getText().toString().equals("5"));
        assertTrue(limit.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llAlarmDistance).getVisibility());
        limit.performClick();
        app.waitFor("limit off", () -> Global.userInfo.getAlarmDistance() == 0);
        assertFalse(limit.isChecked());

        Switch autoSend = settings.findViewById(R.id.switch_alarm_auto_send);
        autoSend.performClick();
        app.waitFor("auto broadcast on", () -> Global.userInfo.isAutoSend());
        autoSend.performClick();
        app.waitFor("auto broadcast off", () -> !Global.userInfo.isAutoSend());

        // the patrol distance back to the seeded 100, for the other tests of this server
        tap(patrolDistance);
        ProfileSteps.pickNumber(app, 100);
        app.waitFor("patrol distance 100", () -> patrolDistance.getText().toString().equals("100"));

        // The EZVIZ account is saved on the server, which answers every user of the centre
        tap(shown(app, settings, "萤石设置"));
        YsSettingActivity ys = app.waitForScreen(YsSettingActivity.class);
        ((EditText) ys.findViewById(R.id.edit_text_account)).setText("ys-admin");
        ((EditText) ys.findViewById(R.id.edit_text_password)).setText("ys-pass");
        ys.findViewById(R.id.btn_submit).performClick();
        app.waitFor("saved", ys::isFinishing);
        assertEquals("ys-admin", Global.userInfo.getYsUser());
        assertEquals("ys-pass", ProfileSteps.query("select yspwd from User"));
    }

    /**
     * The centre's handled alarms from the server (not one still open); a tap shows the alarm's
     * timeline. The centre's own close is received when handled.
     */
    @Test
    public void alarmRecordsShowTheirDetail() {
        StandIn.console("alarm 2001");
        StandIn.console("clear 2001 中心处理");
        StandIn.console("alarm 2001");
        ProfileSteps.openWorkItem(app, main, "报警记录");
        AlarmRecordNewActivity records = app.waitForScreen(AlarmRecordNewActivity.class);
        // the filter: the monitor 湖滨便利店 (its seeded alarm and the centre's close, newest first)
        shadowOf(records).clickMenuItem(R.id.filter);
        tap(in(records.findViewById(R.id.rvMonitor), "湖滨便利店"));
        records.findViewById(R.id.btnFilterSubmit).performClick();
        ViewGroup list = records.findViewById(R.id.rvRecord);
        app.waitFor("the monitor's alarms only", () -> list.getChildCount() > 0
                && ProfileSteps.texts(list.getChildAt(0)).contains("湖滨便利店")
                && !java.util.regex.Pattern.compile("平海路|延安路|解放路|武林广场|庆春路").matcher(ProfileSteps.texts(list)).find());
        assertEquals("two rows, then 没有更多数据了: " + ProfileSteps.texts(list), 3, list.getChildCount());
        tap(list.getChildAt(1));
        AlarmDetailActivity detail = app.waitForScreen(AlarmDetailActivity.class);
        assertEquals("湖滨路1号", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        String timeline = ProfileSteps.texts(detail.findViewById(R.id.tlAlarm));
        assertTrue(timeline, timeline.contains("警情解除，巡逻员：李巡防 13800000002"));

        detail.finish();
        app.destroyFinished();
        tap(list.getChildAt(0));
        AlarmDetailActivity centre = app.waitForScreen(AlarmDetailActivity.class);
        timeline = ProfileSteps.texts(centre.findViewById(R.id.tlAlarm));
        assertTrue(timeline, timeline.contains("[示范安防中心] 已接警") && !timeline.contains("0001-01-01"));
        StandIn.console("clear 2001");
    }

    /**
     * The alarm records' filters: custom days (the app sends them unpadded, "2024-5-2 00:00:00") and each status
     * (AlarmStatusAdapter): of the seeded alarms of that day, each status finds its own.
     */
    @Test
    public void alarmRecordsFilterByDayAndStatus() {
        ProfileSteps.openWorkItem(app, main, "报警记录");
        AlarmRecordNewActivity records = app.waitForScreen(AlarmRecordNewActivity.class);
        ViewGroup list = records.findViewById(R.id.rvRecord);
        // each search finds other rows than the one before, so a list not yet replaced can't pass
        String[][] statuses = {{"接警人员与分配人员不一致", "平海路餐馆"}, {"接警超时", "解放路药房"},
                {"系统自动处理", "武林广场银行"}, {"不限", "平海路餐馆", "解放路药房", "武林广场银行"}};
        for (String[] status : statuses) {
            shadowOf(records).clickMenuItem(R.id.filter);
            if (status == statuses[0]) {
                tap(in(records.findViewById(R.id.rvDate), "自定义"));
                pickDay(records.findViewById(R.id.etBeginDate), 2024, 5, 2);
                pickDay(records.findViewById(R.id.etEndDate), 2024, 5, 2);
            }
            tap(in(records.findViewById(R.id.rvStatus), status[0]));
            records.findViewById(R.id.btnFilterSubmit).performClick();
            java.util.List<String> found = java.util.Arrays.asList(status).subList(1, status.length);
            app.waitFor(status[0] + ": " + found, () -> {
                String shown = ProfileSteps.texts(list);
                for (String monitor : new String[]{"湖滨便利店", "平海路餐馆", "延安路金店", "解放路药房", "武林广场银行"}) {
                    if (shown.contains(monitor) != found.contains(monitor)) return false;
                }
                return true;
            });
        }
    }

    /** Taps a date field and picks the day (month 1-12) in the date picker it opens. */
    private void pickDay(View field, int year, int month, int day) {
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** A patrol with a photo pushed today is listed; its detail cancels the photo on the server. */
    @Test
    public void patrolPhotoIsCancelled() {
        StandIn.console("patrol 2006 13800000002 http://img.photos.example/p" + System.nanoTime() + ".jpg");
        ProfileSteps.openWorkItem(app, main, "巡更记录");
        PatrolRecordActivity records = app.waitForScreen(PatrolRecordActivity.class);
        tap(in(records.findViewById(R.id.rvRecord), "庆春路仓库"));
        PatrolDetailActivity detail = app.waitForScreen(PatrolDetailActivity.class);
        assertEquals("李巡防(13800000002)", ((TextView) detail.findViewById(R.id.tvHandler)).getText().toString());
        detail.findViewById(R.id.btnCancel).performClick();
        app.waitFor("cancelled", () -> detail.findViewById(R.id.btnCancel).getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.ivPic).getVisibility());
    }

    /** The view showing this text inside the list, once it shows. */
    private View in(View list, String text) {
        app.waitFor("\"" + text + "\"", () -> AppRunner.findByText(list, text) != null);
        return AppRunner.findByText(list, text);
    }

    /** Attendance records with the staff's names (from the contacts); a tap shows the place on the map. */
    @Test
    public void attendanceRecordsOpenTheMap() {
        ProfileSteps.openWorkItem(app, main, "考勤记录");
        CommonActivity records = app.waitForScreen(CommonActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        app.waitFor("records", () -> list.getChildCount() > 0);
        TextView name = list.getChildAt(0).findViewById(R.id.tvName);
        // e.g. 李巡防(13800000002): the name is the contact's
        assertTrue(name.getText().toString(), name.getText().toString().matches("[^(]+\\(1\\d{10}\\)"));
        tap(name);
        NormalMapActivity map = app.waitForScreen(NormalMapActivity.class);
        assertEquals(name.getText().toString().replaceAll("\\(.*", ""), map.getIntent().getStringExtra("title"));
    }
}
