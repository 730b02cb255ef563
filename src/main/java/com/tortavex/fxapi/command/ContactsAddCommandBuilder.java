package com.tortavex.fxapi.command;

/**
 * Contact add request. It carries uname but no id, while the update request carries id instead.
 */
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
        return "{\"name\":\"" + esc(name) + "\",\"mobile\":\"" + esc(mobile) + "\",\"roles\":\"" + esc(roles) + "\",\"remark\":\"" + esc(remark) + "\",\"uid\":\"" + esc(uid) + "\",\"uname\":\"" + esc(uname) + "\"}";
    }

    private static String esc(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.CONTACTS_ADD;
    }
}
