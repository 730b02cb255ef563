/*
 * Robolectric tests drive the insurance purchase screens against the StandIn server: the 人保
 * application form, paying a pending order, the Ping An web payment and the Ping An application
 * form. Each test starts from the insurance home, taps views and fills fields. It waits for the
 * expected dialog text after each submit, then reads the server's order record to check what was
 * saved. setUp writes an ID-card text file and points the ocr.camera.text system property at it.
 * scanIdCard then expects a recognition result built from that card, and tearDown clears the
 * property again.
 */
package com.tortavex.yundun;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tortavex.component.widget.citypicker.CityPickerActivity;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.yundun.base.activity.CommonActivity;
import com.tortavex.yundun.base.activity.WebViewActivity;
import com.tortavex.yundun.business.activity.AddressActivity;
import com.tortavex.yundun.business.activity.InsureMainActivity;
import com.tortavex.yundun.business.activity.InsurePeopleActivity;
import com.tortavex.yundun.business.activity.InsurePeoplePayActivity;
import com.tortavex.yundun.business.activity.InsurePingAnActivity;
import com.tortavex.yundun.business.activity.InsurePingAnPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.tortavex.yundun.InsuranceSteps.row;
import static com.tortavex.yundun.InsuranceSteps.tap;
import static com.tortavex.yundun.InsuranceSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Apply (人保), pay a pending order with coupon / Alipay / balance, Ping An web pay, Ping An form. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceApplyTest {
    /** A valid ID card number (check digit X). */
    static final String ID_NUMBER = "11010519491231002X";
    /**
     * Built fresh for each test in setUp and closed in tearDown, so no screens carry over between
     * tests.
     */
    private AppRunner app;

    @Before
    public void setUp() throws IOException {
        // The server is started before the AppRunner is built, so the app's first requests have
        // somewhere to go.
        StandIn.start();
        app = new AppRunner().grantPermissions();
        // what the OCR camera sees: an ID card
        File card = File.createTempFile("idcard", ".txt");
        // The card's name and number are what the scan assertions later expect in the form (王小明
        // and ID_NUMBER), so changing this text means changing those assertions too.
        Files.write(card.toPath(), ("姓名：王小明\n性别：男\n出生：1949年12月31日\n住址：杭州市西湖区文三路1号\n公民身份号码：" + ID_NUMBER + "\n")
                .getBytes(StandardCharsets.UTF_8));
        // A JVM-wide property, which is why tearDown clears it: InsuranceLicenseTest sets the same
        // key to a licence file.
        System.setProperty("ocr.camera.text", card.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("ocr.camera.text");
        app.close();
    }

    /**
     * Casts the found view to EditText, so an id naming any other widget type fails with a
     * ClassCastException rather than a failed assertion.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the submit button and waits for the form's message. */
    private void submitSees(Activity form, int button, String message) {
        // The click runs the form's field checks, and the first failing check's message is what
        // the caller names.
        form.findViewById(button).performClick();
        // Returns at once when the message is already up, so synchronous checks cost no wait;
        // slower replies fall through to polling.
        if (AppRunner.dialogText().contains(message)) return;
        app.waitFor(message, () -> AppRunner.dialogText().contains(message));
    }

    /** The ID-card picture: the OCR camera, then the recognised name and number. */
    private void scanIdCard(View icon) {
        // ocrCamera waits for the camera screen to appear and then hands its result back to the
        // form. Only after that can the recognition dialog show.
        icon.performClick();
        InsuranceSteps.ocrCamera(app);
        app.waitFor("ID card recognised", () -> AppRunner.dialogText().contains("身份证识别结果"));
    }

    /** The city picker: taps these places in its list, then OK. */
    private void pickArea(Activity form, String... places) {
        // Each name is looked up in the list as it stands after the previous tap, so places must
        // be given top-down: province, then city, then district.
        form.findViewById(R.id.linear_select_area).performClick();
        CityPickerActivity picker = app.waitForScreen(CityPickerActivity.class);
        for (String place : places) {
            ProfileSteps.tap(row(app, picker.findViewById(R.id.rvCities), place));
        }
        picker.findViewById(R.id.btnOk).performClick();
        // Delivers the picker's result to the form, which the test harness does not do by itself.
        // Without it tvArea would stay empty.
        InsuranceSteps.returnResults(app);
    }

    @Test
    public void applyFormChecksEveryFieldThenAppliesWithTheScannedIdCard() {
        // Each submit below is expected to stop at the first empty or invalid field. Filling one
        // field at a time therefore walks through every check in the form's order.
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        home.findViewById(R.id.iv_people).performClick();
        InsurePeopleActivity form = app.waitForScreen(InsurePeopleActivity.class);
        submitSees(form, R.id.btnPay, "请输入商户名称");
        // A unique name lets the saved order be matched by its monitorName even though the shared
        // server keeps orders from other tests.
        String shop = InsuranceSteps.unique("投保店");
        type(form, R.id.etMonitorName, shop);
        submitSees(form, R.id.btnPay, "请选择省份");
        // Choosing only a province leaves the city unset, which the next submit reports.
        pickArea(form, "上海市");
        submitSees(form, R.id.btnPay, "请选择城市或地区");
        pickArea(form, "浙江省", "杭州市", "西湖区");
        assertEquals("浙江省杭州市西湖区", text(form, R.id.tvArea));
        submitSees(form, R.id.btnPay, "请输入地址");
        type(form, R.id.etAddress, "文三路1号");
        submitSees(form, R.id.btnPay, "请输入承保内容");
        type(form, R.id.etScope, "零售");
        submitSees(form, R.id.btnPay, "请输入姓名");

        // insured by the business licence instead
        form.findViewById(R.id.view_insured_person).performClick();
        // the wheel turned one step: 商户法人身份证 -> 商户营业执照
        ProfileSteps.pickNumber(app, 1);
        // With the licence chosen, the form asks for the company name and credit code instead of
        // the person's details.
        submitSees(form, R.id.btnPay, "请输入公司名称");
        type(form, R.id.et_license_name, "检查商贸有限公司");
        submitSees(form, R.id.btnPay, "请输入信用代码");
        // Switching back to index 0, the legal person's ID card, so the rest of the test checks
        // the ID-card path.
        form.findViewById(R.id.view_insured_person).performClick();
        ProfileSteps.pickNumber(app, 0);

        scanIdCard(form.findViewById(R.id.iv_id_number));
        assertEquals("王小明", text(form, R.id.bossName));
        assertEquals(ID_NUMBER, text(form, R.id.bossIDNumber));
        // This differs from ID_NUMBER only in its last character, so just the check digit is wrong
        // and the form must reject it.
        type(form, R.id.bossIDNumber, "110105194912310021");
        submitSees(form, R.id.btnPay, "请输入正确的身份证号");
        type(form, R.id.bossIDNumber, ID_NUMBER);
        // Seven digits are refused; the eleven-digit number below is accepted.
        type(form, R.id.edit_text_boss_mobile, "1390000");
        submitSees(form, R.id.btnPay, "请输入正确联系方式");
        type(form, R.id.edit_text_boss_mobile, "13900001111");
        // With fire cover on the premium reads 80.0. Toggling switch_fire drops it to 60.0, and
        // the saved order later shows hasFire 0 with premium 60.
        assertEquals("80.0", text(form, R.id.tvMoney));
        form.findViewById(R.id.switch_fire).performClick();
        assertEquals("60.0", text(form, R.id.tvMoney));
        // a custom coverage of 0 is refused: coverage and premium unchanged, the sheet stays
        form.findViewById(R.id.view_basic_coverage).performClick();
        // The newest dialog is the coverage sheet just opened by the click above.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_basic_coverage)).setText("0");
        sheet.findViewById(R.id.btn_basic_coverage).performClick();
        assertEquals("10万元", text(form, R.id.tv_basic_coverage));
        assertEquals("60.0", text(form, R.id.tvMoney));
        assertTrue(sheet.isShowing());
        // Closes the sheet so later clicks reach the form again.
        sheet.onBackPressed();

        // Every field is now valid, so only the unticked terms notice remains.
        submitSees(form, R.id.btnPay, "请阅读并确认页面下方的条款");
        form.findViewById(R.id.linear_notice).performClick();
        // A plain click here, not submitSees: success opens the pay screen instead of showing a
        // message.
        form.findViewById(R.id.btnPay).performClick();
        InsurePeoplePayActivity pay = app.waitForScreen(InsurePeoplePayActivity.class);
        // The pay screen receives the created order as a serialised FxInsuranceInfo under "data",
        // and its id keys the server lookup.
        FxInsuranceInfo order = (FxInsuranceInfo) pay.getIntent().getSerializableExtra("data");
        String saved = InsuranceSteps.order(order.id);
        // The record is matched by JSON fragments, so the field names and number formatting must
        // match what the server writes exactly.
        assertTrue(saved, saved.contains("\"monitorName\":\"" + shop + "\"") && saved.contains("\"premium\":60")
                && saved.contains("\"hasFire\":0") && saved.contains("\"isPay\":0"));
    }

    @Test
    public void payWithACouponAfterAlipayStaysUnpaidThenByBalance() {
        String boss = InsuranceSteps.unique("付款");
        // The console command creates an unpaid ChinaPeople order for merchant 2005 under the
        // business user's mobile and prints the new order's id.
        String id = StandIn.console("insurance add 13800000003 2005 ChinaPeople " + boss);
        String coupon = "保险代金券60元";
        // Gives that user the 60-yuan coupon that the coupon dialog below lists by name.
        StandIn.ticket("13800000003", 60);
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        home.findViewById(R.id.obligation).performClick();
        CommonActivity list = app.waitForScreen(CommonActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        ProfileSteps.tap(row(app, rows, boss));

        InsurePeoplePayActivity pay = app.waitForScreen(InsurePeoplePayActivity.class);
        assertEquals(id, ((FxInsuranceInfo) pay.getIntent().getSerializableExtra("data")).id);
        // Coupons are loaded after the screen opens, so the test waits for 有可用 before opening the
        // list.
        app.waitFor("coupons", () -> text(pay, R.id.tv_coupon).equals("有可用"));
        pay.findViewById(R.id.linear_coupon).performClick();
        InsuranceSteps.tapInDialog(app, coupon);
        // With the coupon applied the amount due is 20.0; the balance payment below relies on
        // exactly this figure.
        assertEquals("20.0", text(pay, R.id.tv_amount));

        pay.findViewById(R.id.alipay).performClick();
        // The Alipay attempt ends in 取消支付, and the record must still read isPay 0.
        app.waitFor("Alipay cancelled", () -> AppRunner.dialogText().contains("取消支付"));
        assertTrue(InsuranceSteps.order(id).contains("\"isPay\":0"));

        // With a balance of 0 the 20.0 due cannot be covered, and the screen must answer 余额不足
        // without paying.
        StandIn.setBalance(InsuranceSteps.MOBILE, 0);
        pay.findViewById(R.id.balance_pay).performClick();
        app.waitFor("the balance is short", () -> AppRunner.dialogText().contains("余额不足"));
        assertTrue(InsuranceSteps.order(id).contains("\"isPay\":0"));
        // A balance of exactly 20 covers the 20.0 due, so this attempt succeeds and finishes the
        // pay screen.
        StandIn.setBalance(InsuranceSteps.MOBILE, 20);
        pay.findViewById(R.id.balance_pay).performClick();
        app.waitFor("paid", () -> pay.isFinishing());
        // Hands the pay screen's result back to the pending list below it, which then drops the
        // paid order.
        InsuranceSteps.returnResults(app);
        assertTrue(InsuranceSteps.order(id).contains("\"isPay\":1"));
        // The 20 paid by balance leaves 20 − 20 = 0, read back through the same API the app uses.
        assertEquals(0, InsuranceSteps.api("user/balance/v2").getJSONObject("data").getDoubleValue("balance"), 0.001);
        assertTrue(AppRunner.findByText(rows, boss) == null);
    }

    /** From the pending list to the Ping An pay screen of a new order. */
    private InsurePingAnPayActivity pingAnPayScreen(String boss) {
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        home.findViewById(R.id.obligation).performClick();
        RecyclerView rows = app.waitForScreen(CommonActivity.class).findViewById(R.id.recycler_view);
        ProfileSteps.tap(row(app, rows, boss));
        return app.waitForScreen(InsurePingAnPayActivity.class);
    }

    @Test
    public void pingAnWebPayThenPollsForThePolicyNumber() {
        String boss = InsuranceSteps.unique("平安付");
        String id = StandIn.console("insurance add 13800000003 2006 PingAn " + boss);
        InsurePingAnPayActivity pay = pingAnPayScreen(boss);
        // The pay screen is opened with the insurer's cashier URL for this order.
        assertTrue(pay.getIntent().getStringExtra("url").contains("pingan/cashier?applyPolicyNo="));
        assertEquals("50.0", text(pay, R.id.tvPremium));
        pay.findViewById(R.id.weixin_pay).performClick();
        // Checked without waiting: the WeChat option is expected to be refused on the spot.
        assertTrue(AppRunner.dialogText().contains("暂不支持微信支付"));

        pay.findViewById(R.id.alipay).performClick();
        WebViewActivity page = app.waitForScreen(WebViewActivity.class);
        // the user pays on the insurer's page: the stand-in's payment fails, the order stays unpaid
        String url = page.getIntent().getStringExtra("url");
        // Posting to the cashier page plays the user paying there, and the answer 支付失败 leaves the
        // order unpaid.
        assertTrue(InsuranceSteps.post(url).contains("支付失败"));
        page.onBackPressed();
        // A deadline 2.5 s ahead gives the pay screen time to poll several times after the page
        // closes.
        long polled = System.currentTimeMillis() + 2500;
        app.waitFor("a few polls", () -> System.currentTimeMillis() > polled);
        // After those polls with no payment, the status must still read 正在付款 and the server must
        // still show isPay 0.
        assertEquals("正在付款", text(pay, R.id.tvPayStatus));
        assertTrue(InsuranceSteps.order(id).contains("\"isPay\":0"));

        // Marks the order paid on the server, and the screen's next poll should pick up the policy
        // number.
        StandIn.payPingAn(url);
        app.waitFor("policy number", () -> text(pay, R.id.tvPayStatus).equals("投保成功"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.policyContainer).getVisibility());
        String saved = InsuranceSteps.order(id);
        // The policy number shown on screen must be the one stored in the order, together with
        // isPay 1.
        assertTrue(saved, saved.contains("\"policyNumber\":\"" + text(pay, R.id.tvPolicyNo) + "\"") && saved.contains("\"isPay\":1"));
    }

    @Test
    public void pingAnFormChecksEachFieldThenAppliesAndOpensThePayScreen() {
        String boss = InsuranceSteps.unique("平安检查");
        StandIn.console("insurance add 13800000003 2006 PingAn " + boss);
        // btn2Insurance on a pending Ping An order opens the Ping An application form.
        pingAnPayScreen(boss).findViewById(R.id.btn2Insurance).performClick();
        InsurePingAnActivity form = app.waitForScreen(InsurePingAnActivity.class);
        // The form loads its schemes behind a dialog, and the loading is done once no dialog text
        // remains.
        app.waitFor("schemes", () -> AppRunner.dialogText().isEmpty());
        // Choosing the tv20 scheme sets the premium to 200, which is the premium the saved order
        // must carry.
        form.findViewById(R.id.tv20).performClick();
        assertEquals("200", text(form, R.id.tvMoney));
        type(form, R.id.etMobile, "1380000");
        submitSees(form, R.id.btnNow, "投保人手机号不正确");
        type(form, R.id.etMobile, InsuranceSteps.MOBILE);
        submitSees(form, R.id.btnNow, "邮箱不能为空");
        type(form, R.id.etEmail, "shop@example");
        submitSees(form, R.id.btnNow, "邮箱不正确");
        type(form, R.id.etEmail, "shop@example.com");
        submitSees(form, R.id.btnNow, "请选择老板身份证图片");
        scanIdCard(form.findViewById(R.id.ivID));
        // Confirms the recognition result, and only then are the name and birthday copied into the
        // form.
        app.clickInDialog("确定");
        assertEquals("王小明", text(form, R.id.etBossName));
        // The birthday shows as 1949-12-31, the date on the scanned card and also the one inside
        // ID_NUMBER.
        assertEquals("1949-12-31", text(form, R.id.tvBossBirthday));
        type(form, R.id.etBossName, "");
        submitSees(form, R.id.btnNow, "老板姓名不能为空");
        type(form, R.id.etBossName, "王小明");
        submitSees(form, R.id.btnNow, "老板手机号不能为空");
        type(form, R.id.etBossMobile, "13900003333");
        // Only the check digit is wrong here, as in the 人保 test.
        type(form, R.id.etBossIdNumber, "110105194912310021");
        submitSees(form, R.id.btnNow, "老板身份证号不正确");
        type(form, R.id.etBossIdNumber, ID_NUMBER);
        type(form, R.id.etBossAddress, "");
        submitSees(form, R.id.btnNow, "老板住址不能为空");
        type(form, R.id.etBossAddress, "杭州市西湖区文三路1号");
        submitSees(form, R.id.btnNow, "店铺名称不能为空");
        type(form, R.id.etMonitorName, "平安检查店");
        submitSees(form, R.id.btnNow, "请选择省份");
        // Each entry holds a view id name, the place to tap on the address screen, and the message
        // expected next once that level is filled. Province, city and county are chosen in that
        // order.
        String[][] places = {{"tvProvince", "浙江省", "请选择城市"}, {"tvCity", "杭州市", "请选择区域、县城"}, {"tvCounty", "西湖区", "店铺地址不能为空"}};
        for (String[] place : places) {
            // The id is resolved by its resource name at run time, so the table can hold names
            // rather than R constants.
            form.findViewById(form.getResources().getIdentifier(place[0], "id", form.getPackageName())).performClick();
            tap(app, app.waitForScreen(AddressActivity.class), place[1]);
            // Returns the address screen's choice to the form before the next submit checks it.
            InsuranceSteps.returnResults(app);
            submitSees(form, R.id.btnNow, place[2]);
        }
        type(form, R.id.etAddress, "文三路3号");
        submitSees(form, R.id.btnNow, "请阅读并确认页面下方的条款");
        form.findViewById(R.id.ivNotice).performClick();
        form.findViewById(R.id.btnNow).performClick();

        InsurePingAnPayActivity pay = app.waitForScreen(InsurePingAnPayActivity.class);
        // Unlike the 人保 pay screen, this one gets the order id as a plain string extra named "id".
        String saved = InsuranceSteps.order(pay.getIntent().getStringExtra("id"));
        assertTrue(saved, saved.contains("\"premium\":200") && saved.contains("\"boss\":\"王小明\"") && saved.contains("\"company\":\"PingAn\""));
        assertTrue(pay.getIntent().getStringExtra("url").contains("pingan/cashier?applyPolicyNo="));
    }
}
