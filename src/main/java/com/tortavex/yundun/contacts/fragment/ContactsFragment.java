/*
 * Shows the contacts screen: a searchable list loaded from the local contacts database, a letter
 * side bar that scrolls to a group, and an add menu for founders and admins. Each resume reloads
 * and sorts the contacts on the io scheduler. The main thread then stores the result as the full
 * list and builds a fresh ContactsAdapter. Search text and side bar events work on that stored
 * list. Views are looked up in onViewCreated, which runs before onResume, so they exist when the
 * load finishes.
 */
package com.tortavex.yundun.contacts.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.component.util.ChineseToEnglish;
import com.tortavex.component.util.KeyboardUtil;
import com.tortavex.component.widget.MySearchView;
import com.tortavex.component.widget.SideBarView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.contacts.R;
import com.tortavex.yundun.contacts.adapter.ContactsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Route(path = "/contacts/fragment/ContactsFragment")
public class ContactsFragment extends BaseFragment implements SideBarView.LetterSelectListener {
    private TextView contactTool;
    private ContactsAdapter msgAdapter;
    private LinearRecyclerView rvContacts;
    private MySearchView searchView;
    private SideBarView sideBarView;
    private TextView mTip;
    /**
     * Full sorted list from the last load. Filtering reads it, and null means nothing has loaded
     * yet.
     */
    private List<ContactInfo> contacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, Android does not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while the fragment was paused appear.
        initData();
    }

    private void initData() {
        // The just("") value only starts the chain. The map does the database read and sort off
        // the main thread, and the subscriber runs on the main thread.
        addDisposable(RxObservable.just("")
                .map(s -> getSortedContacts())
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleContactsGet));
    }

    private List<ContactInfo> getSortedContacts() {
        List<ContactInfo> contacts = ContactsDB.getContacts();
        Collections.sort(contacts);
        return contacts;
    }

    private void handleContactsGet(List<ContactInfo> contacts) {
        // Shows the full list, so any search text still in the box is not reapplied to the
        // reloaded data.
        this.contacts = contacts;
        rvContacts.setVisibility(View.VISIBLE);
        contactTool.setVisibility(View.GONE);
        setAdapter(contacts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.contacts));

        rvContacts = view.findViewById(R.id.recycler_view);
        mTip = view.findViewById(R.id.txv_contact_tip);
        sideBarView = view.findViewById(R.id.sbv_contact_sidebar);
        sideBarView.setOnLetterSelectListen(this);
        searchView = view.findViewById(R.id.searchview_contactkey);
        searchView.setOnTextChangedListen(s -> ContactsFragment.this.filterData(s));
        contactTool = view.findViewById(R.id.txv_contact_tool);
    }

    private void filterData(String filterStr) {
        List<ContactInfo> contactsList = new ArrayList<>();
        // An empty filter shows the whole list. Otherwise a contact matches by a name substring,
        // by the name's first spell equal to the filter ignoring case, or by a mobile substring;
        // for example, filter 13 keeps any mobile containing 13.
        if (this.contacts == null || TextUtils.isEmpty(filterStr)) {
            contactsList = this.contacts;
        } else {
            contactsList.clear();
            for (ContactInfo contactInfo : this.contacts) {
                String name = contactInfo.getName();
                String mobile = contactInfo.getMobile();
                if (name.contains(filterStr) || ChineseToEnglish.getFirstSpell(name).toUpperCase().equals
                        (filterStr.toUpperCase()) || mobile.contains(filterStr)) {
                    contactsList.add(contactInfo);
                }
            }
        }
        // Covers a filter typed before the first load, when this.contacts is still null.
        if (contactsList == null) {
            return;
        }
        // When the filter is empty, contactsList is this.contacts itself, so this sorts the stored
        // list in place.
        Collections.sort(contactsList);
        setAdapter(contactsList);
    }

    private void setAdapter(List<ContactInfo> contacts) {
        // A new adapter per call keeps the adapter's list, and so the side bar's scroll positions,
        // in step with what is shown.
        msgAdapter = new ContactsAdapter(getContext(), contacts);
        msgAdapter.setOnItemClickListener((view, position, data) ->
                startActivityWithSerializable("/contacts/activity/detail", "contactsInfo", data,
                        false));
        rvContacts.setAdapter(msgAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment pauses so it does not stay open over the next
        // screen.
        if (searchView.isFocused()) {
            searchView.clearFocus();
            KeyboardUtil.hide(getContext(), searchView);
        }
    }

    /**
     * Pressing shows the letter tip, dragging updates it, and releasing hides it. Each press or
     * move scrolls to that letter's first row.
     */
    @Override
    public void onLetterSelected(String letter) {
        setListviewPosition(letter);
        mTip.setText(letter);
        mTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLetterChanged(String letter) {
        setListviewPosition(letter);
        mTip.setText(letter);
    }

    @Override
    public void onLetterReleased() {
        mTip.setVisibility(View.GONE);
    }

    private void setListviewPosition(String letter) {
        // The side bar can fire before the first load creates an adapter. A result of -1 means no
        // shown contact has that letter, so the list stays where it is.
        if (msgAdapter == null) {
            return;
        }
        int position = msgAdapter.getFirstLetterPosition(letter);
        if (position != -1) {
            rvContacts.scrollToPosition(position);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Only founders and admins get the add menu. menu.clear drops any items already in the
        // menu first.
        if (Global.userInfo.isFounder() || Global.userInfo.isAdmin()) {
            inflater.inflate(R.menu.add, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item opens the add screen with type 0; the add menu is the one this
        // fragment inflates.
        startActivityWithInt("/contacts/activity/add", "type", 0, false);
        return true;
    }
}
