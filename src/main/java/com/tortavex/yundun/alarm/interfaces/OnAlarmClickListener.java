package com.tortavex.yundun.alarm.interfaces;

import android.view.View;

import com.tortavex.fxapi.model.AlarmMessage;

/**
 * Callbacks for actions on one alarm row, each given the clicked view. onReceiveClick also gets
 * the row position. onNavClick gets coordinates instead of the alarm.
 */
public interface OnAlarmClickListener {
    /**
     * 详情
     *
     * @param alarmMessage 警报实体类
     */
    void onDetailClick(View view, AlarmMessage alarmMessage);

    /**
     * 处警
     *
     * @param alarmMessage 警报实体类
     */
    void onHandleClick(View view, AlarmMessage alarmMessage);

    /**
     * 误报
     *
     * @param alarmMessage 警报实体类
     */
    void onMisinformationClick(View view, AlarmMessage alarmMessage);

    /**
     * 导航方法实现
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    void onNavClick(View view, double latitude, double longitude);

    /**
     * 接警
     *
     * @param alarmMessage 警报实体类
     */
    void onReceiveClick(View view, int position, AlarmMessage alarmMessage);

    /**
     * 预览图片
     *
     * @param alarmMessage 警报实体类
     */
    void onPreviewPicture(View view, AlarmMessage alarmMessage);

    /**
     * 查看视频
     *
     * @param alarmMessage 警报实体类
     */
    void onVideoClick(View view, AlarmMessage alarmMessage);
}
