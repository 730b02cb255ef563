/*
 * Builds the content of a CONTACTS_GET command holding mobile and uid. String.format writes them
 * in that order and prints an unset one as null in quotes, e.g. {"mobile":"null","uid":"u"}.
 */
package com.tortavex.fxapi.command;

public class ContactsGetCommandBuilder extends CommandBuilder {
    private String mobile;
    private String uid;

    public String getUid() {
        return uid;
    }

    public ContactsGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public ContactsGetCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getContent() {
        return String.format("{\"mobile\":\"%s\",\"uid\":\"%s\"}",
                mobile, uid);
    }

    @Override
    public int getCode() {
        return CommandCode.CONTACTS_GET;
    }
}
