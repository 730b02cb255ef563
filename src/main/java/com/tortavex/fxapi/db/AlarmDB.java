/*
 * Stores alarm messages in a local database through DbManager and reads them back as AlarmMessage
 * objects joined with their Monitor rows. The code treats handle 0 as unhandled, 1 as received by
 * a named handler and 3 as finished, and the state-changing updates apply to every matching row of
 * a monitor, not to one alarm id. After most state changes the counter in the Message row of type
 * 0 is recalculated, either by subtraction in readAlarmMessage or by a full recount. Times are
 * stored as epoch milliseconds and turned back into text on read.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.fxapi.model.AlarmProgressResult;
import com.tortavex.fxapi.model.HandlingAlarm;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.AlarmHandleResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method is static and works on the database behind DbManager; the synchronized ones lock on
 * the AlarmDB class, so they exclude each other but not the unsynchronized methods.
 */
public class AlarmDB {

    /**
     * The table name is pasted into the SQL text while the id is bound, so table must name an
     * existing table with an id column. Returns false when no cursor comes back.
     */
    public static boolean exists(String id, String table) {
        String sql = "select id from " + table + " where id=?";
        boolean result = false;
        Cursor cursor = DbManager.rawQuery(sql, id);
        if (cursor != null) {
            result = cursor.moveToFirst();
            cursor.close();
        }
        return result;
    }

    /**
     * Same check as exists(id, table) with the table fixed to AlarmMessage.
     */
    public static boolean exists(String id) {
        String sql = "select id from AlarmMessage where id=?";
        boolean result = false;
        Cursor cursor = DbManager.rawQuery(sql, id);
        if (cursor != null) {
            result = cursor.moveToFirst();
            cursor.close();
        }
        return result;
    }

    //region 保存报警信息

    public synchronized static void saveAlarmMessage(AlarmMessage msg) {
        // A repeated push of an id already stored is dropped, so the first copy is kept and never
        // overwritten here; syncAlarmMessage is the path that updates existing rows.
        if (exists(msg.id, "AlarmMessage"))
            return;
        long time = DateUtil.toUnix(msg.getTime(), "yyyy-MM-dd HH:mm:ss");
        // recTime is set to the moment of insertion, not to the alarm's time, and an empty handler
        // name or mobile is stored as an empty string rather than null.
        DbManager.execSQL(
                "insert into AlarmMessage(id,time,mid,aid,type,uName,uMobile,handle,recTime,hName,hMobile) values(?,?,?,?,?,?,?,?,?,?,?)",
                msg.id, time, msg.getMonitorid(), msg.getAreaid(), msg.type, msg.userName, msg.userMobile,
                msg.getHandle(), DateUtil.toUnix(new Date()), TextUtils.isEmpty(msg.handleName) ? "" : msg.handleName,
                TextUtils.isEmpty(msg.handleMobile) ? "" : msg.handleMobile);
    }

    //endregion

    //region 保存同步消息

    public synchronized static void syncAlarmMessage(AlarmMessage msg) {
        // Upsert keyed on id: a new id inserts the full record including handling details, while
        // an existing id keeps its time, monitor, area, type and user columns and overwrites only
        // the handling columns. arriveTime is written as the number it already is, whereas
        // receiveTime and handleTime are converted from text.
        if (!exists(msg.id, "AlarmMessage")) {
            long time = DateUtil.toUnix(msg.getTime(), "yyyy-MM-dd HH:mm:ss");
            DbManager.execSQL(
                    "insert into AlarmMessage(id,time,mid,aid,type,uName,uMobile,handle,recTime,aTime,hTime,hName,hMobile,pictures,hRemark,result) values" +
                            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    msg.id, time, msg.monitorid, msg.areaid, msg.type, msg.userName, msg.userMobile, msg.handle,
                    DateUtil.toUnix(msg.receiveTime, "yyyy-MM-dd HH:mm:ss"),
                    msg.arriveTime, DateUtil.toUnix(msg.handleTime, "yyyy-MM-dd HH:mm:ss"), msg.handleName,
                    msg.handleMobile, msg.pictures, msg.handleRemark, msg.handleResult);
        } else {
            DbManager.execSQL(
                    "update AlarmMessage set handle=?,recTime=?,aTime=?,hTime=?,hName=?,hMobile=?,pictures=?,hRemark=?,result=? where id=?",
                    msg.handle, DateUtil.toUnix(msg.receiveTime, "yyyy-MM-dd HH:mm:ss"), msg.arriveTime,
                    DateUtil.toUnix(msg.handleTime, "yyyy-MM-dd HH:mm:ss"), msg.handleName,
                    msg.handleMobile, msg.pictures, msg.handleRemark, msg.handleResult, msg.id);
        }
    }

    //endregion

    //region 接收告警

    public static void receiveAlarmMessage(AlarmMessage msg) {
        // Moves every state-0 alarm of the message's monitor to state 1 under this handler, not
        // only msg.id, then adjusts the counter.
        if (msg == null)
            return;
        DbManager.execSQL("update AlarmMessage set hName=?,hMobile=?,handle=?,recTime=? where mid=? and handle=?",
                msg.handleName, msg.handleMobile, 1,
                DateUtil.toUnix(msg.receiveTime, "yyyy-MM-dd HH:mm:ss"), msg.getMonitorid(), 0);

        // Runs after the update so the count it reads already reflects the rows just moved out of
        // state 0.
        readAlarmMessage(msg.getMonitorid());
    }

    /**
     * Subtracts the number of this monitor's alarms still in state 0 from the stored count of the
     * type-0 Message row and clamps at zero. Example: stored 5 with two such alarms gives 3;
     * stored 1 with two gives 0.
     */
    private synchronized static void readAlarmMessage(String monitorId) {
        int unhandled = 0;
        Cursor cursor = DbManager.rawQuery("select count(0) from AlarmMessage where handle=? and mid=?",
                Integer.toString(0), monitorId);
        if (cursor != null && cursor.moveToNext()) {
            unhandled = cursor.getInt(0);
            cursor.close();
        }

        // When there is no type-0 Message row, msgCount keeps the value of unhandled, so the
        // subtraction yields 0 and the update below changes no row.
        int msgCount = unhandled;
        cursor = DbManager.rawQuery("select count from Message where type=?", Integer.toString(0));
        if (cursor != null && cursor.moveToNext()) {
            msgCount = cursor.getInt(0);
        }
        if (cursor != null)
            cursor.close();

        msgCount = msgCount - unhandled;
        if (msgCount <= 0) msgCount = 0;
        DbManager.execSQL("update Message set count=? where type=?",
                msgCount, 0);
    }
    //endregion

    //region 获取报警信息
    public static List<AlarmMessage> getAlarmMessages(int type) {
        // The ALL request returns early from getAllAlarmMessages, which has its own column layout.
        if (type == AlarmMessage.ALARM_MESSAGE_ALL) {
            return getAllAlarmMessages();
        }
        StringBuilder sb = new StringBuilder();
        Cursor cursor;
        // The three queries select the same 18 columns in the same order, and
        // getAlarmMessage(Cursor, int) reads them by index, so a change to one select list must be
        // matched there. The inner join leaves out alarms with no Monitor row.
        if (type == AlarmMessage.ALARM_MESSAGE_FINISH) {
            sb.append("select am.id,m.name,am.time,am.aid,am.type,m.address,am.uName,am.uMobile,am.handle,m.mid")
                    .append(",m.remark,m.lat,m.lng,am.hTime,am.recTime,am.hName,m.center,m.shop");
            sb.append(" from AlarmMessage am inner join Monitor m on am.mid=m.mid");
            sb.append(" where am.handle=? order by am.hTime desc");
            cursor = DbManager.rawQuery(sb.toString(), Integer.toString(3));
        } else if (type == AlarmMessage.ALARM_MESSAGE_RECEIVED) {
            sb.append("select am.id,m.name,am.time,am.aid,am.type,m.address,am.uName,am.uMobile,am.handle,m.mid")
                    .append(",m.remark,m.lat,m.lng,am.hTime,am.recTime,am.hName,m.center,m.shop");
            sb.append(" from AlarmMessage am inner join Monitor m on am.mid=m.mid");
            sb.append(" where am.handle=? and am.hName=? order by am.recTime desc");
            // The received list is limited to rows whose hName equals the logged-in user's name,
            // so Global.userInfo must be set before this call.
            cursor = DbManager.rawQuery(sb.toString(), Integer.toString(1), Global.userInfo.getName());
        } else {
            sb.append("select am.id,m.name,am.time,am.aid,am.type,m.address,am.uName,am.uMobile,am.handle,m.mid")
                    .append(",m.remark,m.lat,m.lng,am.hTime,am.recTime,am.hName,m.center,m.shop");
            sb.append(" from AlarmMessage am inner join Monitor m on am.mid=m.mid");
            sb.append(" order by am.time desc");
            cursor = DbManager.rawQuery(sb.toString());
        }

        // temp maps a monitor id to the index-13 values already emitted for it; maps keeps one
        // message per monitor.
        Map<String, List<Long>> temp = new HashMap<>();
        Map<String, AlarmMessage> maps = new HashMap<>();
        List<AlarmMessage> msgs = new ArrayList<>();
        if (cursor == null) {
            return new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            String mid = cursor.getString(9);
            if (type == AlarmMessage.ALARM_MESSAGE_ALL) {
                int handle = cursor.getInt(8);
                if (!maps.containsKey(mid)) {
                    maps.put(mid, getAlarmMessage(cursor, handle == AlarmMessage.ALARM_MESSAGE_UNRECEIVED ? 1 : 0));
                } else if (handle == AlarmMessage.ALARM_MESSAGE_UNRECEIVED) {
                    AlarmMessage msg = getAlarmMessage(cursor, 1);
                    msg.setCount(maps.get(mid).getCount() + 1);
                    maps.put(mid, msg);
                }
            } else if (type == AlarmMessage.ALARM_MESSAGE_RECEIVED) {
                // Rows come newest recTime first, so the message kept for each monitor is its most
                // recently received one.
                if (!maps.containsKey(mid)) {
                    maps.put(mid, getAlarmMessage(cursor, 0));
                }
            } else {
                // Index 13 is am.hTime. For FINISH and the other types a row is kept only if its
                // monitor has not already produced one with the same value, so alarms closed
                // together by one monitor-wide handleAlarmMessage update appear once. Example:
                // monitor M with three rows at hTime T and one at T2 yields two entries.
                long recTime = cursor.getLong(13);
                List<Long> cache = temp.get(mid);
                if (cache == null) {
                    cache = new ArrayList<>();
                }
                if (!temp.containsKey(mid)) {
                    cache.add(recTime);
                    temp.put(mid, cache);
                    AlarmMessage alarmMsg = getAlarmMessage(cursor, 0);
                    msgs.add(alarmMsg);
                } else if (!cache.contains(recTime)) {
                    cache.add(recTime);
                    temp.put(mid, cache);
                    AlarmMessage alarmMsg = getAlarmMessage(cursor, 0);
                    msgs.add(alarmMsg);
                }
            }
        }
        cursor.close();
        // Types -1 and 1 return the per-monitor map values, in no defined order. Other types return
        // the ordered list.
        return type == AlarmMessage.ALARM_MESSAGE_ALL || type == AlarmMessage.ALARM_MESSAGE_RECEIVED ? new ArrayList<>(maps.values()) : msgs;
    }

    /**
     * Returns one row per monitor through group by am.mid, sorted by time newest first. The left
     * joins keep alarms with no Monitor row, and cm.c carries each monitor's number of state-0
     * alarms.
     */
    public static List<AlarmMessage> getAllAlarmMessages() {
        List<AlarmMessage> list = new ArrayList();
        StringBuilder builder = new StringBuilder();
        builder.append("select ").append("am.id");
        builder.append(",m.name").append(",m.address");
        builder.append(",am.type").append(",m.shop");
        builder.append(",m.lat").append(",m.lng");
        builder.append(",m.remark").append(",am.time");
        builder.append(",am.aid").append(",am.uid");
        builder.append(",am.server").append(",am.uName");
        builder.append(",am.uMobile").append(",am.handle");
        builder.append(",am.recTime").append(",am.hTime");
        builder.append(",am.hName").append(",am.hMobile");
        builder.append(",am.pictures").append(",am.hRemark");
        builder.append(",am.result").append(",m.center");
        builder.append(",cm.c").append(",m.mid");
        builder.append(" from alarmMessage am left join monitor m");
        builder.append(" on am.mid = m.mid left join");
        builder.append(" (select count(0) as c,mid from AlarmMessage where handle=0 group by mid) cm");
        builder.append(" on am.mid=cm.mid");
        builder.append(" group by am.mid order by am.time desc");
        Cursor cursor = DbManager.rawQuery(builder.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Indexes follow the append order above, for example 8 is am.time, 14 am.handle,
                // 23 cm.c and 24 m.mid; inserting a column shifts every later index.
                AlarmMessage message = new AlarmMessage();
                message.id = cursor.getString(0);
                message.type = cursor.getString(3);

                long pTime = cursor.getLong(8);
                // Times are formatted as month-day hour:minute for list display, unlike the full
                // format used by the other readers.
                message.time = DateUtil.toString(pTime, "MM-dd HH:mm");
                message.areaid = cursor.getString(9);
                message.userName = cursor.getString(12);
                message.userMobile = cursor.getString(13);
                message.handle = cursor.getInt(14);
                message.receiveTime = DateUtil.toString(cursor.getLong(15), "MM-dd HH:mm");
                message.handleTime = DateUtil.toString(cursor.getLong(16), "MM-dd HH:mm");
                message.handleName = cursor.getString(17);
                message.handleMobile = cursor.getString(18);
                message.pictures = cursor.getString(19);
                message.handleRemark = cursor.getString(20);
                message.handleResult = cursor.getString(21);
                message.count = cursor.getInt(23);
                message.monitorid = cursor.getString(24);

                // 未处理且超过30分钟的报警视为超时
                long diff = System.currentTimeMillis() - 1800000;
                // Only the returned object changes; the stored handle stays as it was, so the
                // Message counter and the other queries still see the row as unhandled.
                if (message.handle == AlarmMessage.ALARM_MESSAGE_UNRECEIVED) {
                    if (pTime < diff) {
                        message.handle = AlarmMessage.ALARM_MESSAGE_OVER;
                        message.count = 0;
                    }
                }
                // Built from the Monitor columns, which hold nulls when the left join found no
                // Monitor row.
                message.monitorInfo = new MonitorInfo();
                message.monitorInfo.id = cursor.getString(24);
                message.monitorInfo.monitorName = cursor.getString(1);
                message.monitorInfo.shopPhoto = cursor.getString(4);
                message.monitorInfo.latitude = cursor.getDouble(5);
                message.monitorInfo.longitude = cursor.getDouble(6);
                message.monitorInfo.address = cursor.getString(2);
                message.monitorInfo.remark = cursor.getString(7);
                message.monitorInfo.center = cursor.getString(22);
                list.add(message);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Maps one row of the 18-column layout used by getAlarmMessages. count is set before any
     * column is read, so if a read throws, the exception is only logged and a partly filled
     * message carrying its count is still returned. gps repeats the latitude and longitude
     * columns.
     */
    private static AlarmMessage getAlarmMessage(Cursor cursor, int count) {
        AlarmMessage msg = new AlarmMessage();
        try {
            msg.setCount(count);
            msg.id = cursor.getString(0);
            msg.setTime(DateUtil.toString(cursor.getLong(2), "yyyy-MM-dd HH:mm:ss"));
            msg.setAreaid(cursor.getString(3));
            msg.type = cursor.getString(4);
            msg.userName = cursor.getString(6);
            msg.userMobile = cursor.getString(7);
            msg.setHandle(cursor.getInt(8));
            msg.setMonitorid(cursor.getString(9));
            msg.handleTime = DateUtil.toString(cursor.getLong(13), "yyyy-MM-dd HH:mm:ss");
            msg.receiveTime = DateUtil.toString(cursor.getLong(14), "yyyy-MM-dd HH:mm:ss");
            msg.handleName = cursor.getString(15);
            msg.monitorInfo = new MonitorInfo();
            msg.monitorInfo.id = cursor.getString(9);
            msg.monitorInfo.monitorName = cursor.getString(1);
            msg.monitorInfo.shopPhoto = cursor.getString(17);
            msg.monitorInfo.latitude = cursor.getDouble(11);
            msg.monitorInfo.longitude = cursor.getDouble(12);
            msg.monitorInfo.address = cursor.getString(5);
            msg.monitorInfo.remark = cursor.getString(10);
            msg.monitorInfo.center = cursor.getString(16);
            msg.monitorInfo.gps = new double[]{cursor.getDouble(11), cursor.getDouble(12)};
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return msg;
    }

    /**
     * Loads one alarm by id with full monitor detail, including the member list; returns null for
     * an empty id, an unknown id or any exception while reading. Column indexes follow the append
     * order, for example 13 am.handle, 25 m.area, 27 am.aTime and 28 to 31 the aliased monitor
     * columns.
     */
    public static AlarmMessage getAlarmResult(String alarmid) {
        if (TextUtils.isEmpty(alarmid))
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append("select").append(" am.id").append(",m.name").append(",am.time");
        sb.append(",am.mid").append(",am.aid").append(",am.type").append(",m.address");
        sb.append(",am.uid").append(",am.server").append(",am.uName").append(",am.uMobile").append(",m.remark");
        sb.append(",am.status").append(",am.handle").append(",m.lat").append(",m.lng").append(",am.recTime");
        sb.append(",am.hTime").append(",am.hName").append(",am.hMobile").append(",am.pictures");
        sb.append(",am.hRemark").append(",am.result").append(",m.center").append(",m.shop").append(",m.area")
                .append(",m.member").append(",am.aTime").append(",m.type as mType").append(",m.fxType as mFxType")
                .append(",m.sn as mSn").append(",m.ipsn as mIpsn");
        sb.append(" from AlarmMessage am left join Monitor m on am.mid=m.mid ").append("where am.id=?");
        Cursor cursor = null;
        try {
            cursor = DbManager.rawQuery(sb.toString(), alarmid);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    AlarmMessage msg = new AlarmMessage();
                    msg.id = cursor.getString(0);
                    long time = cursor.getLong(2);
                    msg.setTime(DateUtil.toString(time, "yyyy-MM-dd HH:mm:ss"));
                    msg.setMonitorid(cursor.getString(3));
                    msg.setAreaid(cursor.getString(4));
                    msg.type = cursor.getString(5);
                    msg.userName = cursor.getString(9);
                    msg.userMobile = cursor.getString(10);
                    int handle = cursor.getInt(13);
                    // Any alarm not yet finished and older than 1,800,000 ms is reported as
                    // overdue, including received ones, unlike getAllAlarmMessages, which does
                    // this only for ALARM_MESSAGE_UNRECEIVED. Example: time at now minus 40
                    // minutes with handle 1 gives ALARM_MESSAGE_OVER.
                    if (time < System.currentTimeMillis() - 1800000 && handle != AlarmMessage.ALARM_MESSAGE_FINISH) {
                        msg.handle = AlarmMessage.ALARM_MESSAGE_OVER;
                    } else {
                        msg.handle = handle;
                    }
                    msg.receiveTime = DateUtil.toString(cursor.getLong(16), "yyyy-MM-dd HH:mm:ss");
                    msg.handleTime = DateUtil.toString(cursor.getLong(17), "yyyy-MM-dd HH:mm:ss");
                    msg.handleName = cursor.getString(18);
                    msg.handleMobile = cursor.getString(19);
                    msg.setPictures(cursor.getString(20));
                    msg.setHandleRemark(cursor.getString(21));
                    msg.setHandleResult(cursor.getString(22));
                    msg.monitorInfo = new MonitorInfo();
                    msg.monitorInfo.id = cursor.getString(3);
                    msg.monitorInfo.areaMap = cursor.getString(25);
                    msg.monitorInfo.monitorName = cursor.getString(1);
                    msg.monitorInfo.latitude = cursor.getDouble(14);
                    msg.monitorInfo.longitude = cursor.getDouble(15);
                    msg.monitorInfo.shopPhoto = cursor.getString(24);
                    msg.monitorInfo.center = cursor.getString(23);
                    msg.monitorInfo.address = cursor.getString(6);
                    msg.monitorInfo.remark = cursor.getString(11);
                    msg.monitorInfo.type = cursor.getInt(28);
                    msg.monitorInfo.fxType = cursor.getInt(29);
                    msg.monitorInfo.sn = cursor.getString(30);
                    msg.monitorInfo.ipsn = cursor.getString(31);

                    //解析成员
                    String member = cursor.getString(26);
                    // The member column holds a JSON array of objects with BeiZhu and Mobile keys.
                    // An element that is not a JSON object makes the cast throw, which the outer
                    // catch logs before the method returns null; an empty or unparsable array
                    // leaves members null.
                    if (!TextUtils.isEmpty(member)) {
                        JSONArray arr = JsonHelper.parse(member, JSONArray.class);
                        if (arr != null && arr.size() > 0) {
                            msg.monitorInfo.members = new ArrayList<>();
                            for (Object obj : arr) {
                                JSONObject jObj = (JSONObject) obj;
                                MonitorInfo.Member mtm = new MonitorInfo.Member();
                                mtm.beiZhu = jObj.getString("BeiZhu");
                                mtm.mobile = jObj.getString("Mobile");
                                msg.monitorInfo.members.add(mtm);
                            }
                        }
                    }

                    msg.arriveTime = cursor.getLong(27);
                    cursor.close();
                    return msg;
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Returns only the monitor's id, center and name taken from its newest alarm in state 1, or
     * null when it has none; all other fields of the returned message keep their defaults.
     */
    public static AlarmMessage getAlarmMessage(String mid) {
        String sql = "select m.mid,m.center,m.name from AlarmMessage am left join Monitor m " +
                "on am.mid=m.mid where am.mid=? and am.handle=? order by am.time desc limit 1";
        Cursor cursor = DbManager.rawQuery(sql, mid, Integer.toString(1));
        if (cursor != null && cursor.moveToFirst()) {
            AlarmMessage msg = new AlarmMessage();
            msg.monitorInfo = new MonitorInfo();
            msg.monitorInfo.center = cursor.getString(1);
            msg.monitorInfo.id = cursor.getString(0);
            msg.monitorInfo.monitorName = cursor.getString(2);
            cursor.close();
            return msg;
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    //endregion

    //region 处理报警
    public static void handleAlarmMessage(AlarmMessage msg) {
        // Finishes every state-0 or state-1 alarm of the monitor with one shared hTime. That
        // shared value is what the five-argument overload later matches on. The counter is
        // adjusted afterwards.
        DbManager.execSQL("update AlarmMessage set handle=?,hTime=?,hName=?,hMobile=? where mid=? and (handle=? or handle=?)",
                3, DateUtil.toUnix(msg.handleTime, "yyyy-MM-dd HH:mm:ss"), msg.handleName,
                msg.handleMobile, msg.getMonitorid(), 0, 1);
        readAlarmMessage(msg.getMonitorid());
    }

    /**
     * Same update as the AlarmMessage overload, with values taken from a handling result.
     */
    public static void handleAlarmMessage(AlarmHandleResult result) {
        DbManager.execSQL("update AlarmMessage set handle=?,hTime=?,hName=?,hMobile=? where mid=? and (handle=? or handle=?)",
                3, DateUtil.toUnix(result.time, "yyyy-MM-dd HH:mm:ss"), result.name,
                result.mobile, result.monitorId, 0, 1);
        readAlarmMessage(result.monitorId);
    }

    /**
     * Attaches remarks, pictures and result to the rows closed together by an earlier handle
     * update, matched by monitor and hTime; hTime must convert to exactly the stored millisecond
     * value, or no row changes.
     */
    public static void handleAlarmMessage(String mid, String pictures, String result, String remarks, String hTime) {
        DbManager.execSQL("update AlarmMessage set hRemark=?,pictures=?,result=? where mid=? and hTime=?",
                remarks, pictures, result, mid, DateUtil.toUnix(hTime, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Applies a handling progress to every alarm of the monitor that is not yet in state 3, then
     * recounts the counter. result.result must be non-null because equals is called on it.
     */
    public static void updateAlarmHandleResult(final AlarmProgressResult result) {
        //1. 转换图片
        StringBuilder sb = new StringBuilder();
        // Pictures are joined with ';' and the trailing separator dropped: [a, b] becomes "a;b",
        // while a null or empty list stores an empty string.
        if (result.pictures != null) {
            for (String p : result.pictures) {
                sb.append(p).append(";");
            }
            if (sb.length() > 0) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
        }

        //2. 转换时间，没有接收时间时使用处理时间
        long recTime = DateUtil.toUnix(result.receiveTime, "yyyy-MM-dd HH:mm:ss");
        long hTime = DateUtil.toUnix(result.handleTime, "yyyy-MM-dd HH:mm:ss");
        if (recTime == -62135798400000L) {
            recTime = hTime;
        }

        //3. 如果是系统自动处理的，那么显示为系统
        DbManager.execSQL("update AlarmMessage set handle=?,recTime=?,hTime=?,hName=?,hMobile=?,pictures=?,hRemark=?,result=? " +
                        "where mid=? and handle!=?",
                result.handle, recTime, hTime,
                result.result.equals("系统自动处理") ? "系统" : result.handleName,
                result.mobile, sb.toString(), result.remarks, result.result, result.mid, 3);
        //4. 改变message的count
        int count = 0;
        // Unlike readAlarmMessage, this recount covers all monitors and has no age limit.
        Cursor cursor = DbManager.rawQuery(
                "select count(0) from AlarmMessage where handle=0");
        if (cursor != null && cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (cursor != null)
            cursor.close();
        DbManager.execSQL("update message set count=? where type=?", count, 0);
    }
    //endregion

    /**
     * 修复告警消息未处理数量
     */
    public static void fixAlarmMessageCount() {
        // Sets the counter to the number of state-0 alarms whose time falls within the last
        // 1,800,000 ms, so overdue ones drop out of it. Nothing changes when no cursor is
        // returned.
        String sql = "select count(0) from AlarmMessage where handle=0 and time>?";
        Cursor cursor = DbManager.rawQuery(sql, "" + (System.currentTimeMillis() - 1800000));
        if (cursor != null && cursor.moveToNext()) {
            DbManager.execSQL("update message set count=? where type =0", cursor.getInt(0));
            cursor.close();
        }
    }

    /**
     * 获取正在处理的报警
     */
    public static List<HandlingAlarm> getHandling(String mobile) {
        // Lists monitors where this mobile holds a received alarm (state 1) with no arrival yet
        // (aTime at most 0), one entry per monitor, so arriveTime in each result is at most 0. The
        // conditions on am in the where clause mean monitors with no matching alarm are left out.
        String sql = "select m.mid,am.aTime,m.lat,m.lng" +
                " from Monitor m left outer join AlarmMessage am on am.mid=m.mid" +
                " where am.handle=1 and am.aTime<=0 and hMobile=? group by m.mid";
        Cursor cursor = DbManager.rawQuery(sql, mobile);
        List<HandlingAlarm> alarms = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HandlingAlarm ah = new HandlingAlarm();
                ah.monitorId = cursor.getString(0);
                ah.arriveTime = cursor.getLong(1);
                ah.latitude = cursor.getDouble(2);
                ah.longitude = cursor.getDouble(3);
                alarms.add(ah);
            }
            cursor.close();
        }
        if (alarms.size() > 0) {
            Logger.i("you are handling " + alarms.size() + " alarms now");
        }
        return alarms;
    }

    /**
     * 更新报警到达时间
     */
    public static void updateArriveTime(String mid, long time) {
        // Writes the arrival time to every such row of the monitor at once. Once it is above zero
        // those rows leave getHandling's results, and later calls no longer change them.
        DbManager.execSQL("update AlarmMessage set aTime=? where mid=? and handle=1 and aTime<=0", time, mid);
    }
}
