package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.tortavex.core.Logger;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.Message;
import com.tortavex.fxapi.model.SystemMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers over the Message table, which holds one row per type with an unread count, and
 * the SystemMessage table.
 */
public class MessageDB {

    private static Object sLocker = new Object();

    /**
     * 保存最新一条消息
     */
    public static void saveLastMessage(Message message) {
        // The lock makes the read of the old count and the following update or insert one step for
        // concurrent callers of this method, so two saves of one type cannot both insert or lose
        // an increment.
        synchronized (sLocker) {
            Cursor c = DbManager.rawQuery("select count from Message where type=?", Integer.toString(message.getType()));
            // A null cursor means the query failed, and nothing is saved.
            if (c == null) {
                return;
            }
            // The incoming count is added to the stored one. For example, 3 stored plus a message
            // count of 1 gives 4.
            int count = message.getCount();
            long time;
            // An empty time falls back to now. Time is stored as a unix number so that order by
            // time sorts numerically.
            if (TextUtils.isEmpty(message.getTime())) {
                time = DateUtil.toUnix(new Date());
            } else {
                time = DateUtil.toUnix(message.getTime(), "yyyy-MM-dd HH:mm:ss");
            }
            if (c.moveToNext()) { // 更新
                int con = c.getInt(0);
                int sum = count + con;
                DbManager.execSQL("update Message set title=?,time=?,content=?,count=? where type=?",
                        message.getTitle(), time, message.getContent(), sum, message.getType());
            } else { // 存储
                DbManager.execSQL("insert into Message(title,time,content,type,count) values(?,?,?,?,?)",
                        message.getTitle(), time, message.getContent(), message.getType(), count);
            }
            c.close();
        }
    }

    /**
     * 获取最新消息
     */
    public static List<Message> getLastMessages() {
        // select * relies on the table column order: title, time, content, type, count. Reordering
        // the schema breaks these indexes.
        Cursor cursor = DbManager.rawQuery("select * from Message order by time desc");
        List<Message> messages = new ArrayList<>();
        if (cursor == null) {
            return messages;
        }
        while (cursor.moveToNext()) {
            Message message = new Message();
            message.setTitle(cursor.getString(0));
            // The display format has no year, so this string cannot be parsed back with the
            // pattern used when saving.
            message.setTime(DateUtil.toString(cursor.getLong(1), "M-dd HH:mm"));
            message.setContent(cursor.getString(2));
            // type and count are read as text and parsed, so a non-numeric value throws
            // NumberFormatException.
            message.setType(Integer.parseInt(cursor.getString(3)));
            message.setCount(Integer.parseInt(cursor.getString(4)));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    /**
     * 获取单独消息
     */
    public static Message getSingleMessage(int type) {
        Cursor cursor = DbManager.rawQuery("select * from Message where type=?", Integer.toString(type));
        // Returns null both when the query fails and when no row has this type.
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        Message message = new Message();
        message.setTitle(cursor.getString(0));
        message.setTime(DateUtil.toString(cursor.getLong(1), "M-dd HH:mm"));
        message.setContent(cursor.getString(2));
        message.setType(Integer.parseInt(cursor.getString(3)));
        message.setCount(Integer.parseInt(cursor.getString(4)));
        cursor.close();
        return message;
    }

    /**
     * 分页获取系统通知 5 条
     */
    public static List<SystemMessage> getSystemMessages(int skip) {
        List<SystemMessage> messages = new ArrayList<>();
        // Returns the newest 5 rows, starting after skip rows. skip 0 gives the first page and
        // skip 5 the second. try-with-resources closes the cursor, and a null cursor is skipped.
        // On error, rows read so far are returned.
        try (Cursor c = DbManager.rawQuery("select * from SystemMessage order by time desc limit 5 offset ?", "" + skip)) {
            if (c == null) {
                return messages;
            }
            while (c.moveToNext()) {
                SystemMessage message = new SystemMessage();
                message.title = c.getString(0);
                message.content = c.getString(1);
                message.time = DateUtil.toString(c.getLong(2), "yyyy-MM-dd HH:mm:ss");
                message.img = c.getString(3);
                message.link = c.getString(4);
                messages.add(message);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return messages;
    }

    /**
     * 全部置为已读
     */
    public synchronized static void readSystemMessage() {
        // Resets only the row whose type is 1. Other types keep their counts.
        DbManager.execSQL("update Message set count=0 where type=?", 1);
    }

    /**
     * 置为已读
     */
    public static void readMessage(int type) {
        DbManager.execSQL("update Message set count=0 where type=?", type);
    }

    /**
     * 保存系统推送消息
     */
    public static void saveSystemMessage(SystemMessage msg) {
        DbManager.execSQL("insert into SystemMessage(title,content,time,img,link) values(?,?,?,?,?)",
                msg.title,
                msg.content,
                TextUtils.isEmpty(msg.time) ? DateUtil.toUnix(new Date()) : DateUtil.toUnix(msg.time, "yyyy-MM-dd HH:mm:ss"),
                msg.img,
                msg.link);
    }

    /**
     * 判断是否有系统消息
     */
    public static boolean hasSystemMessage(int type) {
        // True as soon as a row of this type exists, whatever its count.
        Cursor cursor = DbManager.rawQuery("select title from Message where type=?", "" + type);
        if (cursor == null) {
            return false;
        }
        if (cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }
}
