/*
 * Contacts-module application class; inherits everything from BaseApplication unchanged.
 */
package com.tortavex.yundun.contacts;

import com.tortavex.yundun.base.BaseApplication;

public class ContactsApplication extends BaseApplication {
}
