/*
 * Reads and writes the Contacts table and turns rows into ContactInfo objects for lookups, keyword
 * searches and role-filtered lists. Roles are stored as one string. parseRoles splits that string
 * on spaces into integers, and role filters match it with LIKE. Each getContacts overload passes
 * through to the three-argument version, which also builds an uppercase index letter from each
 * name. saveContacts keeps UserDB and Global.userInfo in step when the saved contact is the
 * current user.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.tortavex.component.util.ChineseToEnglish;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsDB {

    /**
     * 更新通讯录
     *
     * @param info 联系人信息
     */
    public static synchronized void saveContacts(ContactInfo info) {

        // A contact without an id or a mobile is dropped without any write. The id must be
        // non-empty because it keys both the upsert and the current-user check below.
        if (info == null || TextUtils.isEmpty(info.getId()) || TextUtils.isEmpty(info.getMobile())) {
            return;
        }
        // If any row has this id, the row is updated; otherwise a new one is inserted. The method
        // is synchronized on the class, so two saveContacts calls do not interleave this choice.
        // If the query returns null, nothing is written.
        Cursor cursor = DbManager.rawQuery("select mobile from Contacts where id=?", info.getId());
        if (cursor != null) {
            if (cursor.moveToNext()) {
                DbManager.execSQL("update Contacts set mobile=?,name=?,roles=? ,remark=?,avatar=? where id=?",
                        info.getMobile(), info.getName(), info.getRoleCodeString(), info.getMark(), info.getAvatar(), info.getId());
            } else {
                DbManager.execSQL("insert into Contacts(id,mobile,name,roles,remark,avatar) values(?,?,?,?,?,?)",
                        info.getId(), info.getMobile(), info.getName(), info.getRoleCodeString(), info.getMark(), info.getAvatar());
            }
            // 如果是当前用户，同时更新本地User资料
            if (info.getId().equals(Global.userInfo.getId())) {
                UserDB.updateUserInfo(info.getName(), info.getRolesString(), info.getMobile());
                Global.userInfo.setName(info.getName());
                Global.userInfo.setRole(info.getRoles());
            }
            cursor.close();
        }
    }

    public static void deleteContactInfo(String id) {
        if (TextUtils.isEmpty(id))
            return;
        // SQLException is caught here, even though execSQL already catches it inside its own task.
        try {
            DbManager.execSQL("delete from Contacts where id=?", id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断该号码是否在通讯录里面
     *
     * @param mobile 联系人手机号
     */
    public static Boolean isContactInfoContains(String mobile) {
        // A null or empty mobile is reported as contained without querying.
        if (TextUtils.isEmpty(mobile))
            return true;
        boolean contain = false;
        // Any matching row counts. The cursor is closed whether or not a row was found.
        Cursor cursor = DbManager.rawQuery("select * from Contacts where mobile=?", mobile);
        if (cursor != null && cursor.moveToNext())
            contain = true;
        if (cursor != null) {
            cursor.close();
        }
        return contain;
    }

    /**
     * Returns null, not an empty list, for a null or empty string. Tokens that Integer.valueOf
     * rejects are skipped, so "1 x 3" gives [1, 3], and a double space adds nothing.
     */
    private static List<Integer> parseRoles(String roleNum) {
        List<Integer> roles = null;
        if (!TextUtils.isEmpty(roleNum)) {
            roles = new ArrayList<>();
            String[] arr = roleNum.split(" ");
            for (String b : arr) {
                try {
                    roles.add(Integer.valueOf(b));
                } catch (Exception e) {
                    continue;
                }
            }
        }
        return roles;
    }

    public static ContactInfo getContactsInfoByMobile(String mobile) {
        // Only the first matching row is used, and the finally block closes the cursor even if
        // parsing throws. Id and mobile stay unset on the result.
        Cursor cursor = DbManager.rawQuery("select name,avatar,roles from Contacts where mobile=?", mobile);
        ContactInfo contactInfo = null;
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    contactInfo = new ContactInfo();
                    contactInfo.setAvatar(cursor.getString(1));
                    contactInfo.setName(cursor.getString(0));
                    contactInfo.setRoles(parseRoles(cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        }
        return contactInfo;
    }


    public static List<ContactInfo> getFilterContacts(String key) {
        Cursor cursor;
        if (TextUtils.isEmpty(key)) {
            cursor = DbManager.rawQuery("select name,mobile from Contacts order by mobile");
        } else {
            // Wrapping the key in % lets LIKE match it anywhere, so "13" matches "013800". The
            // same pattern is bound twice, once per placeholder.
            key = "%" + key + "%";
            cursor = DbManager.rawQuery("select name,mobile from Contacts where mobile like ? or name like ? " +
                    "order by mobile", key, key);
        }
        List<ContactInfo> contactInfos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.setName(cursor.getString(0));
                info.setMobile(cursor.getString(1));
                contactInfos.add(info);
            }
            cursor.close();
        }
        return contactInfos;
    }

    /*校外联系人*/
    public static List<ContactInfo> get5Outer(String key) {
        // Uses the fixed role code 2 and returns at most five rows.
        return getContacts(key, 2, 5);
    }

    /*角色联系人*/
    public static List<ContactInfo> get5Contacts(String key, int roleCode) {
        return getContacts(key, roleCode, 5);
    }

    public static List<ContactInfo> getContacts(int roleCode) {
        // An empty key drops the keyword filter, and Integer.MAX_VALUE as the limit returns every
        // matching row.
        return getContacts("", roleCode, Integer.MAX_VALUE);
    }

    /*获取全部联系人*/
    public static List<ContactInfo> getContacts() {
        // -1 is the value that makes the three-argument method skip the role filter.
        return getContacts(-1);
    }

    /**
     * 获取联系人信息（根据角色、关键字、最多返回条数）
     *
     * @param key      搜索关键字
     * @param roleCode 角色代码
     * @param limit    最多返回联系人条数
     */
    public static List<ContactInfo> getContacts(String key, int roleCode, int limit) {
        Cursor cursor;
        // Four queries cover the role filter on or off and the key empty or not. The limit is
        // bound as text through "" + limit, and roleCode is matched as a substring of roles
        // through %code%.
        if (roleCode == -1) {
            if (TextUtils.isEmpty(key)) {
                cursor = DbManager.rawQuery("select * from Contacts limit ?", "" + limit);
            } else {
                cursor = DbManager.rawQuery("select * from Contacts where mobile like ? or name like ? limit ?", "%" + key + "%", "%" + key + "%", "" + limit);
            }
        } else {
            if (TextUtils.isEmpty(key)) {
                cursor = DbManager.rawQuery("select * from Contacts where roles like ? limit ?", "%" + roleCode + "%", "" + limit);
            } else {
                cursor = DbManager.rawQuery("select * from Contacts where (mobile like ? or name like ?) and roles like ? limit ?", "%" + key + "%", "%" + key + "%", "%" + roleCode + "%", "" + limit);
            }
        }
        List<ContactInfo> infos = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns are read by position from select *, following the order id, mobile,
                // name, roles, remark, avatar used by the insert in saveContacts.
                ContactInfo info = new ContactInfo();
                info.setId(cursor.getString(0));
                info.setMobile(cursor.getString(1));

                String name = cursor.getString(2);
                if (TextUtils.isEmpty(name)) {
                    // An empty name becomes the placeholder "未知" before the index letter is taken,
                    // so the letter comes from the placeholder.
                    name = "未知";
                }
                info.setName(name);
                String letter = String.valueOf(ChineseToEnglish.getFirstSpell(name).charAt(0)).toUpperCase();
                // A letter from A to Z becomes the index letter; anything else, such as a digit,
                // goes under "#".
                if (letter.matches("[A-Z]")) {
                    info.setLetter(letter);
                } else {
                    info.setLetter("#");
                }
                info.setRoles(parseRoles(cursor.getString(3)));
                info.setMark(cursor.getString(4));
                info.setAvatar(cursor.getString(5));
                infos.add(info);
            }
            cursor.close();
        }
        return infos;
    }

    /**
     *
     * @param keyStr 搜索关键字
     * @param role 角色代码
     * @return 返回含有关键字且指定角色的contactsInfo
     */
    public static  List<ContactInfo> getContactsInfoSearchKey(String keyStr,int role) {
        Cursor cursor;
        String sql;
        // The SQL is chosen by whether the key is empty. Once wrapped in %, keyStr is never empty,
        // so the second check matches the argument count: one bind for the role pattern, or three
        // with the key bound twice.
        if (TextUtils.isEmpty(keyStr)) {
            sql = "select name,mobile from Contacts where roles like ? order by mobile";
        } else {
            keyStr = "%" + keyStr + "%";
            sql = "select name,mobile from Contacts where roles like ? and (mobile like ? or name like ?) order by mobile";
        }

        if(TextUtils.isEmpty(keyStr)){
            cursor = DbManager.rawQuery(sql,"%" + role + "%");
        }else {
            cursor = DbManager.rawQuery(sql,"%" + role + "%", keyStr,keyStr);
        }

        List<ContactInfo> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.setName(cursor.getString(0));
                info.setMobile(cursor.getString(1));
                result.add(info);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 根据联系人手机号更改联系人名字
     *
     * @param newName 新的名字
     * @param mobile  联系人手机号
     */
    public static void updateContactsName(String newName, String mobile) {
        // Every contact with this mobile gets the new name. Nothing changes when none match.
        DbManager.execSQL("update Contacts set name=? where mobile=?", newName, mobile);
    }
}
