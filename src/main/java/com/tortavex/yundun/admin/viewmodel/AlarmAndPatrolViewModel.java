/*
 * Flattens either an alarm record or a patrol record into one serializable shape, so a single list
 * can show both kinds. Each constructor copies the shared handling fields and sets viewModelType
 * to show which source was used. The alarm constructor also fills the alarm-only fields; a patrol
 * leaves them null and status at 0.
 */
package com.tortavex.yundun.admin.viewmodel;

import android.text.TextUtils;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.AlarmRecordResult;
import com.tortavex.fxapi.model.PatrolInfo;

import java.io.Serializable;

public class AlarmAndPatrolViewModel implements Serializable {

    /**
     * Values for viewModelType; each constructor sets exactly one of them.
     */
    public static final int VIEW_MODEL_ALARM = 0x01;
    public static final int VIEW_MODEL_PATROL = 0x02;

    public String id;
    public String monitorId;
    public String monitorName;
    public String handleMobile;
    /**
     * Null when the source has no pictures; a patrol yields at most one.
     */
    public String[] handlePictures;
    public String handleRemark;
    public String handleResult;
    /**
     * Display time in "MM-dd HH:mm", without year or seconds.
     */
    public String handleTime;
    public String handleName;



    // 报警数据字段
    public String arriveTime; // 到达时间
    public String userMobile;
    public String userName;
    public String receiveTime; // 接警时间
    public String address;
    public String time;
    public String alarmType;
    public String areaId;
    public int status;


    public String areaMap;
    public String remark;

    public String description;

    // VIEW_MODEL_ALARM 或 VIEW_MODEL_PATROL
    public int viewModelType;



    public AlarmAndPatrolViewModel(AlarmRecordResult.Data alarmRecord) {
        this.id = alarmRecord.id;
        this.monitorId = alarmRecord.mid;
        this.monitorName = alarmRecord.monitorName;
        this.handleMobile = alarmRecord.Mobile;
        this.handlePictures = alarmRecord.AlarmPicture;
        this.handleRemark = filterNullValue(alarmRecord.Remarks);
        this.handleResult = filterNullValue(alarmRecord.Result);
        // Parses the server's "yyyy-MM-dd HH:mm:ss" string into a Unix time, then re-formats it to
        // month-day hour:minute.
        this.handleTime = DateUtil.toString(
                DateUtil.toUnix(alarmRecord.HandleTime, "yyyy-MM-dd HH:mm:ss"),
                "MM-dd HH:mm");
        this.handleName = alarmRecord.Person;

        this.arriveTime = alarmRecord.ArriveTime;
        this.userMobile = alarmRecord.usermobile;
        this.userName = alarmRecord.username;
        this.receiveTime = alarmRecord.RecieveTime;
        this.address = alarmRecord.address;
        this.time = alarmRecord.SendTime;
        this.alarmType = alarmRecord.AlarmType;
        this.areaId = alarmRecord.AlarmArea;
        this.status = alarmRecord.status;
        this.description = alarmRecord.description;
        // Marks the model as an alarm so consumers can read the alarm-only fields.
        viewModelType = VIEW_MODEL_ALARM;
    }

    public AlarmAndPatrolViewModel(PatrolInfo patrolInfo) {
        this.id = patrolInfo.id;
        this.monitorId = patrolInfo.mid;
        this.monitorName = patrolInfo.monitorName;
        this.handleMobile = patrolInfo.mobile;
        // A patrol has one picture string; an empty or null one gives a null array rather than an
        // array holding an empty entry.
        this.handlePictures = TextUtils.isEmpty(patrolInfo.pic) ? null : new String[]{ patrolInfo.pic };
        // Remark and result become "" instead of null, matching the alarm constructor.
        this.handleRemark = filterNullValue(patrolInfo.remark);
        this.handleResult = filterNullValue(patrolInfo.result);
        this.handleTime = DateUtil.toString(DateUtil.toUnix(patrolInfo.time, "yyyy-MM-dd HH:mm:ss"),
                "MM-dd HH:mm");
        this.handleName = patrolInfo.handler;
        // The full "yyyy-MM-dd HH:mm:ss" patrol time, for comparisons handleTime can't serve.
        this.time = patrolInfo.time;
        viewModelType = VIEW_MODEL_PATROL;
    }

    /**
     * Returns "" for null and returns any other value unchanged, so callers can set text without a
     * null check.
     */
    public static String filterNullValue(String value) {
        if (value == null) {
            value = "";
        }
        return value;
    }
}
