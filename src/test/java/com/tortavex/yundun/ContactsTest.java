/*
 * Robolectric tests of the contact list as ProfileSteps.ADMIN, opened from the main screen's tab
 * at index 2. rows() binds every adapter position into a new view holder, so the whole list is
 * read, rows off screen included. The first test checks that the letter headers are in order and
 * that a search by initials narrows the list to one contact. The second goes through the add
 * form's checks one rule at a time, saves, renames from the detail screen, calls and deletes,
 * reading ContactsDB after each change.
 */
package com.tortavex.yundun;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

/** Browse the contacts, call and delete one, add and edit one (the admin). */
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

    /**
     * The wait for a contact that is known to be there makes sure the list has loaded before any
     * test reads it.
     */
    private MainActivity contactsTab() {
        MainActivity main = app.toMainScreen(ProfileSteps.ADMIN);
        AppRunner.selectTab(main, 2);
        app.waitFor("the contacts", () -> rows(main).contains("王管理"));
        return main;
    }

    /** Searches the name, as a user does, and taps the contact. */
    private void open(MainActivity main, String name) {
        ((MySearchView) main.findViewById(R.id.searchview_contactkey)).setText(name);
        // The search filters the list after a delay, so the tap waits until the name appears.
        View list = main.findViewById(R.id.recycler_view);
        app.waitFor(name + " in the list", () -> AppRunner.findByText(list, name) != null);
        tap(AppRunner.findByText(list, name));
    }

    /** Every row of the contact list, bound as the list binds it: its letter (when shown) and name, one row a line. */
    private static String rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // Without an adapter the loop does not run and an empty string comes back, which lets
        // waitFor keep retrying.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position instead of reading the laid-out
            // children, so rows outside the visible area are included.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView letter = holder.itemView.findViewById(R.id.txv_contact_letter);
            // A row shows its letter only at the start of a group: for example "C 陈客户" followed by
            // a line holding just the next name of that group.
            sb.append(letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                    .append(((TextView) holder.itemView.findViewById(R.id.txv_contact_name)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Sorted by the name's initial with a letter at each group's start; the search finds by initials. */
    @Test
    public void contactsAreSortedByInitialAndSearched() {
        MainActivity main = contactsTab();
        String rows = rows(main);
        // The regex keeps only each line's leading capital, or nothing, then drops the newlines:
        // "C a\nb\nL c\n" becomes "CL".
        String letters = rows.replaceAll("(?m)^(?:([A-Z]) )?.*$", "$1").replace("\n", "");
        char[] sorted = letters.toCharArray();
        java.util.Arrays.sort(sorted);
        // The letters count as sorted when sorting them leaves them unchanged; the full rows text
        // is the failure message.
        assertEquals(rows, new String(sorted), letters);
        // The relative order of four known contacts is checked by where each name first appears.
        assertTrue(rows, rows.contains("C 陈客户") && rows.indexOf("陈客户") < rows.indexOf("李巡防")
                && rows.indexOf("李巡防") < rows.indexOf("王管理") && rows.indexOf("王管理") < rows.indexOf("赵工程"));

        ((MySearchView) main.findViewById(R.id.searchview_contactkey)).setText("zgc");
        app.waitFor("the search", () -> rows(main).equals("Z 赵工程\n"));
        tap(shown(app, main, "赵工程"));
        ContactDetailActivity detail = app.waitForScreen(ContactDetailActivity.class);
        assertEquals("13800000004", ((TextView) detail.findViewById(R.id.text_view_mobile)).getText().toString());
    }

    /**
     * The form's checks, then a new contact saved on the server; its edit changes the name.
     * A call asks first (with the new name), then dials; delete (confirmed) removes the contact on the server and here.
     */
    @Test
    public void contactIsAddedEditedCalledThenDeleted() {
        MainActivity main = contactsTab();
        shadowOf(main).clickMenuItem(R.id.add);
        ContactsAddActivity add = app.waitForScreen(ContactsAddActivity.class);
        EditText name = add.findViewById(R.id.et_name);
        EditText mobile = add.findViewById(R.id.et_mobile);
        View save = add.findViewById(R.id.btn_contact_save);
        // Each save reports the first rule that fails, so the fields are fixed one at a time:
        // empty name, then a ten-digit mobile, then a mobile already in the list, then no
        // department ticked.
        save.performClick();
        assertTrue(AppRunner.dialogText().contains("姓名不能为空"));
        // The name holds double quotes, and they must survive saving, the detail screen and the
        // call prompt.
        name.setText("钱\"新增\"");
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
        // The add screen finishes only after the server has accepted the new contact.
        app.waitFor("added", add::isFinishing);
        assertEquals("钱\"新增\"", ContactsDB.getContactsInfoByMobile("13900000691").getName());
        ProfileSteps.returnTo(app, main);

        open(main, "钱\"新增\"");
        ContactDetailActivity detail = app.waitForScreen(ContactDetailActivity.class);
        shadowOf(detail).clickMenuItem(R.id.edit);
        ContactsAddActivity edit = app.waitForScreen(ContactsAddActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("钱\"改名\"");
        edit.findViewById(R.id.btn_contact_save).performClick();
        app.waitFor("edited", edit::isFinishing);
        // The edit screen's result is handed to the detail screen with receiveResult; the detail
        // screen then shows the new name.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        app.waitFor("the new name", () -> "钱\"改名\"".contentEquals(((TextView) detail.findViewById(R.id.txv_contactdetail_name)).getText()));

        // CALL_PHONE is granted only here, just before the call button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.item_call).performClick();
        assertTrue(AppRunner.dialogText().contains("是否要给钱\"改名\"(13900000691)打电话？"));
        // the dialer has no component for AppRunner to follow: tap 确定 and read the intent here
        AppRunner.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The call intent is read from the detail screen's shadow rather than started.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000691", call.getDataString());

        detail.findViewById(R.id.btn_contactdetail_delete).performClick();
        // The delete asks for confirmation, which is accepted with this button.
        app.clickInDialog("删了吧");
        app.waitFor("deleted", detail::isFinishing);
        assertNull(ContactsDB.getContactsInfoByMobile("13900000691"));
        ProfileSteps.returnTo(app, main);
        // After returning, the list reloads, so the test waits until it holds the admin's row but
        // not the deleted contact.
        app.waitFor("the list without it", () -> rows(main).contains("王管理") && !rows(main).contains("钱\"改名\""));
    }
}
