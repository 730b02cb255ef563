/*
 * Robolectric tests cover the business licence and its account flows against the StandIn server.
 * They fill the licence by OCR and upload it, register a new user up to the licence screen, save
 * the policy e-mail, and share the invite through WeChat. setUp writes a business-licence text
 * file and points the ocr.camera.text property at it, and tearDown clears it. Results are checked
 * in the fields, in dialog or toast text, or by reading the server back through
 * InsuranceSteps.api.
 */
package com.tortavex.yundun;

import android.app.Activity;
import android.widget.EditText;

import com.tortavex.yundun.base.activity.CommonActivity;
import com.tortavex.yundun.business.activity.EmailActivity;
import com.tortavex.yundun.business.activity.InsuranceShareActivity;
import com.tortavex.yundun.business.activity.InsureMainActivity;
import com.tortavex.yundun.login.activity.LicenseActivity;
import com.tortavex.yundun.login.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.tortavex.yundun.InsuranceSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Licence screen, licence by OCR and upload, register, insurance e-mail, share. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceLicenseTest {
    /**
     * Created in setUp and closed in tearDown for each test.
     */
    private AppRunner app;

    @Before
    public void setUp() throws IOException {
        StandIn.start();
        app = new AppRunner().grantPermissions();
        // what the OCR camera sees: a business licence
        File licence = File.createTempFile("licence", ".txt");
        // The credit code, company name and legal person here are the values the OCR test expects
        // in et_code, et_name and et_person.
        Files.write(licence.toPath(), "营业执照\n统一社会信用代码 91330106MA2H4Y5X7Q\n名称杭州示范商贸有限公司\n法定代表人张三\n"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("ocr.camera.text", licence.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("ocr.camera.text");
        app.close();
    }

    /** Home, 营业执照, then the screen's 上传 menu. */
    private LicenseActivity licenceFromHome() {
        // The home screen's licence entry opens a CommonActivity that first shows the stored
        // licence picture. Its upload menu then opens LicenseActivity.
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        home.findViewById(R.id.linearLicense).performClick();
        CommonActivity screen = app.waitForScreen(CommonActivity.class);
        app.waitFor("stored licence", () -> screen.findViewById(R.id.pvLicense).isShown());
        shadowOf(screen).clickMenuItem(R.id.menu_upload);
        return app.waitForScreen(LicenseActivity.class);
    }

    /**
     * Asserts without waiting, so it expects the upload checks to show their message synchronously
     * on the click.
     */
    private void uploadSees(Activity screen, String message) {
        screen.findViewById(R.id.btn_upload).performClick();
        assertTrue(AppRunner.dialogText().contains(message));
    }

    @Test
    public void licenceOcrFillsTheFieldsThenUploads() {
        // The stored licence before the upload, so the test can prove the upload replaced it.
        String before = InsuranceSteps.api("insurance/license").getString("data");
        LicenseActivity licence = licenceFromHome();
        assertEquals(InsuranceSteps.COMPANY, licence.getIntent().getStringExtra("uid"));
        // The upload button stays disabled until a picture has come back from the camera.
        assertFalse("upload waits for a picture", licence.findViewById(R.id.btn_upload).isEnabled());
        licence.findViewById(R.id.iv_license).performClick();
        InsuranceSteps.ocrCamera(app);
        app.waitFor("recognised", () -> licence.findViewById(R.id.btn_upload).isEnabled());
        assertEquals("杭州示范商贸有限公司", text(licence, R.id.et_name));
        assertEquals("张三", text(licence, R.id.et_person));
        assertEquals("91330106MA2H4Y5X7Q", text(licence, R.id.et_code));

        // Each field is emptied alone and then restored, so every upload attempt fails on exactly
        // one missing value with its own message.
        for (Object[] field : new Object[][]{{R.id.et_code, "缺少信用代码"}, {R.id.et_name, "缺少公司名称"}, {R.id.et_person, "缺少法定代表人"}}) {
            EditText input = licence.findViewById((Integer) field[0]);
            String value = input.getText().toString();
            input.setText("");
            uploadSees(licence, (String) field[1]);
            input.setText(value);
        }
        licence.findViewById(R.id.btn_upload).performClick();
        app.waitFor("uploaded", licence::isFinishing);
        String after = InsuranceSteps.api("insurance/license").getString("data");
        // A changed value together with the pic/license/ path shows a new picture was stored.
        assertNotEquals(before, after);
        assertTrue(after, after.contains("pic/license/"));
    }

    @Test
    public void registerGetsTheCodeThenOpensTheLicence() {
        Activity login = app.launch();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = app.waitForScreen(RegisterActivity.class);
        register.findViewById(R.id.btnCode).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        EditText mobileBox = register.findViewById(R.id.etMobile);
        mobileBox.setText("1390000");
        register.findViewById(R.id.btnCode).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        // Eleven digits, 139 followed by eight digits from the clock, for example nanoTime ending
        // in 12345 gives 13900012345. This keeps each run's new user apart from earlier ones.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        mobileBox.setText(mobile);
        register.findViewById(R.id.btnCode).performClick();
        // Polls the server console until it reports a six-digit code sent to that number.
        app.waitFor("SMS code", () -> StandIn.console("sms " + mobile).matches("\\d{6}"));
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.etCode)).setText(StandIn.console("sms " + mobile));
        ((EditText) register.findViewById(R.id.etPassword)).setText("6543");
        register.findViewById(R.id.btnSubmit).performClick();
        // Four characters are refused; the form requires 6 to 16.
        assertEquals("密码长度为6到16位", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.etPassword)).setText("654321");
        register.findViewById(R.id.btnSubmit).performClick();

        LicenseActivity licence = app.waitForScreen(LicenseActivity.class);
        String uid = licence.getIntent().getStringExtra("uid");
        // A fresh registration must open the licence screen for its own new company, not the
        // shared business user's company.
        assertNotEquals(InsuranceSteps.COMPANY, uid);
        assertTrue(register.isFinishing());
    }

    @Test
    public void emailIsCheckedThenSaved() {
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        InsuranceSteps.tap(app, home, "接收保单的邮箱");
        EmailActivity email = app.waitForScreen(EmailActivity.class);
        EditText input = email.findViewById(R.id.edit_text_email);
        input.setText("shop@example");
        email.findViewById(R.id.btn_submit).performClick();
        // An address without a domain suffix is refused before anything is sent.
        assertTrue(AppRunner.dialogText().contains("请输入正确的邮箱地址"));

        String address = InsuranceSteps.unique("shop") + "@example.com";
        input.setText(address);
        // Uptime taken just before the submit, to time how long the saving dialog stays up.
        long asked = android.os.SystemClock.uptimeMillis();
        email.findViewById(R.id.btn_submit).performClick();
        app.waitFor("saved", () -> AppRunner.dialogText().isEmpty());
        // Under 5 s shows the server's reply closed the dialog rather than the dialog's own
        // timeout.
        assertTrue("正在保存 closed by the reply, not its 5 s timeout", android.os.SystemClock.uptimeMillis() - asked < 5000);
        // Reads the saved address back through the API the app uses.
        assertEquals(address, InsuranceSteps.api("user/alarm/email").getString("data"));
    }

    @Test
    public void shareSendsTheInviteThroughWeChat() {
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        InsuranceSteps.tap(app, home, "邀请好友，得保险代金券");
        InsuranceShareActivity share = app.waitForScreen(InsuranceShareActivity.class);
        // The share menu item opens a chooser, and 微信好友 sends to a WeChat friend.
        shadowOf(share).clickMenuItem(R.id.share);
        app.clickInDialog("微信好友");
        // Success is judged from the WeChat SDK's log: a sendReq line under its tag.
        app.waitFor("the WeChat request", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq")));
        // No error or progress dialog may be left once the request has gone.
        assertTrue(AppRunner.dialogText().isEmpty());
    }
}
