package com.tortavex.fxapi.command;

/**
 * Contact update request. It has the same fields as the add request, except that id replaces
 * uname.
 */
public class ContactsUpdateCommandBuilder extends CommandBuilder {
    private String name;
    private String mobile;
    private String roles;
    private String remark;
    private String uid;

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
        // The field order matches the add request, with id last. A null field is sent as the
        // quoted text null.
        return "{\"name\":\"" + esc(name) + "\",\"mobile\":\"" + esc(mobile) + "\",\"roles\":\"" + esc(roles) + "\",\"remark\":\"" + esc(remark) + "\",\"uid\":\"" + esc(uid) + "\",\"id\":\"" + esc(id) + "\"}";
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
        return CommandCode.CONTACTS_UPDATE;
    }
}
