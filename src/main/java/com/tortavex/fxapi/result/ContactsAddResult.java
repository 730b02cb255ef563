/*
 * Adds the added contact to the base Result; contactInfo stays null until setContactInfo runs.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.ContactInfo;

/**
 * 添加联系人结果 (300031 -> 300032)
 */
public class ContactsAddResult extends Result {
    private ContactInfo contactInfo;

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }
}
