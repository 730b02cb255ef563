package com.tortavex.yundun;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.component.widget.MySearchView;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.contacts.activity.ContactDetailActivity;
import com.tortavex.yundun.contacts.activity.ContactsAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.tortavex.yundun.ProfileSteps.shown;
import static com.tortavex.yundun.ProfileSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J67 browse the contacts, J68 call and delete one, J69 add and edit one (the admin). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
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

    private MainActivity contactsTab() {
        MainActivity main = ProfileSteps.toMainScreen(app, ProfileSteps.ADMIN);
        AppRunner.selectTab(main, 2);
        shown(app, main, "王管理");
        return main;
    }

    /** J67: sorted by the name's initial with a letter at each group's start; the search filters. */
    @Test
    public void contactsAreSortedByInitialAndSearched() {
        MainActivity main = contactsTab();
        String list = ProfileSteps.texts(main.findViewById(R.id.recycler_view));
        assertTrue(list, list.indexOf("C|") < list.indexOf("陈客户") && list.indexOf("陈客户") < list.indexOf("L|")
                && list.indexOf("李巡防") < list.indexOf("W|") && list.indexOf("王管理") < list.indexOf("Z|"));

        MySearchView search = main.findViewById(R.id.searchview_contactkey);
        search.setText("zgc");
        app.waitFor("the search", () -> !ProfileSteps.texts(main.findViewById(R.id.recycler_view)).contains("王管理"));
        tap(shown(app, main, "赵工程"));
        ContactDetailActivity detail = app.waitForScreen(ContactDetailActivity.class);
        assertEquals("13800000004", ((TextView) detail.findViewById(R.id.text_view_mobile)).getText().toString());
    }

    /** J68: a call asks first, then dials; delete (confirmed) removes the contact on the server and here. */
    @Test
    public void contactIsCalledThenDeleted() {
        ProfileSteps.newUser("13900000681", "丁删除", "2");
        MainActivity main = contactsTab();
        tap(shown(app, main, "丁删除"));
        ContactDetailActivity detail = app.waitForScreen(ContactDetailActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.item_call).performClick();
        assertTrue(AppRunner.dialogText().contains("是否要给丁删除(13900000681)打电话？"));
        // the dialer has no component for AppRunner to follow: tap 确定 and read the intent here
        AppRunner.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000681", call.getDataString());

        detail.findViewById(R.id.btn_contactdetail_delete).performClick();
        app.clickInDialog("删了吧");
        app.waitFor("deleted", detail::isFinishing);
        assertNull(ContactsDB.getContactsInfoByMobile("13900000681"));
        app.waitFor("gone from the list", () -> AppRunner.findByText(main.findViewById(R.id.recycler_view), "丁删除") == null);
    }

    /** J69: the form's checks, then a new contact saved on the server; its edit changes the name. */
    @Test
    public void contactIsAddedThenEdited() {
        MainActivity main = contactsTab();
        shadowOf(main).clickMenuItem(R.id.add);
        ContactsAddActivity add = app.waitForScreen(ContactsAddActivity.class);
        EditText name = add.findViewById(R.id.et_name);
        EditText mobile = add.findViewById(R.id.et_mobile);
        View save = add.findViewById(R.id.btn_contact_save);
        save.performClick();
        assertTrue(AppRunner.dialogText().contains("姓名不能为空"));
        name.setText("钱新增");
        mobile.setText("1390000069");
        save.performClick();
        assertTrue(AppRunner.dialogText().contains("手机号格式不正确"));
        mobile.setText("13800000002");
        save.performClick();
        assertTrue(AppRunner.dialogText().contains("该手机号已经被添加"));
        mobile.setText("13900000691");
        save.performClick();
        assertTrue(AppRunner.dialogText().contains("请至少选择一个部门"));
        ((CheckBox) add.findViewById(R.id.ckb_patrol)).setChecked(true);
        save.performClick();
        app.waitFor("added", add::isFinishing);
        assertEquals("钱新增", ContactsDB.getContactsInfoByMobile("13900000691").getName());

        tap(shown(app, main, "钱新增"));
        ContactDetailActivity detail = app.waitForScreen(ContactDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.edit);
        ContactsAddActivity edit = app.waitForScreen(ContactsAddActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("钱改名");
        edit.findViewById(R.id.btn_contact_save).performClick();
        app.waitFor("edited", edit::isFinishing);
        app.waitFor("the new name", () -> "钱改名".contentEquals(((TextView) detail.findViewById(R.id.txv_contactdetail_name)).getText()));
    }
}
