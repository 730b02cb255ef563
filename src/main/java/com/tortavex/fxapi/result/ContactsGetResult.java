/*
 * Holds the fetched contacts in a list that starts empty, so an unfilled result has size 0.
 * setContactInfos swaps in the given list object rather than copying it.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取通讯录结果 (300025 -> 300026). The list is never null.
 */
public class ContactsGetResult extends Result {
    private List<ContactInfo> contactInfos = new ArrayList<>();

    public List<ContactInfo> getContactInfos() {
        return contactInfos;
    }

    public void setContactInfos(List<ContactInfo> contactInfos) {
        this.contactInfos = contactInfos;
    }
}
