/*
 * Drives the monitor management screen through Robolectric and checks that zone changes are still
 * there after the zones are loaded again. Each test starts StandIn, builds a fresh AppRunner with
 * permissions granted, and closes it afterwards. The YunDun test seeds two zones with StandIn
 * console commands. It edits one zone through ZoneActivity and the item picker, saves from the
 * menu, bypasses that zone and deletes the other, then refreshes. The Konlan test adds a zone
 * through KonlanZoneUpdateActivity, edits it, and reloads by moving to another tab and back.
 */
package com.tortavex.yundun;

import android.widget.EditText;

import com.tortavex.yundun.base.activity.ItemSelectActivity;
import com.tortavex.yundun.monitor.activity.KonlanZoneUpdateActivity;
import com.tortavex.yundun.monitor.activity.ManageActivity;
import com.tortavex.yundun.monitor.activity.ZoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** YunDun zones (load, edit with the item picker and save, bypass, delete), Konlan zones (add, edit). */
@RunWith(RobolectricTestRunner.class)
public class MonitorZoneTest {
    /**
     * Built fresh in setUp for every test and closed in tearDown, so no screen or state carries
     * over between tests.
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

    @Test
    public void yunDunZonesAreEditedBypassedAndDeleted() {
        // The two returned values play different roles: the first goes into the console commands,
        // the second is what openMonitor is given.
        String[] monitor = MonitorSteps.newMonitor(1, "A29");
        // The zones are put on the host before the screen opens, so the first load of the zones
        // tab already includes them.
        StandIn.console("zone " + monitor[0] + " 1 前门");
        StandIn.console("zone " + monitor[0] + " 2 后门");
        ManageActivity manage = MonitorSteps.openMonitor(app, MonitorSteps.CUSTOMER, monitor[1]);
        MonitorSteps.selectTab(app, manage, 2);
        // Waits for both seeded names, because the zone list arrives after the tab is selected
        // rather than at once.
        app.waitFor("the zones", () -> MonitorSteps.shows(manage, "前门") && MonitorSteps.shows(manage, "后门"));

        MonitorSteps.tap(manage, "前门");
        ZoneActivity zone = app.waitForScreen(ZoneActivity.class);
        ((EditText) zone.findViewById(R.id.etLocation)).setText("大门");
        // The alarm type from the item picker
        zone.findViewById(R.id.ll_alarm_type).performClick();
        ItemSelectActivity picker = app.waitForScreen(ItemSelectActivity.class);
        MonitorSteps.tap(picker, "紧急");
        // The picker has already set its result intent, with the chosen item under "data", before
        // that result is handed back to the zone screen.
        assertEquals("紧急", org.robolectric.Shadows.shadowOf(picker).getResultIntent().getStringExtra("data"));
        // Only after the picker's result is returned does the zone screen's alarm-type label
        // change, which the next assertion checks.
        MonitorSteps.returnResult(app, picker);
        assertEquals("紧急", ((android.widget.TextView) zone.findViewById(R.id.tvAlarmType)).getText().toString());
        zone.findViewById(R.id.btnSubmit).performClick();
        // Submitting only hands the edited zone back to the manage screen; it reaches the host
        // only when the save menu item is used below.
        MonitorSteps.returnResult(app, zone);
        MonitorSteps.menu(app, manage, R.id.save);
        // Saving counts as done once no dialog is left and the renamed zone is on screen.
        app.waitFor("saved", () -> AppRunner.dialogText().isEmpty() && MonitorSteps.shows(manage, "大门"));

        // The row is found by its label text, so this depends on the rename to 大门 having been
        // saved.
        EngineeringSteps.row(manage.getWindow().getDecorView(), "大门").findViewById(R.id.ivBypass).performClick();
        app.waitFor("bypassed", () -> bypassed(manage, "大门"));
        EngineeringSteps.row(manage.getWindow().getDecorView(), "后门").findViewById(R.id.ivDelete).performClick();
        // Deleting asks for confirmation first.
        app.clickInDialog("确定");
        app.waitFor("deleted", () -> !MonitorSteps.shows(manage, "后门"));

        // what the host now holds
        MonitorSteps.menu(app, manage, R.id.refresh);
        app.waitFor("reloaded", () -> AppRunner.dialogText().isEmpty());
        // After the refresh the list reflects the host, so the bypass must have been stored there
        // and not only drawn on screen.
        assertTrue(bypassed(manage, "大门"));
        // One row is left: 后门 was deleted and 大门 remains.
        assertEquals(1, MonitorSteps.rows(manage, R.id.recycler_view));
    }

    /**
     * Reads the bypass state from the row's icon. It is true only when the Robolectric shadow
     * reports that the drawable was created from monitor_zone_receive.
     */
    private static boolean bypassed(ManageActivity manage, String zone) {
        android.widget.ImageView icon = EngineeringSteps.row(manage.getWindow().getDecorView(), zone).findViewById(R.id.ivBypass);
        return org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.monitor_zone_receive;
    }

    @Test
    public void konlanZonesAreAddedAndEdited() {
        String[] monitor = MonitorSteps.newMonitor(2, "KL9");
        ManageActivity manage = MonitorSteps.openMonitor(app, MonitorSteps.CUSTOMER, monitor[1]);
        MonitorSteps.selectTab(app, manage, 2);
        // Nothing is seeded for this monitor, so the only thing to wait for is the loading dialog
        // going away.
        app.waitFor("the zones", () -> AppRunner.dialogText().isEmpty());

        MonitorSteps.menu(app, manage, R.id.add);
        KonlanZoneUpdateActivity add = app.waitForScreen(KonlanZoneUpdateActivity.class);
        ((EditText) add.findViewById(R.id.edit_text_no)).setText("3");
        ((EditText) add.findViewById(R.id.edit_text_location)).setText("仓库");
        add.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.returnResult(app, add);
        // The new zone appears as soon as the result is returned, without a wait.
        assertTrue(MonitorSteps.shows(manage, "仓库"));

        MonitorSteps.tap(manage, "仓库");
        KonlanZoneUpdateActivity edit = app.waitForScreen(KonlanZoneUpdateActivity.class);
        ((EditText) edit.findViewById(R.id.edit_text_location)).setText("库房");
        edit.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.returnResult(app, edit);

        // the host's zones, loaded again with the tab
        MonitorSteps.selectTab(app, manage, 0);
        // Leaving the zones tab and selecting it again makes the screen load the zones again.
        MonitorSteps.selectTab(app, manage, 2);
        app.waitFor("reloaded", () -> AppRunner.dialogText().isEmpty() && MonitorSteps.shows(manage, "库房"));
        // A single row shows that the edit replaced the location of zone 3 rather than adding a
        // second zone.
        assertEquals(1, MonitorSteps.rows(manage, R.id.recycler_view));
    }
}
