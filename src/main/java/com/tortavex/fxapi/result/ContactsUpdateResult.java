/*
 * Adds the changed contact to the base Result; contactInfo stays null until setContactInfo runs.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.ContactInfo;

/**
 * 修改联系人结果 (300048 -> 300049)
 */
public class ContactsUpdateResult extends Result {
    private ContactInfo contactInfo;

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }
}
