/*
 * Loads maintenance feedback messages a page at a time by joining FeedBacks with monitor on mid.
 * Each row becomes a FeedbackMessage that carries a MonitorInfo. Only rows with feedbacktype 1 are
 * returned, newest reporttime first, at most twenty per call, with an optional handlestate filter.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;

import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.model.MonitorInfo;

import java.util.ArrayList;
import java.util.List;

public class EngineeringDB {

    /**
     * 设备检修消息
     */
    public static List<FeedbackMessage> getMaintainMessages(int state, int page) {
        // The result is never null: every exception is caught below, so nothing found or any
        // failure gives an empty or partly filled list.
        List<FeedbackMessage> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select fb.id,fb.mid,fb.phonenumber,fb.content,fb.feedbacktype,fb.feedbackmethod,fb.reporttime," +
                    "fb.receivetime,fb.receivephone,fb.receiveuser,fb.handletime,fb.handlestate,fb.handleresult," +
                    "fb.handleremarks,fb.score,fb.comment,m.name,m.address,m.type,m.lat,m.lng," +
                    "m.shop,m.area,m.center " +
                    "from FeedBacks fb inner join monitor m on fb.mid=m.mid";
            //检修消息
            if (state == -1) {//值为-1读取全部
                // page is bound directly as the row offset and used as given, so page 0 returns
                // rows 1 to 20 and page 20 returns rows 21 to 40.
                sql += " where fb.feedbacktype=1 order by fb.reporttime desc limit 20 offset ?";
                cursor = DbManager.rawQuery(sql, String.valueOf(page));
            } else {
                // Bind order follows the placeholders: handlestate first, then the offset.
                sql += " where fb.handlestate=? and fb.feedbacktype=1 order by fb.reporttime desc limit 20 offset ?";
                cursor = DbManager.rawQuery(sql, String.valueOf(state), String.valueOf(page));
            }
            // A null cursor from a failed query throws here and lands in the catch, giving an
            // empty list.
            while (cursor.moveToNext()) {
                FeedbackMessage message = new FeedbackMessage();
                message.setId(cursor.getString(0));
                message.setMid(cursor.getString(1));
                message.setPhonenumber(cursor.getString(2));
                message.setContent(cursor.getString(3));
                message.setType(cursor.getInt(4));
                message.setFeedbackmethod(cursor.getInt(5));
                message.setReporttime(cursor.getString(6));
                message.setRecivetime(cursor.getString(7));
                message.setRecivemobile(cursor.getString(8));
                message.setReceiveuser(cursor.getString(9));
                message.setHandletime(cursor.getString(10));

                message.setState(cursor.getInt(11));
                message.setHandleresult(cursor.getInt(12));
                message.setResult(cursor.getString(13));
                message.setScore(cursor.getInt(14));

                message.setComment(cursor.getString(15));

                // Monitor columns 16 to 23 fill a new MonitorInfo. mid is kept on the message and
                // is not copied into it.
                MonitorInfo info = new MonitorInfo();
                info.monitorName = cursor.getString(16);
                info.address = cursor.getString(17);
                info.type = cursor.getInt(18);
                info.latitude = cursor.getDouble(19);
                info.longitude = cursor.getDouble(20);
                info.shopPhoto = cursor.getString(21);
                info.areaMap = cursor.getString(22);
                info.center = cursor.getString(23);
                message.monitorInfo = info;

                list.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The isClosed check stops the cursor from being closed twice if it was already
            // closed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
