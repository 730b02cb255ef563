/*
 * Tests of the monitor detail screen, ManageActivity, reached through MonitorSteps.openMonitor for
 * a fresh host of CUSTOMER. They check which fragment a tab puts in fragment_main_container, edit
 * and submit the information form, read the events tab and delete the host, and follow an alarm
 * from the patrol account to the host's contacts. Several results are read from MonitorDB instead
 * of the screen, so the tests expect submit and delete to write through to it. StandIn.start must
 * run before AppRunner is built in setUp.
 */
package com.tortavex.yundun;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.alarm.activity.AlarmMessageActivity;
import com.tortavex.yundun.alarm.activity.AlarmStatusActivity;
import com.tortavex.yundun.monitor.activity.ManageActivity;
import com.tortavex.yundun.monitor.activity.MonitorLinkActivity;
import com.tortavex.yundun.monitor.activity.MemberActivity;
import com.tortavex.yundun.monitor.fragment.InformationFragment;
import com.tortavex.yundun.monitor.fragment.KonlanZoneFragment;
import com.tortavex.yundun.monitor.fragment.MoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The monitor detail hub, edit its information, its events, delete it, its contacts. */
@RunWith(RobolectricTestRunner.class)
public class MonitorManageTest {
    /**
     * Built in setUp after StandIn.start and closed in tearDown.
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

    private static Fragment shown(ManageActivity manage) {
        // Returns the fragment now in the main container, which tells which tab's content is
        // showing after selectTab settles.
        return manage.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);
    }

    @Test
    public void konlanHostShowsItsTabsToTheCustomer() {
        // Type 2 is the Konlan kind in newMonitor's list. The name field below confirms that the
        // screen opened on this host.
        String[] monitor = MonitorSteps.newMonitor(2, "KL5");
        ManageActivity manage = MonitorSteps.openMonitor(app, MonitorSteps.CUSTOMER, monitor[1]);
        // No tab is selected first, so InformationFragment is what the screen opens on.
        assertTrue(shown(manage) instanceof InformationFragment);
        assertEquals(monitor[1], ((EditText) manage.findViewById(R.id.edit_text_monitor_name)).getText().toString());
        MonitorSteps.selectTab(app, manage, 2);
        assertTrue(shown(manage) instanceof KonlanZoneFragment);
        MonitorSteps.selectTab(app, manage, 4);
        assertTrue(shown(manage) instanceof MoreFragment);
    }

    @Test
    public void customerEditsTheInformation() {
        String[] monitor = MonitorSteps.newMonitor(0, "LK9");
        ManageActivity manage = MonitorSteps.openMonitor(app, MonitorSteps.CUSTOMER, monitor[1]);
        EditText name = manage.findViewById(R.id.edit_text_monitor_name);
        // An empty name is refused with a dialog. sees waits for that dialog to appear and then
        // close, so the next click is not covered by it.
        name.setText("");
        manage.findViewById(R.id.btn_submit).performClick();
        MonitorSteps.sees(app, "请输入商户名称");

        // With a valid name, the next refusal is about the serials: clearing sn while ipsn is
        // still empty gives the both-empty error. ipsn is set afterwards so the form is valid.
        name.setText(monitor[1] + "新");
        ((EditText) manage.findViewById(R.id.edit_text_sn)).setText("");
        manage.findViewById(R.id.btn_submit).performClick();
        MonitorSteps.sees(app, "sn和ipsn不能同时为空");
        ((EditText) manage.findViewById(R.id.edit_text_ipsn)).setText("IP" + monitor[0]);

        manage.findViewById(R.id.tv_member_add).performClick();
        MemberActivity member = app.waitForScreen(MemberActivity.class);
        ((EditText) member.findViewById(R.id.etMobile)).setText("1390000");
        member.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.sees(app, "请输入正确的手机号");
        ((EditText) member.findViewById(R.id.etName)).setText("店长");
        ((EditText) member.findViewById(R.id.etMobile)).setText("13900000001");
        member.findViewById(R.id.btnSubmit).performClick();
        // The member screen's result is handed back manually, so ManageActivity holds the new
        // contact before the final submit.
        MonitorSteps.returnResult(app, member);

        manage.findViewById(R.id.btn_submit).performClick();
        MonitorSteps.sees(app, "修改成功");
        // the database holds the record as the server now has it (the 100013 reply)
        MonitorInfo saved = MonitorDB.getMonitorById(monitor[0]);
        assertEquals(monitor[1] + "新", saved.monitorName);
        assertEquals("IP" + monitor[0], saved.ipsn);
        // get(1) expects the new contact second, after the CUSTOMER member the host was created
        // with.
        assertEquals("13900000001", saved.getMembers().get(1).mobile);
    }

    @Test
    public void eventsOfTheHostThenTheCustomerDeletesIt() {
        String[] monitor = MonitorSteps.newMonitor(0, "LK9");
        // The console sends an alarm event with argument 1 and an arming event. Both must then
        // appear in tab 1 by their texts.
        StandIn.console("event alarm " + monitor[0] + " 1");
        StandIn.console("event arming " + monitor[0]);
        ManageActivity manage = MonitorSteps.openMonitor(app, MonitorSteps.CUSTOMER, monitor[1]);
        MonitorSteps.selectTab(app, manage, 1);
        app.waitFor("the events", () -> MonitorSteps.shows(manage, "防区报警") && MonitorSteps.shows(manage, "遥控布防"));

        MonitorSteps.selectTab(app, manage, 4);
        // Delete sits on the More tab and needs confirmation. Once the screen finishes, MonitorDB
        // must return null for the id.
        manage.findViewById(R.id.monitor_delete).performClick();
        app.clickInDialog("确定");
        app.waitFor("the detail screen to close", manage::isFinishing);
        assertNull(MonitorDB.getMonitorById(monitor[0]));
    }

    @Test
    public void patrolSeesTheContactsOfAnAlarmedHost() {
        String[] monitor = MonitorSteps.newMonitor(0, "LK9");
        // This command is a plain alarm, not an event, and the patrol inbox is expected to list it
        // under the host's name.
        StandIn.console("alarm " + monitor[0]);
        AlarmMessageActivity inbox = MonitorSteps.openWork(app, app.toMainScreen(MonitorSteps.PATROL), "报警", AlarmMessageActivity.class);
        app.waitFor("the alarm", () -> MonitorSteps.shows(inbox, monitor[1]));
        MonitorSteps.tap(inbox, monitor[1]);
        AlarmStatusActivity status = app.waitForScreen(AlarmStatusActivity.class);
        MonitorSteps.selectTab(app, status, 3);
        status.findViewById(R.id.monitorLink).performClick();
        MonitorLinkActivity link = app.waitForScreen(MonitorLinkActivity.class);
        // The header joins the name with the contact count. The count is one because the host was
        // created with CUSTOMER as its only member, which the next line checks.
        assertEquals(monitor[1] + "(共1个联系人)", ((android.widget.TextView) link.findViewById(R.id.monitorName)).getText().toString());
        assertTrue(MonitorSteps.shows(link, MonitorSteps.CUSTOMER));
    }
}
