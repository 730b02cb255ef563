/*
 * Tests of the More tab of a host's detail screen. openMore creates a host of a given type and
 * serial prefix for CUSTOMER and leaves manage on tab 4. open taps one of the tab's items and
 * returns the screen it starts. Each test changes a setting, saves it, finishes the editing screen
 * and reopens it from manage, so the check reads the stored value rather than what was typed. open
 * reads the manage field, which openMore sets, so openMore must run first in every test.
 */
package com.tortavex.yundun;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.yundun.monitor.activity.BPhoneNumberActivity;
import com.tortavex.yundun.monitor.activity.BPhoneNumberSetActivity;
import com.tortavex.yundun.monitor.activity.FeeSchemeAddActivity;
import com.tortavex.yundun.monitor.activity.FeeSchemesActivity;
import com.tortavex.yundun.monitor.activity.ManageActivity;
import com.tortavex.yundun.monitor.activity.OptionsActivity;
import com.tortavex.yundun.monitor.activity.ServiceExpirationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The More tab: host options and reboot, alarm phone numbers, fee schemes, service expiry. */
@RunWith(RobolectricTestRunner.class)
public class MonitorMoreTest {
    private AppRunner app;
    /**
     * Stays null until openMore sets it; open and the tests tap its items.
     */
    private ManageActivity manage;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** A new host of the customer, its detail screen on the More tab. */
    private void openMore(int fxType, String snPrefix) {
        // Only the name from newMonitor's {id, name} is needed, because openMonitor finds the row
        // by searching for it.
        manage = MonitorSteps.openMonitor(app, MonitorSteps.CUSTOMER, MonitorSteps.newMonitor(fxType, snPrefix)[1]);
        MonitorSteps.selectTab(app, manage, 4);
    }

    private <T extends android.app.Activity> T open(int item, Class<T> screen) {
        manage.findViewById(item).performClick();
        // Returns once a screen of the given class is current, already cast to that type.
        return app.waitForScreen(screen);
    }

    @Test
    public void hostOptionsAreSavedAndTheHostRebooted() {
        openMore(1, "A28");
        OptionsActivity options = open(R.id.monitor_options, OptionsActivity.class);
        // Edits start only when no dialog is showing, which means loading has finished.
        app.waitFor("the options", () -> AppRunner.dialogText().isEmpty());
        ((EditText) options.findViewById(R.id.et_pgm_name_1)).setText("卷帘门");
        // A single click flips the switch. The check after reopening expects it off, so it was on
        // when loaded.
        options.findViewById(R.id.switch_ac_check).performClick();
        MonitorSteps.menu(app, options, R.id.save);
        app.waitFor("saved", () -> AppRunner.dialogText().isEmpty());
        // Finishing and reopening makes the checks below read the saved options, not fields still
        // on screen.
        options.finish();

        options = open(R.id.monitor_options, OptionsActivity.class);
        // An effectively final copy for the lambda, because options is reassigned on the line
        // above.
        OptionsActivity reopened = options;
        app.waitFor("the saved options", () -> "卷帘门".equals(((EditText) reopened.findViewById(R.id.et_pgm_name_1)).getText().toString()));
        assertEquals(false, ((Switch) options.findViewById(R.id.switch_ac_check)).isChecked());
        // the options screen's own reset button sends the command and closes the screen
        options.findViewById(R.id.btnRecovery).performClick();
        app.clickInDialog("确定");
        app.waitFor("the options closed", options::isFinishing);

        // The reboot is confirmed on manage. Tab 1 must then list the reboot report and, from the
        // reset just before, 恢复出厂设置.
        manage.findViewById(R.id.monitor_reboot).performClick();
        app.clickInDialog("确定");
        MonitorSteps.selectTab(app, manage, 1);
        app.waitFor("the host's report", () -> MonitorSteps.shows(manage, "主机重启"));
        assertTrue(MonitorSteps.shows(manage, "恢复出厂设置"));
    }

    @Test
    public void alarmPhoneNumbersOfAOneKeyHost() {
        openMore(1, "B19");
        BPhoneNumberActivity numbers = open(R.id.monitor_phone_number, BPhoneNumberActivity.class);
        app.waitFor("the numbers", () -> AppRunner.dialogText().isEmpty());
        numbers.findViewById(R.id.btn_add).performClick();
        BPhoneNumberSetActivity set = app.waitForScreen(BPhoneNumberSetActivity.class);
        set.findViewById(R.id.btn_submit).performClick();
        // An empty submit shows a toast rather than a dialog, so the latest toast is read at once
        // without waiting.
        assertEquals("请输入报警电话", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.edit_text_phone_number)).setText("13900000002");
        set.findViewById(R.id.btn_submit).performClick();
        // A valid number closes the set screen, and the list screen underneath must then show the
        // number.
        app.waitFor("saved", set::isFinishing);
        app.waitFor("listed", () -> MonitorSteps.shows(numbers, "13900000002"));
    }

    @Test
    public void feeSchemeIsAdded() {
        openMore(0, "LK7");
        FeeSchemesActivity schemes = open(R.id.monitor_fee_scheme, FeeSchemesActivity.class);
        // The empty-state hint shows that the fresh host starts with no schemes.
        app.waitFor("the schemes", () -> MonitorSteps.shows(schemes, "尚未配置服务费方案，点击右上角“+”添加"));
        MonitorSteps.menu(app, schemes, R.id.add);
        FeeSchemeAddActivity add = app.waitForScreen(FeeSchemeAddActivity.class);
        // Validation runs in this order: the actual price first, then the service fee. Each
        // refusal dialog must close before the next click.
        add.findViewById(R.id.btn_submit).performClick();
        MonitorSteps.sees(app, "请输入实际价格");
        ((EditText) add.findViewById(R.id.et_vip_fee)).setText("123.45");
        add.findViewById(R.id.btn_submit).performClick();
        MonitorSteps.sees(app, "请输入服务费用");
        ((EditText) add.findViewById(R.id.et_original_fee)).setText("100");
        add.findViewById(R.id.monitor_fee_month).performClick();
        // Accepts the month picker as it opens; the list later shows that choice as 1个月.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        // Hands the add screen's result to FeeSchemesActivity before it is finished.
        MonitorSteps.returnResult(app, add);
        schemes.finish();

        FeeSchemesActivity reopened = open(R.id.monitor_fee_scheme, FeeSchemesActivity.class);
        app.waitFor("the saved scheme", () -> MonitorSteps.shows(reopened, "1个月"));
        assertEquals(1, MonitorSteps.rows(reopened, R.id.recycler_view));
        assertTrue("fees in cents shown to two decimals", MonitorSteps.shows(reopened, "￥123.45元"));
        MonitorSteps.tap(reopened, "1个月");
        FeeSchemeAddActivity edit = app.waitForScreen(FeeSchemeAddActivity.class);
        // The amount round-trips: entered as 123.45, listed as ￥123.45元, and shown again as 123.45
        // in the edit screen.
        assertEquals("123.45", ((EditText) edit.findViewById(R.id.et_vip_fee)).getText().toString());
    }

    @Test
    public void serviceExpiryIsSet() {
        openMore(0, "LK7");
        ServiceExpirationActivity expiry = open(R.id.monitor_termination, ServiceExpirationActivity.class);
        app.waitFor("loaded", () -> AppRunner.dialogText().isEmpty());
        expiry.findViewById(R.id.ll_expiration).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 5 is June; the later check reads it as month 06.
        picker.updateDate(2031, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's callback so the form holds the chosen date before submitting.
        app.settle();
        expiry.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.waitForDialog(app, "保存成功");
        expiry.finish();

        ServiceExpirationActivity reopened = open(R.id.monitor_termination, ServiceExpirationActivity.class);
        app.waitFor("the saved date", () -> "2031-06-30".equals(((TextView) reopened.findViewById(R.id.tvExpiration)).getText().toString()));
        // Only checks that some remaining-time text is shown, not its value.
        assertTrue(((TextView) reopened.findViewById(R.id.tvRemain)).getText().length() > 0);
    }
}
