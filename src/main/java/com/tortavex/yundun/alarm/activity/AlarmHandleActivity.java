/*
 * Alarm-handling screen built on BaseAlarmActivity, supplying the picture limits, the toolbar
 * title, the upload path and the command to send. getCommand copies the entered pictures, result
 * and remark onto the stored alarm for mid and wraps it in a HandleAlarmCommand. getSubscription
 * listens for the matching AlarmHandleResult, stores successful results, and then shows success or
 * error on the main thread.
 */
package com.tortavex.yundun.alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.command.HandleAlarmCommand;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.fxapi.result.AlarmHandleResult;
import com.tortavex.yundun.alarm.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Calendar;

@Route(path = "/alarm/activity/handle")
public class AlarmHandleActivity extends BaseAlarmActivity {


    /**
     * At most 4 pictures may be attached.
     */
    @Override
    protected int getMaxPicCount() {
        return 4;
    }

    @Override
    protected int getSpanCount() {
        // The picture grid shows 5 columns.
        return 5;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.alarm_handle);
    }

    @Override
    protected String getSaveName(String temp) {
        // Builds "alarm/<year>/<month>/<temp>", with File.separator between parts. Calendar.MONTH
        // is zero-based, so the +1 turns March (2) into 3.
        return "alarm" + File.separator +
                Calendar.getInstance().get(Calendar.YEAR) + File.separator +
                (Calendar.getInstance().get(Calendar.MONTH) + 1) + File.separator +
                temp;
    }

    @Override
    protected Command getCommand() {
        // Loads the stored alarm for this monitor and overwrites its handling fields with what the
        // user entered.
        AlarmMessage alarmMessage = AlarmDB.getAlarmMessage(mid);
        alarmMessage.setPictures(mPictures);
        alarmMessage.setHandleRemark(mRemark);
        alarmMessage.setHandleResult(mResult);
        // Submitted through this screen, the alarm is recorded as a real alarm, not a false one.
        alarmMessage.misinformation = false;
        return new HandleAlarmCommand(alarmMessage);
    }

    @Override
    protected Disposable getSubscription() {
        // Only results for this monitor pass; doOnNext writes them to the database before
        // observeOn switches to the main thread for the UI handler.
        return RxBus.getInstance().toObservable(AlarmHandleResult.class)
                .filter(alarmHandleResult -> !TextUtils.isEmpty(alarmHandleResult.monitorId) &&
                        alarmHandleResult.monitorId.equals(mid))
                .doOnNext(this::updateAlarmMessage)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleAlarmHandleResult);
    }

    /**
     * Stores the entered pictures, result and remark only when the server reports success, using
     * the time it returned.
     */
    private void updateAlarmMessage(AlarmHandleResult alarmHandleResult) {
        if (alarmHandleResult.ok) {
            AlarmDB.handleAlarmMessage(mid, mPictures, mResult, mRemark, alarmHandleResult.time);
        }
    }

    private void handleAlarmHandleResult(AlarmHandleResult alarmHandleResult) {
        if (alarmHandleResult.ok) {
            // On success the dialog closes the screen; on failure it re-enables submit so the user
            // can try again.
            showSuccess("警情解除", (dialog) -> this.finish());
        } else {
            showError(alarmHandleResult.msg, (dialog) ->
                    setSubmitButtonEnabled()
            );
        }
    }

    @Override
    public String getAdapterType() {
        return "alarm";
    }
}
