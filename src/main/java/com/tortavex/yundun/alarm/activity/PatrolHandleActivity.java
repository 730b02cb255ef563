/*
 * Patrol form built on BaseAlarmActivity: it supplies the title, the "patrol" adapter type, a
 * year/month storage path and the command. For PATROL the command is a new PatrolCommand; for
 * PATROL_UPDATE it is an update built from recordId. It listens for PatrolInfo events and closes
 * the screen when the record it submitted is confirmed.
 */
package com.tortavex.yundun.alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.command.PatrolCommand;
import com.tortavex.fxapi.command.PatrolUpdateCommandBuilder;
import com.tortavex.fxapi.model.PatrolInfo;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Calendar;

@Route(path = "/patrol/activity/handle")
public class PatrolHandleActivity extends BaseAlarmActivity{


    @Override
    protected String getToolbarTitle() {
        return "巡更";
    }

    /**
     * An unsuccessful PatrolInfo shows a notice and finishes. A successful one finishes only when
     * it matches this screen: by record id for PATROL_UPDATE, or by mid for PATROL.
     */
    @Override
    protected Disposable getSubscription() {
        return RxBus.getInstance()
                .toObservable(PatrolInfo.class)
                .observeOn(AppSchedulers.main())
                .subscribe(patrolInfo -> {
                    if (!patrolInfo.success) {
                        showInfo("已经巡更过了", dialog -> finish());
                    } else {
                        if (mType == PATROL_UPDATE) {
                            if (patrolInfo.id.equals(recordId)) {
                                showSuccess("成功", dialog -> finish());
                            }
                        } else if (mType == PATROL) {
                            if (patrolInfo.mid.equals(mid)) {
                                showSuccess("成功", dialog -> finish());
                            }
                        }
                    }
                });
    }

    @Override
    public String getAdapterType() {
        return "patrol";
    }

    /**
     * Builds the key as patrol/<year>/<month>/<name>, adding 1 to Calendar's zero-based month,
     * e.g. a Calendar.MONTH of 2 gives folder 3.
     */
    @Override
    protected String getSaveName(String name) {
        return "patrol" + File.separator +
                Calendar.getInstance().get(Calendar.YEAR) + File.separator + (Calendar.getInstance().get(Calendar.MONTH) + 1) + File.separator +
                name;
    }

    /**
     * UNKNOWN or any other type returns null, and onSubmit then posts nothing.
     */
    @Override
    protected Command getCommand() {
        if (mType == PATROL) {
            return new PatrolCommand(mUid, mMobile, mid, mPictures, mRemark, mResult);
        } else if (mType == PATROL_UPDATE) {
            PatrolUpdateCommandBuilder builder = new PatrolUpdateCommandBuilder();
            return builder.setId(recordId)
                    .setPic(mPictures)
                    .setRemark(mRemark)
                    .setResult(mResult)
                    .build();
        }
        return null;
    }

    @Override
    protected boolean showCamera() {
        return false;
    }

    @Override
    protected int getMaxPicCount() {
        return 1;
    }

    /**
     * Five grid columns for the single allowed picture, with no camera tile.
     */
    @Override
    protected int getSpanCount() {
        return 5;
    }
}
