/*
 * Keeps a shared list of monitors loaded from MonitorDB and, while patrol runs, checks it each
 * second against the last known location. startPatrol loads the list through init, whose query
 * runs on the io scheduler and reports on the main scheduler. It then starts a one-second loop
 * that runs autoPatrol and posts each monitor of a snapshot to RxBus. stopPatrol ends the loop and
 * clears the list, and update stores a new patrol time that autoPatrol later reads.
 */
package com.tortavex.fxapi;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapUtils;
import com.tortavex.component.map.YDLocation;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.command.AutoPatrolCommand;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.PatrolInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PatrolManager {

    public static final int TYPE_NOT_GPS = -1;
    public static final int TYPE_NOT_PATROL = 0;
    public static final int TYPE_HAS_PATROLLED = 1;
    public static final int TYPE_ALL_HAS_GPS = 2;

    /**
     * init replaces this list wholesale and stopPatrol clears it; the loop's tick body,
     * startPatrol and stopPatrol hold the class lock while using it.
     */
    public static List<MonitorInfo> monitorInfos = new ArrayList<>();
    /**
     * Handle of the running one-second loop, or null before any start and after stopPatrol.
     */
    private static Disposable mSubscription;

    public static void init(Consumer<List<MonitorInfo>> consumer) {
        Observable.just(monitorInfos)
                .map(monitorInfos -> PatrolManager.monitorInfos = MonitorDB.getMonitorsByPatrol())
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(consumer);
    }

    public synchronized static void startPatrol() {
        // init assigns monitorInfos asynchronously, so the first ticks may still see the list as
        // it was before loading.
        init(monitorInfos -> {

        });
        mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .flatMap(aLong -> {
                    synchronized (PatrolManager.class) {
                        autoPatrol();
                        // Copying under the lock lets posting go on after the lock is released,
                        // without iterating the live list that stopPatrol may clear.
                        return Observable.fromIterable(new ArrayList<>(monitorInfos));
                    }
                })
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(info -> RxBus.getInstance().post(info));
    }

    public static void autoPatrol() {
        YDLocation location = Global.lastLocation;
        if (location != null) {
            List<String> mids = new ArrayList<>();
            LatLng self = new LatLng(location.getLatitude(), location.getLongitude());
            // monitors patrolled within the last two hours are skipped
            long patrolTime = System.currentTimeMillis() - 1000 * 60 * 60 * 2;
            for (MonitorInfo monitorInfo : monitorInfos) {
                // A monitor qualifies when patrolTime is 0 or older than the cutoff: with now at
                // 10,000,000 ms the cutoff is 2,800,000, so 3,000,000 is skipped and 2,000,000 is
                // kept.
                if (!(monitorInfo.patrolTime != 0 && monitorInfo.patrolTime >= patrolTime)) {
                    // Distance is compared with Global.userInfo.distance in the unit MapUtils
                    // returns; a monitor at exactly that distance does not qualify.
                    if (MapUtils.calculateLineDistance(self, new LatLng(monitorInfo.latitude, monitorInfo.longitude)) < Global.userInfo.distance) {
                        mids.add(monitorInfo.id);
                    }
                }
            }
            Logger.d("本次自动巡更 " + mids.size() + "家");
            if (mids.size() > 0) {
                new AutoPatrolCommand(
                        Global.userInfo.getUid(),
                        Global.userInfo.getMobile(),
                        mids
                ).send();
            }
        }
    }

    public synchronized static void stopPatrol() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        mSubscription = null;
        if (monitorInfos != null) monitorInfos.clear();
    }

    public static void update(final PatrolInfo patrolInfo) {
        // With no schedulers this subscription runs on the calling thread, and only the first
        // monitor whose id equals pi.mid gets the new time.
        Observable.just(patrolInfo).subscribe(pi -> {
            for (int i = 0; i < monitorInfos.size(); i++) {
                MonitorInfo mi = monitorInfos.get(i);
                if (pi.mid.equals(mi.id)) {
                    mi.patrolTime = pi.getLongTime();
                    monitorInfos.set(i, mi);
                    break;
                }
            }
        });
    }
}
