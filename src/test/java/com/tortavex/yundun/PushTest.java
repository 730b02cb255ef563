package com.tortavex.yundun;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tortavex.fxapi.Global;
import com.tortavex.yundun.base.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the server pushes reaches the patrol user: alarms, tips, messages, notices, repair orders, device events. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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

    /** An alarm: notification 101 and speech; with the alarm-distance limit on, a far one is dropped. */
    @Test
    public void alarmIsNotifiedAndSpokenFarAlarmsDropped() {
        StandIn.console("company 1001 alarmdistance 1"); // alarms within 1 km only
        try {
            System.setProperty("baidu.location", "30.279,120.164"); // at 武林广场银行
            app.toMainScreen(AlarmSteps.PATROL_USER);
            app.waitFor("a position", Global::hasLocation);
            String far = StandIn.console("alarm 2006").split(" ")[1]; // 庆春路仓库, 1.9 km away
            StandIn.console("alarm 2005");
            app.waitFor("the alarm notification", () -> notification(101) != null);
            assertTrue(spoken(), spoken().contains("武林广场银行"));
            assertEquals(0, AlarmSteps.queryInt("select count(*) from AlarmMessage where id=?", far));
        } finally {
            StandIn.console("company 1001 alarmdistance 0");
            StandIn.console("clear 2006"); // the centre clears both, for the other tests
            StandIn.console("clear 2005");
        }
    }

    /** A system message, a notice (notification 103), a repair order (105) and alarm tips. */
    @Test
    public void messagesNoticesRepairOrdersAndTipsArrive() {
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        StandIn.console("sysmsg 升级 今晚系统升级");
        StandIn.console("notice 停电 明早停电检修");
        StandIn.console("repair 2002 门磁失灵");
        app.waitFor("the message, the notice's and the order's notifications", () -> notification(103) != null
                && notification(105) != null && AlarmSteps.queryInt("select count(*) from SystemMessage where content=?", "今晚系统升级") == 1);
        assertEquals(1, AlarmSteps.queryInt("select count(*) from FeedBacks where content=?", "门磁失灵"));
        StandIn.console("tips 请速往湖滨路");
        app.waitFor("the tips row", () -> AlarmSteps.texts(main.findViewById(R.id.recycler_view)).contains("请速往湖滨路"));
    }

    /** Device events (alarm, malfunction 300118, arming, online/offline, zone delete); one of an unknown monitor is dropped. */
    @Test
    public void deviceEventsAreKeptAndSpokenUnknownMonitorsDropped() {
        app.toMainScreen(AlarmSteps.PATROL_USER);
        int before = AppRunner.count("MonitorEvent");
        StandIn.console("pushto " + AlarmSteps.PATROL_USER + " 300115 {\"monitorid\":\"9999\",\"areaid\":\"1\","
                + "\"type\":\"防区报警\",\"code\":\"1001\",\"time\":\"2024-05-01 10:00:00\"}");
        StandIn.console("event alarm 2002 3");
        StandIn.console("event malfunction 2004");
        StandIn.console("event disarming 2002"); // as it is: disarmed
        StandIn.console("event online 2004"); // as it is
        StandIn.console("event offline 2006"); // as it is
        StandIn.console("event zonedelete 2003 99"); // no such zone: none removed
        app.waitFor("six kept events", () -> AppRunner.count("MonitorEvent") == before + 6);
        // each event is spoken just after it is stored
        for (String line : new String[]{"3防区报警平海路餐馆", "主机故障解放路药房", "遥控撤防平海路餐馆",
                "主机上线解放路药房", "主机离线庆春路仓库", "延安路金店"}) {
            app.waitFor(line + " spoken", () -> spoken().contains(line));
        }
    }

    /** A push while the user has no connection arrives after the login (300046). */
    @Test
    public void pushesKeptWhileOfflineArriveAfterLogin() {
        app.waitFor("no connection of the user", () -> !StandIn.console("sessions").contains(AlarmSteps.PATROL_USER));
        assertEquals("sent to 0", StandIn.console("pushto " + AlarmSteps.PATROL_USER
                + " 300022 {\"title\":\"离线\",\"content\":\"离线期间的系统消息\",\"time\":\"2024-05-01 10:00:00\"}"));
        MainActivity main = app.toMainScreen(AlarmSteps.PATROL_USER);
        app.waitFor("the kept message", () -> AlarmSteps.texts(main.findViewById(R.id.recycler_view)).contains("离线期间的系统消息"));
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** What the speech stand-in said. */
    private static String spoken() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduTTS")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
