/*
 * Map screen for automatic patrol: it draws a marker for each monitor point, moves a car marker
 * from location and orientation updates, and toggles patrol mode. State arrives as RxBus events:
 * PatrolInfo re-icons a monitor marker, YDLocation moves the car, and PatrolSwitchResult dismisses
 * the loading and refreshes the toggle button. Tapping a marker loads its patrol record on the io
 * scheduler and fills the bottom panel. For a patrolled point, the panel can open the handle
 * screen in PATROL_UPDATE mode.
 */
package com.tortavex.yundun.alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapActivity;
import com.tortavex.component.map.OnMapClickListener;
import com.tortavex.component.map.YDLocation;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.PatrolManager;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.PatrolModeSwitchCommandBuilder;
import com.tortavex.fxapi.db.PatrolDB;
import com.tortavex.fxapi.model.PatrolInfo;
import com.tortavex.fxapi.result.PatrolSwitchResult;
import com.tortavex.yundun.alarm.R;

import io.reactivex.Observable;

@Route(path = "/patrol/activity/auto")
public class PatrolAutoActivity extends MapActivity {

    private TextView tvName;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvPatrol;

    private float mDirection;
    private LatLng mCarPoint;
    private float mRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The init callback adds the markers; addMonitorMarker reads PatrolManager.monitorInfos
        // rather than the list handed to the callback.
        PatrolManager.init(list -> addMonitorMarker());
        View bottomView = getLayoutInflater().inflate(R.layout.alarm_patrol_auto_bottom, null);
        tvName = bottomView.findViewById(R.id.tvName);
        tvTime = bottomView.findViewById(R.id.tvTime);
        tvAddress = bottomView.findViewById(R.id.tvAddress);
        tvPatrol = bottomView.findViewById(R.id.tvPatrol);
        // Setting a click listener makes the panel clickable, so taps on it are consumed by the
        // panel itself.
        bottomView.setOnClickListener(view -> {});
        addBottomView(bottomView);

        // The toggle works only while isWorkOn() is true, otherwise a warning is shown. The
        // loading text is the close label when state is 1 and the open label otherwise, and that
        // current patrolOn value is what gets sent.
        setCustomButtonClickListener(view -> {
            if (Global.userInfo.isWorkOn()) {
                //切换自动巡更模式
                boolean patrolOn = Global.userInfo.state == 1;
                String msg = patrolOn ? getString(R.string.alarm_patrol_auto_close) : getString(R.string.alarm_patrol_auto_open);
                loading(msg, () -> sendPatrolCommand(patrolOn));
            } else {
                showWarn("请先上班");
            }
        });
        setControlButton();
        showCustomButton(true);
    }

    /**
     * Builds a mode-switch command for the user's mobile number with the given flag and posts it.
     */
    private void sendPatrolCommand(boolean patrolOn) {
        PatrolModeSwitchCommandBuilder builder = new PatrolModeSwitchCommandBuilder();
        CommandPost.post(builder.setMobile(Global.userInfo.getMobile())
                .setPatrol(patrolOn)
                .build());
    }

    /**
     * mRadius comes from the user's distance value, and the car point starts at centerLatlng until
     * a location arrives; each subscription is added through addDisposable.
     */
    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        mRadius = Global.userInfo.distance;
        mCarPoint = centerLatlng;
        initMonitorInfoSubscription();
        initLocationSubscription();
        initPatrolSwitchSubscription();
    }

    /* 设置开启/关闭按钮状态 */
    private void setControlButton() {
        // State 1 shows the close label on a red button; any other state shows the open label on a
        // blue one.
        if (Global.userInfo.state == 1) {
            updateCustomButton(getString(R.string.alarm_patrol_auto_close),
                    R.drawable.bg_selector_button_red);
        } else {
            updateCustomButton(getString(R.string.alarm_patrol_auto_open),
                    R.drawable.bg_selector_button_blue);
        }
    }

    /* 监听巡更状态，成功后改变Marker的图标 */
    private void initMonitorInfoSubscription() {
        addDisposable(RxBus.getInstance()
                .toObservable(PatrolInfo.class)
                .observeOn(AppSchedulers.main())
                .subscribe(patrolInfo -> {
                    // Only successful results change an icon, that of the marker whose id equals
                    // patrolInfo.mid.
                    if (patrolInfo.success) {
                        changeMarkerIcon(patrolInfo.mid, R.drawable.alarm_patrol_yes);
                    }
                }));
    }

    /* 监听位置变化，改变当前车辆的位置 */
    private void initLocationSubscription() {
        addDisposable(RxBus.getInstance()
                .toObservable(YDLocation.class)
                .observeOn(AppSchedulers.main())
                .subscribe(location -> {
                    // Failed fixes are ignored; a successful fix moves the car marker while
                    // keeping the last orientation and the radius.
                    if(location.isSuccess()) {
                        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        showMarker(ll);
                    }
                }));
    }

    /* 监听巡更模式开启/关闭结果，收到后改变按钮状态 */
    private void initPatrolSwitchSubscription() {
        addDisposable(RxBus.getInstance()
                .toObservable(PatrolSwitchResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(patrolSwitchResult -> {
                    dismiss();
                    setControlButton();
            }));
    }


    /**
     * Emits each monitor on the main thread and adds a marker keyed by its id, also storing the id
     * in the marker's bundle for the click lookup. A patrolTime later than now minus 2 * 3600 *
     * 1000 ms, i.e. within the last two hours, gets the patrolled icon; older times, including 0,
     * get the other icon.
     */
    private void addMonitorMarker() {
        Observable.fromIterable(PatrolManager.monitorInfos)
                .observeOn(AppSchedulers.main())
                .subscribe(monitorInfo -> {
                    LatLng point = new LatLng(monitorInfo.latitude, monitorInfo.longitude);
                    //poi由默认改为巡更图标
                    Bitmap bitmap;
                    if (monitorInfo.patrolTime > (System.currentTimeMillis() - 2 * 3600 * 1000)) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_patrol_yes);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_patrol_no);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("id", monitorInfo.id);
                    addMarker(monitorInfo.id, point, bitmap, bundle);
                });
    }

    /**
     * Remembers the point so that later orientation changes redraw the car at the same place.
     */
    private void showMarker(LatLng point) {
        mCarPoint = point;
        updateCarMarkerDirection(point, mDirection, mRadius);
    }

    @Override
    public void optionMap() {
        super.optionMap();

        // Each orientation change redraws the car marker at the last known point with the new
        // heading.
        setOrientationListener(orientation -> {
            mDirection = orientation;
            updateCarMarkerDirection(mCarPoint, orientation, mRadius);
        });

        setOnMarkerClickListener(marker -> {
            // Reads the id from the marker's bundle and skips empty ids. It queries PatrolDB on
            // the io scheduler and fills the panel on the main thread, sending errors to Logger.e.
            // Returning true marks the click as handled.
            Observable.just(marker).map(marker1 -> marker1.extraInfo)
                   .map(bundle -> bundle.getString("id"))
                   .subscribeOn(AppSchedulers.main())
                   .observeOn(AppSchedulers.io())
                   .filter(id -> !TextUtils.isEmpty(id))
                   .map(id -> PatrolDB.getPatrolInfoByMonitorId(id))
                   .subscribeOn(AppSchedulers.io())
                   .observeOn(AppSchedulers.main())
                   .subscribe(patrolInfo -> {
                        showBottomLayout();
                        tvName.setText(patrolInfo.monitorName);
                        tvAddress.setText(patrolInfo.address);

                        // A patrolled record shows its time as HH:mm and a button that opens the
                        // handle screen for this record. It passes the record id and type
                        // PATROL_UPDATE, which BaseAlarmActivity reads into recordId and mType.
                        // Otherwise the two text fields are cleared.
                        if (patrolInfo.isPatrolled()) {
                            tvPatrol.setText("去拍照");
                            tvTime.setText(DateUtil.toString(patrolInfo.getLongTime(), "HH:mm"));
                            tvPatrol.setOnClickListener(view -> {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", patrolInfo.id);
                                bundle.putInt("type", PatrolHandleActivity.PATROL_UPDATE);
                                startActivity("/patrol/activity/handle", bundle, false);
                            });
                        } else {
                            tvPatrol.setText("");
                            tvTime.setText("");
                        }
                   }, Logger::e);
            return  true;
        });

        // A single tap on the map hides the bottom panel; double and long taps are ignored.
        setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideBottomLayout();
            }

            @Override
            public void onMapDoubleClick(LatLng latLng) {
            }

            @Override
            public void onMapLongClick(LatLng latLng) {
            }
        });

        setOnMapTouchListener();
    }
}
