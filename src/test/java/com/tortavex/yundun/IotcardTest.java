package com.tortavex.yundun;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.yundun.business.activity.IotcardActivity;
import com.tortavex.yundun.business.activity.IotcardExportActivity;
import com.tortavex.yundun.business.activity.IotcardListActivity;
import com.tortavex.yundun.business.activity.IotcardOrderActivity;
import com.tortavex.yundun.business.activity.IotcardOrderDetailActivity;
import com.tortavex.yundun.business.activity.IotcardRechargeActivity;
import com.tortavex.yundun.business.activity.IotcardRechargeDetailActivity;
import com.tortavex.yundun.business.activity.IotcardRechargeSelfActivity;
import com.tortavex.yundun.monitor.activity.ManageActivity;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDate;

import static com.tortavex.yundun.InsuranceSteps.tap;
import static com.tortavex.yundun.ProfileSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IoT SIM cards of the customer 13800000005 (cards 14400000001 next month, 14400000003
 * expired, 14400000005 this month at 6 yuan; see seed.json iotcards).
 */
@RunWith(RobolectricTestRunner.class)
public class IotcardTest {
    /**
     * A new runner is created for each test in setUp and closed in tearDown, so no screen carries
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

    /** Work tab → 物联卡, once the card counts have arrived. */
    private IotcardActivity dashboard() {
        Activity main = app.toMainScreen("13800000005");
        ProfileSteps.openWorkItem(app, main, "物联卡");
        IotcardActivity dashboard = app.waitForScreen(IotcardActivity.class);
        TextView all = dashboard.findViewById(R.id.tvAllCount);
        // The counts appear later than the screen. Waiting for the total of 3, one per seeded
        // card, lets callers read the other counts and tap the entries without waiting again.
        app.waitFor("card counts", () -> all.getText().toString().equals("3"));
        return dashboard;
    }

    /** The counts and the renewal entries (续费 lists every card that can be renewed). */
    @Test
    public void dashboardShowsCounts() {
        IotcardActivity dashboard = dashboard();
        // Of the three cards only 14400000003 is past its expiry, so the expired count is 1.
        assertEquals("1", ((TextView) dashboard.findViewById(R.id.tvExpiredCount)).getText().toString());
        shown(app, dashboard, "手动充值");
        tap(app, dashboard, "续费");
        // The renewal list opened from 续费 must include the expired card as well.
        shown(app, app.waitForScreen(IotcardRechargeActivity.class), "14400000003");
    }

    /** The card list and a card's data use: all cards, search, expired list; a tap shows the card's data. */
    @Test
    public void listsSearchAndDataUse() {
        IotcardActivity dashboard = dashboard();
        ((View) dashboard.findViewById(R.id.tvExpiredCount).getParent()).performClick();
        // The click goes to the count's parent row. The list it opens holds only expired cards, so
        // 14400000001, due next month, must be absent.
        IotcardListActivity expired = app.waitForScreen(IotcardListActivity.class);
        shown(app, expired, "14400000003");
        assertEquals(null, AppRunner.findByText(expired.getWindow().getDecorView(), "14400000001"));
        // Finishing the expired list leaves the same dashboard to open the full list from.
        expired.finish();

        ((View) dashboard.findViewById(R.id.tvAllCount).getParent()).performClick();
        IotcardListActivity all = app.waitForScreen(IotcardListActivity.class);
        shown(app, all, "14400000003");
        shown(app, all, "14400000005");
        ((SearchView) all.findViewById(R.id.search_view)).setQuery("湖滨", false);
        // The search text keeps 14400000001 but drops 14400000003. The wait ends once 14400000003
        // has left the view tree, and then the remaining card is tapped.
        app.waitFor("the search result", () -> AppRunner.findByText(all.getWindow().getDecorView(), "14400000003") == null);
        tap(app, all, "14400000001");
        ManageActivity manage = app.waitForScreen(ManageActivity.class);
        // The data use arrives after ManageActivity opens, so the used figure is awaited. Once it
        // shows 12.5MB, the left figure 17.5MB is read without a further wait.
        app.waitFor("the card's data use", () -> "12.5MB".contentEquals(((TextView) manage.findViewById(R.id.tvUsed)).getText()));
        assertEquals("17.5MB", ((TextView) manage.findViewById(R.id.tvLeft)).getText().toString());
    }

    /** List menu → export all cards to an .xls, then share it. */
    @Test
    public void exportsSpreadsheetAndShares() throws Exception {
        IotcardActivity dashboard = dashboard();
        ((View) dashboard.findViewById(R.id.tvAllCount).getParent()).performClick();
        IotcardListActivity list = app.waitForScreen(IotcardListActivity.class);
        // The export entry is in the list's options menu and is clicked through the activity's
        // shadow.
        shadowOf(list).clickMenuItem(R.id.export);
        IotcardExportActivity export = app.waitForScreen(IotcardExportActivity.class);
        export.findViewById(R.id.btnExport).performClick();
        app.waitFor("export done", () -> AppRunner.dialogText().contains("导出成功"));
        String text = AppRunner.dialogText();
        // The dialog names the saved file after "保存在：". That label is four characters, so +4 skips
        // it, and indexOf(".xls") + 4 ends the cut just after the extension: "...保存在：/x/a.xls..."
        // gives "/x/a.xls".
        String path = text.substring(text.indexOf("保存在：") + 4, text.indexOf(".xls") + 4);
        Sheet sheet = Workbook.getWorkbook(new File(path)).getSheet(0);
        // Four rows are one header row plus one row per seeded card. Row 0 holds the column
        // titles, the first of which is "物联卡号".
        assertEquals(4, sheet.getRows());
        assertEquals(5, sheet.getColumns());
        assertEquals("物联卡号", sheet.getCell(0, 0).getContents());
        // findCell finds the row of 14400000005 wherever the export placed it. Column 1 of that
        // row must hold the text expected for that card.
        assertEquals("武林广场银行", sheet.getCell(1, sheet.findCell("14400000005").getRow()).getContents());
        // the chooser has no component for AppRunner to follow: tap 确定 and read the intent here
        AppRunner.findByText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The tap on 确定 starts a chooser, and the actual share is the intent wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(export).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // a content URI of the app's provider, which the receiving app may read
        assertEquals(FileProvider.getUriForFile(export, export.getPackageName() + ".provider", new File(path)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read-grant flag must be set on the send intent alongside the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a range the server refuses (the date picker gives none: written into the field) shows its reason
        export.findViewById(R.id.rbCustom).performClick();
        ((TextView) export.findViewById(R.id.tvStart)).setText("2024-02-30");
        // With rbCustom chosen, the typed start date is sent to the server. February 30 does not
        // exist, and the dialog must show the server's refusal text.
        export.findViewById(R.id.btnExport).performClick();
        app.waitFor("the server's reason", () -> AppRunner.dialogText().contains("日期格式不正确"));
    }

    /** The 下月到期 row lists the card; nothing chosen is refused; choosing it creates the order. */
    @Test
    public void renewsByCategory() {
        IotcardActivity dashboard = dashboard();
        tap(app, dashboard, "下月到期卡充值");
        IotcardRechargeActivity renew = app.waitForScreen(IotcardRechargeActivity.class);
        // The screen opened from 下月到期卡充值 shows the category heading and the card due next month.
        shown(app, renew, "下月到期");
        shown(app, renew, "14400000001");
        // Paying with nothing selected is refused at once, so the dialog is read without a wait.
        renew.findViewById(R.id.btnPay).performClick();
        assertTrue(AppRunner.dialogText().contains("请至少选择一项"));
        tap(app, renew, "14400000001");
        // Once the tap has selected the card, pay creates the order and opens its pay screen.
        renew.findViewById(R.id.btnPay).performClick();
        IotcardRechargeDetailActivity pay = app.waitForScreen(IotcardRechargeDetailActivity.class);
        // tvAmount shows the order total as a decimal string.
        assertEquals("60.0", ((TextView) pay.findViewById(R.id.tvAmount)).getText().toString());
        // A freshly created order has status 1 on the server, which is the same value
        // paysByAlipayThenBalance sees before payment.
        assertEquals(1, status(orderOf(pay).id));
    }

    /** Typed numbers; with none checked the order is refused; an unknown number is left out; cancel. */
    @Test
    public void renewsTypedNumbers() {
        IotcardRechargeSelfActivity self = typedNumbers();
        // The check button stays disabled while the number field is empty.
        assertFalse(self.findViewById(R.id.btnCheck).isEnabled());
        self.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no checked card is refused locally, and the dialog is read without a
        // wait.
        assertTrue(AppRunner.dialogText().contains("未发现待充值的卡"));
        ((EditText) self.findViewById(R.id.et_iotcards)).setText("12345");
        self.findViewById(R.id.btnCheck).performClick();
        // An empty dialog text right after the click shows that no checking dialog was opened for
        // a number that isn't a card.
        assertEquals("no valid number: the check ends at once", "", AppRunner.dialogText());
        // The two numbers are separated by a full-width comma. Only 14400000005 is known, so
        // checked() sees one row and the order covers one card.
        checked(self, "14400000005，14400000099").findViewById(R.id.btnSubmit).performClick();
        IotcardRechargeDetailActivity pay = app.waitForScreen(IotcardRechargeDetailActivity.class);
        assertEquals("共1张物联卡", ((TextView) pay.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("14400000005", orderOf(pay).details.get(0).getMobile());

        // Cancelling (confirmed) cancels the order on the server and closes the pay screen
        pay.findViewById(R.id.btnCancel).performClick();
        // The cancel must be confirmed in a dialog before it is sent.
        app.clickInDialog("确定");
        app.waitFor("cancelled", pay::isFinishing);
        // orderOf still reads the finished screen's intent. Status 3 is the value the server
        // reports after the cancel.
        assertEquals(3, status(orderOf(pay).id));
    }

    /** Alipay leaves the order unpaid; a balance (set by the test) pays it and the server renews the card. */
    @Test
    public void paysByAlipayThenBalance() {
        // The single checked card is 14400000005, priced at 6 yuan, so the order is for one card.
        checked(typedNumbers(), "14400000005").findViewById(R.id.btnSubmit).performClick();
        IotcardRechargeDetailActivity pay = app.waitForScreen(IotcardRechargeDetailActivity.class);
        String id = orderOf(pay).id;
        // The first pay goes through Alipay. While it runs, the dialog shows 正在付款; once that text
        // is gone, the order must still have status 1.
        pay.findViewById(R.id.btnPay).performClick();
        assertTrue(AppRunner.dialogText().contains("正在付款"));
        app.waitFor("the Alipay answer", () -> !AppRunner.dialogText().contains("正在付款"));
        assertEquals(1, status(id));

        // A balance of 6 exactly covers the one 6-yuan card in the order.
        StandIn.setBalance("13800000005", 6);
        tap(app, pay, "余额支付");
        pay.findViewById(R.id.btnPay).performClick();
        app.waitFor("paid", () -> AppRunner.dialogText().contains("支付成功"));
        // After the balance payment the status becomes 4. The card, which expired this month, must
        // now expire more than 300 days from today.
        assertEquals(4, status(id));
        JSONObject card = InsuranceSteps.api("iotcard/getall?keyword=14400000005&page=1&size=10").getJSONArray("data").getJSONObject(0);
        assertTrue(LocalDate.parse(card.getString("expireStr")).isAfter(LocalDate.now().plusDays(300)));
    }

    /** The record icon lists done orders; a tap shows the order with its bill. */
    @Test
    public void historyShowsOrderWithBill() {
        IotcardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.ivExport).performClick();
        IotcardOrderActivity orders = app.waitForScreen(IotcardOrderActivity.class);
        RecyclerView rv = orders.findViewById(R.id.recycler_view);
        // The order rows load later, so the first child is clicked once any row is laid out.
        app.waitFor("done orders", () -> rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        IotcardOrderDetailActivity detail = app.waitForScreen(IotcardOrderDetailActivity.class);
        IotcardOrder order = orderOf(detail);
        // The bill section becomes visible only once it has loaded, so its visibility is awaited
        // before tvBillId is read.
        app.waitFor("the bill", () -> detail.findViewById(R.id.payContainer).getVisibility() == View.VISIBLE);
        // The bill id on screen must match billId in the order passed through the intent.
        assertEquals(order.billId, ((TextView) detail.findViewById(R.id.tvBillId)).getText().toString());
        assertEquals("余额支付", ((TextView) detail.findViewById(R.id.tvBillPayType)).getText().toString());
    }

    // ------------------------------------------------------------------ steps

    /** Types the numbers and has them checked: one of them can be renewed. */
    private IotcardRechargeSelfActivity checked(IotcardRechargeSelfActivity self, String numbers) {
        ((EditText) self.findViewById(R.id.et_iotcards)).setText(numbers);
        self.findViewById(R.id.btnCheck).performClick();
        RecyclerView rv = self.findViewById(R.id.rv_iotcards);
        // The wait needs exactly one checked row and the checking dialog gone. Callers must
        // therefore pass exactly one renewable number; with none or two the condition is never
        // met.
        app.waitFor("checked cards", () -> rv.getAdapter().getItemCount() == 1 && !AppRunner.dialogText().contains("正在检查"));
        return self;
    }

    /** Dashboard → 手动充值. */
    private IotcardRechargeSelfActivity typedNumbers() {
        // Goes through dashboard() each time, so it includes the login and the wait for the
        // counts.
        tap(app, dashboard(), "手动充值");
        return app.waitForScreen(IotcardRechargeSelfActivity.class);
    }

    private static IotcardOrder orderOf(Activity screen) {
        // Returns null if the screen was started without a "data" extra; otherwise the extra is
        // cast to IotcardOrder.
        return (IotcardOrder) screen.getIntent().getSerializableExtra("data");
    }

    /** The order's status on the server. */
    private static int status(String orderId) {
        // Only page 1 of the order list is searched, so the order must appear there, and its
        // status is read as an int.
        for (Object o : InsuranceSteps.api("iotcard/recharge/order?status=-1&page=1").getJSONArray("data")) {
            if (((JSONObject) o).getString("id").equals(orderId)) return ((JSONObject) o).getIntValue("status");
        }
        // An id missing from that page fails the test instead of returning a default.
        throw new AssertionError("no order " + orderId);
    }
}
