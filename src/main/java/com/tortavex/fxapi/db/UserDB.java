/*
 * Stores the user's profile and settings in the local User table and edits avatars in Contacts.
 * saveUserInfo joins the role list into comma-separated text and updates or inserts the row keyed
 * on mobile. getUserInfo reads the first row back and splits that text into integers, so the two
 * must keep the same role format and column mapping. updateUserAvatar and updateReceiveEvent have
 * no where clause and change every User row. Only saveUserInfo and updateUserAvatar catch
 * exceptions; the other writers let database errors reach the caller.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.tortavex.core.Logger;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.fxapi.model.YsSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户
 */
public class UserDB {
    /**
     * 保存用户信息
     *
     * @param info 用户信息
     */
    public synchronized static void saveUserInfo(UserInfo info) {
        try {
            // Each role id is followed by a comma and the final comma is cut off, so [1, 2, 3]
            // becomes "1,2,3". A null or empty list leaves the text empty.
            List<Integer> roleList = info.getRole();
            StringBuilder sb = new StringBuilder();
            if (roleList != null && roleList.size() > 0) {
                for (Integer role : roleList) {
                    sb.append(role.intValue()).append(",");
                }
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }

            // The cursor is closed before either write. Because the method is synchronized, this
            // check-then-write cannot interleave with the other synchronized UserDB writer.
            Cursor cursor = DbManager.rawQuery("select mobile from User where mobile=?", info.getMobile());
            boolean exists = cursor != null && cursor.moveToNext();
            if (cursor != null) {
                cursor.close();
            }
            // Every column is rewritten, mobile included with the value it matches on, so the
            // stored row is replaced with info rather than merged. visible comes from
            // getMobilevisble and uname from getCenterName.
            if (exists) {
                // Only the User row with this mobile is overwritten.
                DbManager.execSQL
                        ("update User set mobile=?,pwd=?,name=?,uid=?,work=?,roles=?,visible=?,distance=?,patrol=?,autoSend=?,feedback=?,avatar=?, uname=?,ysuser=?,yspwd=?,appkey=?,secretkey=?,apiSecret=?,recEvent=? where mobile=?",
                                info.getMobile(),
                                info.getPassword(),
                                info.getName(),
                                info.getUid(),
                                info.getWork(),
                                sb.toString(),
                                info.getMobilevisble(),
                                info.distance,
                                info.patrol,
                                info.autosend,
                                info.feedback,
                                info.getAvatar(),
                                info.getCenterName(),
                                info.getYsUser(),
                                info.getYsPwd(),
                                info.getAppKey(),
                                info.getSecretkey(),
                                info.getSecret(),
                                info.getReceiveEvent(),
                                info.getMobile());
            } else {
                DbManager.execSQL
                        ("insert into User(mobile,pwd,name,uid,work,roles,visible,distance,patrol,autoSend,feedback,avatar,uname,ysuser,yspwd,appkey,secretkey,apiSecret,recEvent)" +
                                " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                info.getMobile(),
                                info.getPassword(),
                                info.getName(),
                                info.getUid(),
                                info.getWork(),
                                sb.toString(),
                                info.getMobilevisble(),
                                info.distance,
                                info.patrol,
                                info.autosend,
                                info.feedback,
                                info.getAvatar(),
                                info.getCenterName(),
                                info.getYsUser(),
                                info.getYsPwd(),
                                info.getAppKey(),
                                info.getSecretkey(),
                                info.getSecret(),
                                info.getReceiveEvent());

                // Success is logged only on the insert path.
                Logger.d("保存用户信息成功");
            }
        } catch (Exception ex) {
            Logger.e("保存用户信息异常", ex);
        }
    }

    /**
     * 更新用户头像
     *
     * @param avatar 头像本地保存路径
     */
    public synchronized static void updateUserAvatar(String avatar) {
        try {
            // A null or empty path returns early and the stored avatar is kept.
            if (TextUtils.isEmpty(avatar)) {
                return;
            }
            // There is no where clause, so every User row gets this avatar.
            DbManager.execSQL("update User set avatar=?",
                    avatar);
        } catch (Exception ex) {
            Logger.e("更新用户头像信息异常", ex);
        }
    }

    /**
     * 获取用户账号密码
     *
     * @return 用户账号密码
     */
    public static UserInfo getAccount() {
        Logger.i("开始读取用户账号密码");

        UserInfo info = null;
        // Reads only the first row, and returns null when the table is empty or the cursor is
        // null.
        Cursor cursor = DbManager.rawQuery("select mobile,pwd from User");
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                info = new UserInfo();

                info.setMobile(cursor.getString(0));
                info.setPassword(cursor.getString(1));
            }

            cursor.close();
        }

        return info;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public static UserInfo getUserInfo() {

        UserInfo info = null;
        // The column indexes used below follow this select list, so a new column must be appended
        // here and read at the next index.
        Cursor cursor = DbManager.rawQuery("select mobile,pwd,name,uid,work,roles,visible,distance,patrol,autoSend,feedback,avatar,uname,ysuser,yspwd,appkey,secretkey,apiSecret,recEvent from User");

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                info = new UserInfo();
                info.setMobile(cursor.getString(0));
                info.setPassword(cursor.getString(1));
                info.setName(cursor.getString(2));
                info.setUid(cursor.getString(3));
                info.setWork(cursor.getInt(4));
                String roles = cursor.getString(5);
                List<Integer> roleList = new ArrayList<>();
                // Reverses the join done in saveUserInfo: "1,2" gives [1, 2] and an empty string
                // gives an empty list. A part that is not a number makes Integer.parseInt throw.
                if (!roles.equals("")) {
                    String[] lists = roles.split(",");
                    if (lists.length > 0) {
                        for (String list : lists) {
                            roleList.add(Integer.parseInt(list));
                        }
                    }
                }
                info.setRole(roleList);
                info.setMobilevisble(cursor.getInt(6));
                // The distance column is read into setAlarmDistance, while saveUserInfo writes it
                // from info.distance.
                info.setAlarmDistance(cursor.getInt(7));
                info.patrol = cursor.getInt(8);
                info.autosend = cursor.getInt(9);
                info.feedback = cursor.getInt(10);
                info.setAvatar(cursor.getString(11));
                info.setCenterName(cursor.getString(12));
                info.setYsUser(cursor.getString(13));
                info.setYsPwd(cursor.getString(14));
                info.setAppKey(cursor.getString(15));
                info.setSecretkey(cursor.getString(16));
                info.setSecret(cursor.getString(17));
                info.setReceiveEvent(cursor.getInt(18));
            }

            cursor.close();
        }

        return info;
    }

    /**
     * 更新联系人头像
     *
     * @param id     联系人id
     * @param avatar 头像本地路径
     */
    public static void updateContactAvatar(String id, String avatar) {
        // Nothing is written when either argument is null or empty.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(avatar))
            DbManager.execSQL("update Contacts set avatar=? where id=?",
                    avatar, id);
    }

    /**
     * 更新用户信息
     *
     * @param name   用户名
     * @param roles  岗位
     * @param mobile 手机号
     */
    public static void updateUserInfo(String name, String roles, String mobile) {
        // roles is stored as given, so it must already be in the comma-joined form that
        // getUserInfo parses.
        DbManager.execSQL(
                "update User set name=?,roles=? where mobile=?",
                name,
                roles,
                mobile);
    }

    /**
     * 更改用户名
     *
     * @param name   用户名
     * @param mobile 手机号码
     */
    public static void updateUserName(String name, String mobile) {
        DbManager.execSQL("update User set name=? where mobile=?",
                name,
                mobile
        );
    }

    /**
     * 更改用户密码
     *
     * @param password 密码
     * @param mobile   手机号码
     */
    public static void updateUserPassWord(String password, String mobile) {
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(mobile)) {
            DbManager.execSQL("update User set pwd=? where mobile=?", password, mobile);
        }
    }

    /**
     * 更新事件接收设置
     *
     * @param recvEvent 事件接收设置值
     */
    public static void updateReceiveEvent(int recvEvent) {
        // There is no where clause, so the setting applies to every User row.
        DbManager.execSQL("update User set recEvent=?",
                recvEvent);
    }

    /**
     * 更新萤石云账号设置
     *
     * @param setting 设置参数
     * @param mobile  设置所属用户的手机号
     */
    public static void updateYsSetting(YsSetting setting, String mobile) {
        // Matched by mobile, so if no row has that number nothing changes.
        DbManager.execSQL("update User set ysuser=?,yspwd=?,appkey=?,secretkey=? where mobile=?",
                setting.getAccount(),
                setting.getPassword(),
                setting.getAppKey(),
                setting.getSecretKey(),
                mobile
        );
    }
}
