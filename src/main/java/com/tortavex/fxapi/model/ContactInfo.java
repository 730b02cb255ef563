package com.tortavex.fxapi.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人 (通讯录, ContactsDB)
 * Passed between screens as a Serializable extra; sorted by index letter.
 */
public class ContactInfo implements Serializable, Comparable<ContactInfo> {

    private String id;
    private String name;
    private String mobile;
    private String avatar;
    /**
     * Role codes (UserInfo.ROLE_*). Null when unknown.
     */
    private List<Integer> roles;
    /**
     * 备注
     */
    private String mark;
    /**
     * Index letter (A-Z, "#" for others)
     */
    private String letter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<Integer> getRoles() {
        return roles;
    }

    public void setRoles(List<Integer> roles) {
        this.roles = roles;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    /**
     * Roles as stored in the User table: comma-separated codes, e.g. [1, 3] gives "1,3".
     * A null or empty list gives "".
     */
    public String getRolesString() {
        return joinRoles(",");
    }

    /**
     * Roles as stored in the Contacts table: space-separated codes, e.g. [1, 3] gives "1 3".
     * A null or empty list gives "".
     */
    public String getRoleCodeString() {
        return joinRoles(" ");
    }

    /**
     * Role names for display, e.g. [1, 3] gives "管理员、业务员". Unknown codes are left out.
     */
    public String getRoleNameString() {
        StringBuilder sb = new StringBuilder();
        if (roles != null) {
            for (Integer role : roles) {
                if (role == null) {
                    continue;
                }
                String name = convertRoleCodeToString(role);
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(name);
            }
        }
        return sb.toString();
    }

    private String joinRoles(String separator) {
        StringBuilder sb = new StringBuilder();
        if (roles != null) {
            for (Integer role : roles) {
                if (role == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(role.intValue());
            }
        }
        return sb.toString();
    }

    /**
     * Role code to role name; an unknown code gives "".
     */
    public static String convertRoleCodeToString(int roleCode) {
        switch (roleCode) {
            case UserInfo.ROLE_FOUNDER:
                return "创始人";
            case UserInfo.ROLE_ADMIN:
                return "管理员";
            case UserInfo.ROLE_PATROL:
                return "巡逻员";
            case UserInfo.ROLE_BUSINESS:
                return "业务员";
            case UserInfo.ROLE_ENGINEERING:
                return "工程师";
            case UserInfo.ROLE_CUSTOMER:
                return "客户";
            default:
                return "";
        }
    }

    /**
     * "@" first, then A-Z, then "#"; within one letter by name.
     */
    @Override
    public int compareTo(ContactInfo other) {
        int diff = letterRank(letter) - letterRank(other.letter);
        if (diff != 0) {
            return diff;
        }
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareTo(b);
    }

    private static int letterRank(String letter) {
        if (TextUtils.isEmpty(letter)) {
            return Character.MAX_VALUE;
        }
        char c = Character.toUpperCase(letter.charAt(0));
        if (c == '@') {
            return -1;
        }
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        return Character.MAX_VALUE;
    }
}
