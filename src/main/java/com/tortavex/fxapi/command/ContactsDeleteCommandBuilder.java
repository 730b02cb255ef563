/*
 * Builds the content of a CONTACTS_DELETE command that names a contact by id, together with uid
 * and mobile.
 */
package com.tortavex.fxapi.command;

public class ContactsDeleteCommandBuilder extends CommandBuilder {

    private String id;
    private String uid;
    private String mobile;

    public String getId() {
        return id;
    }

    public ContactsDeleteCommandBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public ContactsDeleteCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public ContactsDeleteCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getContent() {
        // Values are joined in unescaped, unlike in the add and update builders. An unset field
        // becomes null in quotes; e.g. id "7" alone gives {"id":"7","uid":"null","mobile":"null"}.
        return "{\"id\":\"" + id + "\",\"uid\":\"" + uid + "\",\"mobile\":\"" + mobile + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.CONTACTS_DELETE;
    }
}
