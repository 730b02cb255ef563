package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.NoticeInfo;

import java.util.Date;

public class NoticeDB {

    /**
     * Saves a notice only if no SystemMessage row matches it on title, content, image, link and
     * time. Returns true only when a row was inserted. synchronized keeps the check and the insert
     * together for concurrent callers.
     */
    public synchronized static boolean saveNotice(NoticeInfo notice) {
        long time;
        if (TextUtils.isEmpty(notice.sendtime)) {
            time = DateUtil.toUnix(new Date());
        } else {
            time = DateUtil.toUnix(notice.sendtime, "yyyy-MM-dd HH:mm:ss");
        }
        String sql = "select title from SystemMessage where title=? and content=? and img=? and link=? and time=?";
        Cursor c = DbManager.rawQuery(sql, notice.title, notice.content, notice.picture, notice.url, time + "");
        if (c != null) {
            if (!c.moveToFirst()) {
                sql = "insert into SystemMessage(title,content,time,img,link) values(?,?,?,?,?)";
                DbManager.execSQL(sql, notice.title, notice.content, time, notice.picture, notice.url);
                return true;
            }
            c.close();
        }
        return false;
    }
}
