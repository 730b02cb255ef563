package com.tortavex.yundun;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.tortavex.component.photopicker.adapter.PhotoAdapter;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.engineering.activity.SelfInstallActivity;
import com.tortavex.yundun.monitor.activity.IotcardNumActivity;
import com.tortavex.yundun.monitor.activity.LionKingAddActivity;
import com.tortavex.yundun.monitor.activity.OperateActivity;
import com.tortavex.yundun.monitor.activity.YunDunAddActivity;
import com.tortavex.yundun.monitor.activity.ZoneMapActivity;
import com.tortavex.yundun.monitor.activity.ZoneSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Self-install, add a YunDun monitor, add a LionKing monitor: each form's checks, the QR scan, the IoT number, the photo. */
@RunWith(RobolectricTestRunner.class)
public class MonitorAddTest {
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        // The system property is cleared so it does not carry into the next test in the same JVM.
        System.clearProperty("qrcode.frame");
        app.close();
    }

    /** The engineer's 自助安装, then the kind (0 YunDun, 1 LionKing). */
    private <T extends android.app.Activity> T addScreen(int kind, Class<T> screen) {
        // MonitorSteps.users() runs before the engineer logs in.
        MonitorSteps.users();
        SelfInstallActivity install = MonitorSteps.openWork(app, app.toMainScreen(MonitorSteps.ENGINEER), "自助安装", SelfInstallActivity.class);
        RecyclerView kinds = install.findViewById(R.id.recycler_view);
        // The kind is picked by child index, so 0 and 1 depend on the first two rows being laid
        // out.
        kinds.getChildAt(kind).performClick();
        return app.waitForScreen(screen);
    }

    private void submitSees(android.app.Activity add, String warning) {
        // Checks run only on submit, and the expected warning is the first unmet one, so each call
        // advances the form by one step.
        add.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.sees(app, warning);
    }

    private static void type(android.app.Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * The serials' number, fixed: zxing can't read back about one in 150 of its own clean codes,
     * so a random serial made the scans fail now and then. Each test gives it another prefix.
     */
    private static final String SCANNED_NO = "100000";

    @Test
    public void yunDunHostIsAdded() {
        String no = SCANNED_NO;
        // The host with this serial, captcha and IoT number 14400 plus no is registered before the
        // form opens.
        StandIn.console("device 1 A27" + no + " QWE123 898600000000" + no + " 14400" + no);
        YunDunAddActivity add = addScreen(0, YunDunAddActivity.class);
        // The checks come in a fixed order: name, address, boss phone present, boss phone format
        // ("0571" fails), then serial.
        submitSees(add, "商户名称不能为空");
        type(add, R.id.etMonitorName, "云盾新店" + no);
        add.findViewById(R.id.ibAddress).performClick();
        // The address button only yields the no-location warning here, so the address is typed by
        // hand.
        MonitorSteps.sees(app, "无法获取位置");
        submitSees(add, "地址不能为空");
        type(add, R.id.etAddress, "新华路" + no + "号");
        submitSees(add, "老板电话不能为空");
        type(add, R.id.etBossMobile, "0571");
        submitSees(add, "老板电话格式不正确");
        type(add, R.id.etBossMobile, MonitorSteps.CUSTOMER);
        submitSees(add, "序列号不能为空");

        // A scan holding only the serial is rejected, and a null scan result gives the
        // parse-failure warning.
        MonitorSteps.scan(app, add.findViewById(R.id.ibMonitorSn), "A27" + no);
        MonitorSteps.sees(app, "二维码不合法");
        MonitorSteps.scan(app, add.findViewById(R.id.ibMonitorSn), null);
        MonitorSteps.sees(app, "二维码解析失败");
        type(add, R.id.etMonitorSn, "A27" + no);
        submitSees(add, "验证码不能为空");
        // A scan of "serial captcha" fills both fields, with the second word going into the
        // captcha field.
        MonitorSteps.scan(app, add.findViewById(R.id.ibMonitorSn), "A27" + no + " QWE123");
        assertEquals("QWE123", ((EditText) add.findViewById(R.id.etCaptcha)).getText().toString());
        type(add, R.id.etMonitorMobile, "1440");
        // "1440" fails the IoT number format.
        submitSees(add, "流量卡号格式不正确");

        add.findViewById(R.id.ibMonitorMobile).performClick();
        IotcardNumActivity iot = app.waitForScreen(IotcardNumActivity.class);
        iot.findViewById(R.id.iv_search).performClick();
        // Searching with an empty field first asks for digits.
        MonitorSteps.sees(app, "请输入数字");
        type(iot, R.id.edit_text_iccid, no);
        iot.findViewById(R.id.iv_search).performClick();
        app.waitFor("the card", () -> MonitorSteps.shows(iot, "14400" + no));
        MonitorSteps.tap(iot, "14400" + no);
        // returnResult hands the picked number back to the form's field.
        MonitorSteps.returnResult(app, iot);
        assertEquals("14400" + no, ((EditText) add.findViewById(R.id.etMonitorMobile)).getText().toString());

        RecyclerView shop = add.findViewById(R.id.rvShop);
        MonitorSteps.takePhoto(app, add, shop.getChildAt(0));
        // The photo count is awaited because the shot reaches the adapter later than the tap.
        app.waitFor("the photo", () -> ((PhotoAdapter) shop.getAdapter()).getPhotoCount() == 1);
        add.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.waitForDialog(app, "添加成功");
        // A successful add moves on to ZoneSetActivity.
        app.waitForScreen(ZoneSetActivity.class);
        // The new monitor is found by its unique name, then reloaded by id to check the stored
        // serial and the shop photo URL.
        MonitorInfo saved = MonitorDB.getMonitorById(MonitorDB.getMonitorsBySearch("云盾新店" + no).get(0).id);
        assertEquals("A27" + no, saved.sn);
        assertTrue(saved.shopPhoto, saved.shopPhoto.startsWith("http://img.example/shop/"));
    }

    @Test
    public void lionKingHostIsAddedThenItsZoneMap() {
        String no = SCANNED_NO;
        LionKingAddActivity add = addScreen(1, LionKingAddActivity.class);
        type(add, R.id.etMonitorName, "狮王新店" + no);
        type(add, R.id.etAddress, "新华路" + no + "号");
        type(add, R.id.etBossMobile, MonitorSteps.CUSTOMER);
        // With neither a serial nor an ipsn, the LionKing form is refused at once.
        submitSees(add, "ipsn和sn不能同时为空");
        MonitorSteps.scan(app, add.findViewById(R.id.ibMonitorSn), "LK6" + no);
        // A bare serial scan is refused here. A URL with an sn query parameter is accepted, and
        // only that parameter's value goes into the field.
        MonitorSteps.sees(app, "不是有效的二维码");
        MonitorSteps.scan(app, add.findViewById(R.id.ibMonitorSn), "http://scans.example/device/scancode?sn=LK6" + no);
        assertEquals("LK6" + no, ((EditText) add.findViewById(R.id.etMonitorSn)).getText().toString());
        // a serial the server has no host for is refused; once the host is there, it is added
        submitSees(add, "序列号或验证码错误");
        StandIn.console("device 0 LK6" + no + " - 898600000001" + no + " 14401" + no);
        // The form is submitted again unchanged, now that the server knows the host.
        add.findViewById(R.id.btnSubmit).performClick();
        MonitorSteps.waitForDialog(app, "添加成功");

        // the add flow goes on: the zone map (100167), then the operate screen
        ZoneMapActivity map = app.waitForScreen(ZoneMapActivity.class);
        // Submitting the map as it is opens OperateActivity.
        map.findViewById(R.id.btnSubmit).performClick();
        app.waitForScreen(OperateActivity.class);
        MonitorInfo saved = MonitorDB.getMonitorById(MonitorDB.getMonitorsBySearch("狮王新店" + no).get(0).id);
        assertEquals("狮王新店" + no, saved.monitorName);
        // The stored serial is the value taken from the scanned URL.
        assertEquals("the scanned sn", "LK6" + no, saved.sn);
    }
}
