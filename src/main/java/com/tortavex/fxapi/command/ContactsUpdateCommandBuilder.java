/*
 * Builds the content of a CONTACTS_UPDATE command for one contact chosen by id. The setters only
 * store values. getContent escapes each value through StringUtils.jsonEscape when it runs and
 * emits name, mobile, roles, remark, uid and id in that fixed order.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class ContactsUpdateCommandBuilder extends CommandBuilder {
    private String name;
    private String mobile;
    private String roles;
    private String remark;
    private String uid;

    /**
     * Written last in the content, after uid.
     */
    private String id;

    public String getName() {
        return name;
    }

    public ContactsUpdateCommandBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public ContactsUpdateCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getRoles() {
        return roles;
    }

    public ContactsUpdateCommandBuilder setRoles(String roles) {
        this.roles = roles;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ContactsUpdateCommandBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public ContactsUpdateCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getId() {
        return id;
    }

    public ContactsUpdateCommandBuilder setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getContent() {
        // The six keys sit in one concatenation chain, so adding a field means adding its key, its
        // quotes and the separating comma together.
        return "{\"name\":\"" + StringUtils.jsonEscape(name) + "\",\"mobile\":\"" + StringUtils.jsonEscape(mobile) + "\",\"roles\":\"" + StringUtils.jsonEscape(roles) + "\",\"remark\":\"" + StringUtils.jsonEscape(remark) + "\",\"uid\":\"" + StringUtils.jsonEscape(uid) + "\",\"id\":\"" + StringUtils.jsonEscape(id) + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.CONTACTS_UPDATE;
    }
}
