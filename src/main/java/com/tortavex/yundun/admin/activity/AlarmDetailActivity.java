/*
 * Shows one alarm record, passed in the intent as an AlarmAndPatrolViewModel, as a header of
 * address, area and type above a timeline. initData reads the record and initView builds the
 * screen from it; if the record is absent, an error dialog appears instead. initItems turns the
 * record into timeline entries in order: the alarm itself, then the receipt and possibly the
 * arrival for alarms not handled automatically, and finally the resolution. Tapping an entry's
 * picture opens the preview route with that single URL.
 */
package com.tortavex.yundun.admin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortavex.component.widget.timeline.TimelineItem;
import com.tortavex.component.widget.timeline.TimelineView;
import com.tortavex.core.Logger;
import com.tortavex.core.util.DateUtil;
import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.admin.viewmodel.AlarmAndPatrolViewModel;
import com.tortavex.yundun.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理员警情详情
 */
@Route(path = "/admin/activity/AlarmDetail")
public class AlarmDetailActivity extends BaseActivity {
    private AlarmAndPatrolViewModel mAlarmData;
    private TextView tvAddress;
    private TextView tvArea;
    private TextView tvType;

    private TimelineView mTimelineView;//警情信息
    private List<TimelineItem> mItems = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.admin_activity_alarm_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Relies on initData having already read the record. Without it the user sees an error,
        // and the activity finishes when that is acknowledged.
        if (mAlarmData == null){
            showError(getString(R.string.base_dialog_failure), sure -> finish());
            return;
        }
        setToolbarWithBack(mAlarmData.monitorName);    //设置toolbar标题为设备名称

        tvAddress = findViewById(R.id.address);
        tvArea = findViewById(R.id.area);
        tvType = findViewById(R.id.type);

        tvAddress.setText(mAlarmData.address);
        tvArea.setText(mAlarmData.areaId);
        tvType.setText(mAlarmData.alarmType);

        mTimelineView = findViewById(R.id.tlAlarm);
        initItems();
        mTimelineView.setItems(mItems).show();
    }

    /**
     * Each entry is appended to mItems, so the order of the add calls is the order shown in the
     * timeline.
     */
    private void initItems(){
        TimelineItem alarmLog = new TimelineItem(mAlarmData.time);
        // An empty userName is shown as all staff, and the remark line is added only when a remark
        // exists.
        alarmLog.setContent(
                mAlarmData.areaId + "防区出现警情" +
                        "，[" + (TextUtils.isEmpty(mAlarmData.userName) ? "全体人员" : mAlarmData.userName) + "] 请及时前往" +
                        (TextUtils.isEmpty(mAlarmData.remark) ? "" : "\n[备注] "+mAlarmData.remark));
        List<String> picturesUrl = new ArrayList<>();
        if (!TextUtils.isEmpty(mAlarmData.areaMap) && mAlarmData.areaMap.startsWith("http://")){
            picturesUrl.add(mAlarmData.areaMap);
        }
        alarmLog.setFrom(TimelineView.PICTURE_LOAD_FROM_URL).setUrlPictures(picturesUrl);
        alarmLog.setOnImageClickListener((v, url) -> startActivity(url, mAlarmData.monitorName));
        mItems.add(alarmLog);

        // Records handled automatically by the system skip the receipt and arrival entries and go
        // straight to the resolution.
        if (!"系统自动处理".equals(mAlarmData.handleResult)){
            TimelineItem minuteLog = new TimelineItem(mAlarmData.receiveTime);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            stringBuilder.append(mAlarmData.handleName);
            stringBuilder.append("] 已接警，正在前往的路上");
            // When userMobile is set, the only extra note is a mismatch with handleMobile. The
            // response time is computed only when userMobile is empty.
            if (!TextUtils.isEmpty(mAlarmData.userMobile)){
                if (!mAlarmData.userMobile.equals(mAlarmData.handleMobile)){
                    stringBuilder.append("\n接警人员与所分配不一致");
                }
            }else {
                //判断用时
                if (!TextUtils.isEmpty(mAlarmData.time) && !TextUtils.isEmpty(mAlarmData.receiveTime)){
                    try {
                        // The difference is treated as milliseconds and cut to whole minutes. For
                        // example, 10:00:00 to 10:07:45 gives 465000 ms, which is 7 minutes and
                        // produces the minutes note. 10:12:00 gives 12 and produces the
                        // over-10-minutes note. Anything under one minute adds nothing.
                        long startTime = DateUtil.toUnix(mAlarmData.time, "yyyy-MM-dd HH:mm:ss");
                        if (startTime > 0){
                            long ms = DateUtil.toUnix(mAlarmData.receiveTime, "yyyy-MM-dd HH:mm:ss") - startTime;
                            long minute = ms / 1000 /60;
                            if (minute > 10){
                                stringBuilder.append("\n超过10分钟才接警");
                            }else if (minute > 0){
                                stringBuilder.append("\n报警");
                                stringBuilder.append(minute);
                                stringBuilder.append("分钟后接警");
                            }
                        }
                    }catch (Exception e){
                        Logger.e(e);
                    }
                }
            }
            minuteLog.setContent(stringBuilder.toString());
            mItems.add(minuteLog);

            //非中心处理
            if (!"中心处理".equals(mAlarmData.handleResult)){
                TimelineItem arriveLog;
                String time;
                String content;
                // A parsed arrival time that is not positive counts as unknown and is replaced by
                // placeholder text.
                if (DateUtil.toUnix(mAlarmData.arriveTime, "yyyy-MM-dd HH:mm:ss") > 0){
                    time = mAlarmData.arriveTime;
                    content = "到达[" + mAlarmData.monitorName + "]附近";
                }else{
                    time = "到达时间不详";
                    content = "未获取到位置或者未在处警范围内处警";
                }
                arriveLog = new TimelineItem(time);
                arriveLog.setContent(content);
                mItems.add(arriveLog);
            }
        }

        // The resolution entry is always added last. A missing result or remark leaves its label
        // with empty text, and the phone number is appended only when present.
        TimelineItem completeLog = new TimelineItem(mAlarmData.handleTime);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("警情解除，巡逻员：");
        stringBuilder.append(mAlarmData.handleName);
        if (!TextUtils.isEmpty(mAlarmData.handleMobile)){
            stringBuilder.append(" ");
            stringBuilder.append(mAlarmData.handleMobile);
        }
        stringBuilder.append("\n[结果] ");
        stringBuilder.append(TextUtils.isEmpty(mAlarmData.handleResult) ? "" : mAlarmData.handleResult);
        stringBuilder.append("\n[备注] ");
        stringBuilder.append(TextUtils.isEmpty(mAlarmData.handleRemark) ? "" : mAlarmData.handleRemark);
        completeLog.setContent(stringBuilder.toString());
        List<String> pictureUrl = new ArrayList<>();
        if (mAlarmData.handlePictures != null && mAlarmData.handlePictures.length > 0){
            Collections.addAll(pictureUrl, mAlarmData.handlePictures);
        }
        completeLog.setFrom(TimelineView.PICTURE_LOAD_FROM_URL)
                .setUrlPictures(pictureUrl);
        completeLog.setOnImageClickListener((v,url) ->  startActivity(url, mAlarmData.monitorName));
        mItems.add(completeLog);
    }

    /**
     * Passes the clicked picture to the preview route as a one-element array under "string_array",
     * with the device name under "name".
     */
    public void startActivity(Object url, String alarmName){
        Bundle bundle = new Bundle();
        bundle.putStringArray("string_array", new String[]{(String) url});
        bundle.putString("name", alarmName);
        startActivity("/base/activity/preview", bundle, false);
    }

    @Override
    protected void initData(Intent bundle) {
        // A null intent leaves mAlarmData null, and initView then reports a failure.
        if (bundle != null){
            mAlarmData = (AlarmAndPatrolViewModel) bundle.getSerializableExtra("data");
        }
    }
}
