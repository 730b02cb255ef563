/*
 * Robolectric tests cover the insurance home screen and the screens reached from it, against the
 * StandIn server. These are the claim-rate and licence prompts, the refunded and executed order
 * lists, the policy detail with its PDF, merchant search and the choice of insurer. Orders are
 * created through StandIn under unique boss names. Each test then finds its row by that name in
 * lists shared with other tests and checks the server record via InsuranceSteps.
 */
package com.tortavex.yundun;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.pdf.PdfActivity;
import com.tortavex.yundun.base.activity.CommonActivity;
import com.tortavex.yundun.business.activity.InsuranceDetailActivity;
import com.tortavex.yundun.business.activity.InsuranceSearchActivity;
import com.tortavex.yundun.business.activity.InsureCompanyActivity;
import com.tortavex.yundun.business.activity.InsureMainActivity;
import com.tortavex.yundun.business.activity.InsurePeopleActivity;
import com.tortavex.yundun.login.activity.LicenseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.tortavex.yundun.InsuranceSteps.row;
import static com.tortavex.yundun.InsuranceSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Insurance home, order lists, detail, search, insurer (pending payment: InsuranceApplyTest). */
@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {
    /**
     * Created in setUp and closed in tearDown for each test.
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
    public void homeShowsStatisticsThenChecksClaimRateAndLicence() {
        // A claim rate of 1.5 for company 1001 should raise the warning shown as 150%, and the
        // licence command with no picture leaves the company without a licence. Together these
        // produce the two home prompts checked below.
        StandIn.console("insurance rate 1001 1.5");
        StandIn.console("insurance license 1001");
        // The finally block puts the rate and licence back, so a failure here does not leave other
        // tests facing these prompts.
        try {
            InsureMainActivity home = InsuranceSteps.home(app);
            app.waitFor("claim-rate warning", () -> AppRunner.dialogText().contains("150%"));
            // The home figures must equal what the statistics API reports: current, non and due.
            JSONObject stats = InsuranceSteps.api("insurance/statistics").getJSONObject("data");
            assertEquals(stats.getString("current"), text(home, R.id.tvMonth));
            assertEquals(stats.getString("non"), text(home, R.id.tvNon));
            assertEquals(stats.getString("due"), text(home, R.id.tvOver));

            app.clickInDialog("去投保");
            app.waitFor("licence prompt", () -> AppRunner.dialogText().contains("您还没有上传营业执照"));
            app.clickInDialog("立即上传");
            LicenseActivity license = app.waitForScreen(LicenseActivity.class);
            assertEquals(InsuranceSteps.COMPANY, license.getIntent().getStringExtra("uid"));
        } finally {
            StandIn.console("insurance rate 1001 1");
            // Restores a stored licence picture for company 1001.
            StandIn.console("insurance license 1001 http://img.cdn.example/pic/license/standin-1001.jpg");
        }
    }

    @Test
    public void refundedListRefundsThenDeletes() {
        String boss = InsuranceSteps.unique("退款");
        // Creates a paid order for merchant 2003 that is already in the refunded state, and
        // returns its id.
        String id = StandIn.paidOrder("13800000003", "2003", "refunded", "ChinaPeople", boss);
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        home.findViewById(R.id.refunded).performClick();
        CommonActivity list = app.waitForScreen(CommonActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);

        View order = row(app, rows, boss);
        assertTrue(ProfileSteps.texts(order).contains("待退款"));
        order.findViewById(R.id.btnRefund).performClick();
        // The row is looked up again on each poll, because the list may rebind its rows after the
        // refund.
        app.waitFor("refund", () -> ProfileSteps.texts(row(app, rows, boss)).contains("已退款"));
        assertTrue(InsuranceSteps.order(id).contains("\"isRefund\":1"));

        row(app, rows, boss).findViewById(R.id.btnDelete).performClick();
        // Checks the server first, because order answers "no insurance <id>" once the record is
        // gone, and then waits for the row to leave the list.
        app.waitFor("deleted on the server", () -> InsuranceSteps.order(id).startsWith("no insurance"));
        app.waitFor("row gone", () -> AppRunner.findByText(rows, boss) == null);
    }

    @Test
    public void detailShowsThePolicyAndItsPdf() {
        String boss = InsuranceSteps.unique("详情");
        String id = StandIn.paidOrder("13800000003", "2003", "executed", "ChinaPeople", boss);
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        home.findViewById(R.id.executed).performClick();
        RecyclerView rows = app.waitForScreen(CommonActivity.class).findViewById(R.id.recycler_view);
        ProfileSteps.tap(row(app, rows, boss));

        InsuranceDetailActivity detail = app.waitForScreen(InsuranceDetailActivity.class);
        // The detail loads after opening, so an empty policy number means it has not arrived yet.
        app.waitFor("the order", () -> text(detail, R.id.tvPolicy).length() > 0);
        assertEquals("已生效", text(detail, R.id.tvStatus));
        assertTrue(InsuranceSteps.order(id).contains(text(detail, R.id.tvPolicy)));
        assertEquals("续保", text(detail, R.id.tvOperate));

        detail.findViewById(R.id.viewPolicy).performClick();
        PdfActivity pdf = app.waitForScreen(PdfActivity.class);
        // The PDF screen is given the local file path under FILE_NAME, and the download fills that
        // file.
        File file = new File(pdf.getIntent().getStringExtra("FILE_NAME"));
        // The PDF counts as loaded when the file has content and the loading dialog has closed.
        app.waitFor("policy PDF loaded", () -> file.length() > 0 && AppRunner.dialogText().isEmpty());
    }

    @Test
    public void searchFindsAnUninsuredMerchantToInsure() {
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        home.findViewById(R.id.tvSearch).performClick();
        InsuranceSearchActivity search = app.waitForScreen(InsuranceSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.search)).setText("药房");
        ProfileSteps.tap(row(app, search.findViewById(R.id.recycler_view), "解放路药房"));

        InsureCompanyActivity company = app.waitForScreen(InsureCompanyActivity.class);
        // The search result carries merchant 2004's id and name on to the insurer screen.
        assertEquals("2004", company.getIntent().getStringExtra("monitorId"));
        assertEquals("解放路药房", company.getIntent().getStringExtra("monitorName"));
        InsuranceSteps.tap(app, company, "中国人保");
        // The merchant name chosen in search is already filled in the 人保 form.
        assertEquals("解放路药房", text(app.waitForScreen(InsurePeopleActivity.class), R.id.etMonitorName));
    }

    @Test
    public void chooseAnInsurerOpensItsForm() {
        InsureMainActivity home = InsuranceSteps.loadedHome(app);
        // This entry opens the insurer choice without a merchant.
        home.findViewById(R.id.notFxInsurance).performClick();
        InsureCompanyActivity company = app.waitForScreen(InsureCompanyActivity.class);
        InsuranceSteps.tap(app, company, "中国平安");

        InsurePeopleActivity form = app.waitForScreen(InsurePeopleActivity.class);
        // Choosing 中国平安 opens the same form with type PingAn, the insurer's title, and iv_month
        // hidden.
        assertEquals("PingAn", form.getIntent().getStringExtra("type"));
        assertEquals("中国平安", ((android.support.v7.widget.Toolbar) form.findViewById(R.id.f_toolbar)).getTitle().toString());
        assertEquals(View.GONE, form.findViewById(R.id.iv_month).getVisibility());
    }
}
