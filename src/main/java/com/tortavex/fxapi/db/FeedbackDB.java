/*
 * Keeps the FeedBacks table in step with feedback events. A new message is inserted once per id.
 * Receiving a message sets its state to 1 and lowers the count on the type-2 Message row, and
 * handling it records the result with state 2. saveFeedbackMessage can also save a summary to
 * MessageDB as the last message of type 2.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.tortavex.core.Logger;
import com.tortavex.fxapi.model.FeedbackMessage;
import com.tortavex.fxapi.model.Message;
import com.tortavex.fxapi.result.FeedbackHandleResult;
import com.tortavex.fxapi.result.FeedbackReceiveResult;

public class FeedbackDB {

    /**
     * 添加一个反馈消息到数据库
     *
     * @param message     反馈的消息
     * @param lastMessage 是否需要更新message对应的最后一条消息
     */
    public static void saveFeedbackMessage(FeedbackMessage message, boolean lastMessage) {
        Cursor cursor = null;
        try {
            // If the id is already stored, nothing is written and no summary is saved, so repeated
            // saves do not duplicate rows.
            cursor = DbManager.rawQuery("select id from FeedBacks where id=?", message.getId());
            // A null cursor from a failed query throws here and is logged by the catch.
            if (!cursor.moveToNext()) {
                DbManager.execSQL("insert into FeedBacks(id, mid,phonenumber,content,feedbacktype,feedbackmethod,reporttime,receivetime," +
                                "receivephone,receiveuser,handletime ,handlestate ,handleresult ,handleremarks,score,comment) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        message.getId(),
                        message.getMid(),
                        message.getPhonenumber(),
                        message.getContent(),
                        message.getType(),
                        message.getFeedbackmethod(),
                        message.getReporttime(),
                        message.getRecivetime(),
                        message.getRecivemobile(),
                        message.getReceiveuser(),
                        message.getHandletime(),
                        message.getState(),
                        message.getHandleresult(),
                        message.getResult(),
                        message.getScore(),
                        message.getComment());
                if (lastMessage) {
                    // Without a monitor name the summary is skipped. The return still passes
                    // through finally, so the cursor is closed.
                    if (message.monitorInfo == null || TextUtils.isEmpty(message.monitorInfo.monitorName))
                        return;
                    // The summary is built from type 2, the monitor name, the content and the
                    // report time.
                    MessageDB.saveLastMessage(new Message(2, message.monitorInfo.monitorName, message.getContent(), message.getReporttime(), 1));
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 接收一个反馈消息
     *
     * @param result 接收结果
     */
    public static void receiveFeedbackMessage(FeedbackReceiveResult result) {
        //数据库消息表的该消息更新信息
        try {
            // Records the receive time and the receiver's mobile and name, and sets handlestate to
            // 1.
            DbManager.execSQL("update FeedBacks set receivetime=?,receivephone=?,receiveuser=?,handlestate=? where id=?",
                    result.getReceiveTime(), result.getUserMobile(), result.getUserName(), 1, result.getMessageId());
            // Reads count from the type-2 Message row and writes back count minus one, never below
            // 0. A stored 3 becomes 2, and a stored 0 or a missing row gives 0.
            Cursor cursor = DbManager.rawQuery("select count from Message where type=?", Integer.toString(2));
            int count = 0;
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);//取消息数量
            }
            if (cursor != null)
                cursor.close();
            count--;
            DbManager.execSQL("update Message set count=? where type=?", count > 0 ? count : 0, 2);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void handelFeedbackMessage(FeedbackHandleResult result) {
        // Stores the handler's time, result and remark, and sets handlestate to 2. The receiver
        // columns are overwritten with the handler's mobile and name.
        try {
            //数据库消息表的该消息更新信息
            DbManager.execSQL("update FeedBacks set handletime=?,receivephone=?,receiveuser=?,handleresult=?,handleremarks=?,handlestate=? where id=?",
                    result.getHandleTime(), result.getUserMobile(), result.getUserName(), result.getState(), result.getRemark(), 2, result.getMessageId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
