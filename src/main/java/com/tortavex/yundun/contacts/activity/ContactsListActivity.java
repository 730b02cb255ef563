/*
 * Lets the user pick one phone entry from the device's contacts and returns it to the caller.
 * initView attaches the adapter and starts loadContacts. That method reads the phone table on the
 * io scheduler, turns rows into ContactInfo items with an index letter, and hands the list to the
 * adapter on the main thread. Tapping an item ends the screen with RESULT_OK and the picked name
 * and mobile as extras, under the keys that ContactsAddActivity reads.
 */
package com.tortavex.yundun.contacts.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.tortavex.component.util.ChineseToEnglish;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.contacts.R;
import com.tortavex.yundun.contacts.adapter.ContactsAddAdapter;

import java.util.ArrayList;

/**
 * 选择本地联系人
 */
public class ContactsListActivity extends BaseActivity implements OnItemClickListener<String[]> {

    private ContactsAddAdapter adapter;
    private LinearRecyclerView rvContacts;

    @Override
    protected int bindLayout() {
        return R.layout.contacts_activity_list;
    }

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvContacts = findViewById(R.id.recycler_view);
        adapter = new ContactsAddAdapter(this);
        adapter.setOnItemClickListener(this::onItemClick);
        rvContacts.setAdapter(adapter);
        loadContacts();
    }

    /**
     * 获取联系人
     */
    @SuppressLint("CheckResult")
    private void loadContacts() {
        // just("") only triggers the map, so the blocking content-provider query runs on io; any
        // thrown error goes to loadContactsFail.
        RxObservable
                .just("")
                .map(s -> queryContacts())
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::setContactInfos, this::loadContactsFail);
    }

    /**
     * 获取联系人
     */
    private ArrayList<ContactInfo> queryContacts() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Column order matters: the reader below takes the name from index 0, and DATA4, which
        // holds a phone row's normalized number, from index 1.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.DATA4};
        //升序进行排列
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED asc";
        ContentResolver contentResolver = this.getContentResolver();
        // query may return null, which the overload below treats as an empty list.
        Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);
        return queryContacts(cursor);
    }

    /**
     * 获取联系人
     */
    private ArrayList<ContactInfo> queryContacts(Cursor cursor) {
        ArrayList<ContactInfo> list = new ArrayList<>();
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                // 获取号码
                //联系人姓名
                String name = cursor.getString(0);
                //联系人的手机号
                String mobile = cursor.getString(1);
                // Rows with no normalized number, or whose number starts with 0, are skipped.
                if (mobile == null || (mobile != null && mobile.startsWith("0"))) {
                    continue;
                }
                ContactInfo contacts = new ContactInfo();
                contacts.setName(name);
                // Removes every "+86" in the number, for example "+8613000000000" becomes
                // "13000000000".
                contacts.setMobile(mobile.replace("+86", ""));
                String firstSpell = ChineseToEnglish.getFirstSpell(name);
                // Names whose first spell is empty are grouped under "#"; otherwise its first
                // character is uppercased, so a spell starting with "z" gives "Z".
                if (firstSpell.isEmpty()) {
                    contacts.setLetter("#");
                } else {
                    contacts.setLetter(firstSpell.substring(0, 1).toUpperCase());
                }
                list.add(contacts);
            }
            } finally {
                // The cursor is closed once reading ends, even if a row fails.
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 设置联系人
     * @param list 联系人集合
     */
    private void setContactInfos(ArrayList<ContactInfo> list) { // 完成
        dismiss();
        adapter.setContacts(list);
    }

    /**
     * 加载联系人失败
     * @param e 异常
     */
    private void loadContactsFail(Throwable e) {
        showError(e.getMessage());
        Logger.e(e);
    }

    @Override
    public void onItemClick(View itemView, int position, String[] item) {
        Intent intent = new Intent();
        // Index 0 is taken as the name and index 1 as the mobile; with an empty array the caller
        // still gets RESULT_OK, with no extras.
        if (item.length > 1) {
            intent.putExtra("name", item[0]);
            intent.putExtra("mobile", item[1]);
        } else if (item.length > 0) {
            intent.putExtra("name", item[0]);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
