/*
 * Carries the deleted contact's id and mobile from the reply's msg object; both are strings and
 * stay null until set.
 */
package com.tortavex.fxapi.result;

/**
 * 删除联系人结果 (300052 -> 300053: msg{id, mobile})
 */
public class ContactsDeleteResult extends Result {
    private String id;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
