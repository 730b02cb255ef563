/*
 * Builds the content of a CONTACTS_ADD command from six string fields set through chained setters.
 * Each value goes through StringUtils.jsonEscape only when getContent runs, so the setters store
 * text exactly as given. ContactsUpdateCommandBuilder writes the same first five keys but ends
 * with id, where this builder ends with uname.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class ContactsAddCommandBuilder extends CommandBuilder {
    private String name;
    private String mobile;
    private String roles;
    private String remark;
    private String uid;
    private String uname;

    public String getName() {
        return name;
    }

    /**
     * Each setter returns this, so a request reads as one chain, e.g. new
     * ContactsAddCommandBuilder().setName(n).setMobile(m).setUid(u).build().
     */
    public ContactsAddCommandBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public ContactsAddCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getRoles() {
        return roles;
    }

    public ContactsAddCommandBuilder setRoles(String roles) {
        this.roles = roles;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ContactsAddCommandBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public ContactsAddCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUname() {
        return uname;
    }

    public ContactsAddCommandBuilder setUname(String uname) {
        this.uname = uname;
        return this;
    }

    @Override
    public String getContent() {
        // The keys are sent in the order name, mobile, roles, remark, uid, uname. A null field is
        // sent as the text null in quotes, the way string concatenation renders it.
        return "{\"name\":\"" + StringUtils.jsonEscape(name) + "\",\"mobile\":\"" + StringUtils.jsonEscape(mobile) + "\",\"roles\":\"" + StringUtils.jsonEscape(roles) + "\",\"remark\":\"" + StringUtils.jsonEscape(remark) + "\",\"uid\":\"" + StringUtils.jsonEscape(uid) + "\",\"uname\":\"" + StringUtils.jsonEscape(uname) + "\"}";
    }

    /**
     * CommandBuilder.build pairs this code with getContent, so the code and the keys above must
     * change together.
     */
    @Override
    public int getCode() {
        return CommandCode.CONTACTS_ADD;
    }
}
