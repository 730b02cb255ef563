/*
 * Runs the clock-in and clock-out screen: it follows the device location on a map and posts
 * attendance commands from a single button. Location updates from the RxBus refresh the gps,
 * address and currentGps fields, and the button refuses to post until both strings are non-empty.
 * Each AttendanceResult first updates the work state in Global.userInfo, then on the main thread
 * shows a dialog whose callback starts or stops trace collection and relabels the button. onResume
 * and onPause switch the location client between scan spans or stop it, based on work state and
 * role.
 */
package com.tortavex.yundun.my.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapFragment;
import com.tortavex.component.map.YDLocation;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.AttendanceCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.DataSyncCommandBuilder;
import com.tortavex.fxapi.command.PatrolModeSwitchCommandBuilder;
import com.tortavex.fxapi.command.ReceiveEventCommandBuilder;
import com.tortavex.fxapi.result.AttendanceResult;
import com.tortavex.fxapi.result.ReceiveEventResult;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.my.R;

public class AttendanceFragment extends CommonFragment {
    private static final int MAP_LEVEL = 19;
    private MapFragment mapFragment;

    Button mButton;
    TextView tvTips;
    ImageView ivAvatar;
    TextView tvName;
    TextView tvLocation;
    /**
     * 经纬度
     */
    private String gps;
    /**
     * 地址
     */
    private String address;
    /**
     * Starts at (0, 0) and is handed to the map fragment in initData; location handlers later
     * mutate this same object in place rather than replacing it.
     */
    private LatLng currentGps = new LatLng(0, 0);

    @Override
    public int bindLayout() {
        return R.layout.my_fragment_attendance;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Only successful fixes reach the handler, and because it touches views it is moved to the
        // main thread.
        addDisposable(RxBus.getInstance().toObservable(YDLocation.class)
                .filter(ydLocation -> ydLocation.isSuccess())
                .observeOn(AppSchedulers.main())
                .subscribe(ydLocation -> {
                    handleLocationResult(ydLocation);
                }));

        // syncAttendanceStatus runs on the posting thread ahead of the main-thread handler, so
        // handleAttendanceResult and its dialog callback already see the new work state.
        addDisposable(RxBus.getInstance().toObservable(AttendanceResult.class)
                .doOnNext(result -> syncAttendanceStatus(result))
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    handleAttendanceResult(result);
                }));

        // No observeOn here: the receive-event flag is written on whatever thread posts the
        // result, and only successful results change it.
        addDisposable(RxBus.getInstance().toObservable(ReceiveEventResult.class)
                .filter(result -> result.ok)
                .subscribe(result -> Global.userInfo.setReceiveEvent(result.state)));


        // Seeds the fields from the last known fix so the button can work before a fresh update
        // arrives; without one, gps and address stay null and taps only show the locating notice.
        if (Global.hasLocation()) {
            address = getAddress(Global.lastLocation);
            // Longitude comes first: latitude 30.5 and longitude 114.3 become "114.3,30.5".
            gps = Global.lastLocation.getLongitude() + "," + Global.lastLocation.getLatitude();

            currentGps.latitude = Global.lastLocation.getLatitude();
            currentGps.longitude = Global.lastLocation.getLongitude();
        }

        mapFragment = MapFragment.newInstance(currentGps, MAP_LEVEL);
    }

    /**
     * 更新定位信息
     *
     * @param ydLocation
     */
    private void handleLocationResult(YDLocation ydLocation) {
        currentGps.latitude = ydLocation.getLatitude();
        currentGps.longitude = ydLocation.getLongitude();

        gps = ydLocation.getLongitude() + "," + ydLocation.getLatitude();

        address = getAddress(ydLocation);

        Logger.d("准备更新新的位置：[" + gps + "][" + address + "]");
        tvLocation.setText(address);

        // Needs tvLocation from initView and mapFragment from initData.
        mapFragment.animateMapStatusAndAddMarker(currentGps);
    }

    /**
     * 处理打卡结果，成功后更新轨迹服务和按钮状态
     *
     * @param result result
     */
    private void handleAttendanceResult(AttendanceResult result) {
        // The work state was already synced, so work 0 means the user just clocked out and tracing
        // stops. Otherwise tracing restarts under the user's id, and when the ddt_v2 preference is
        // neither "default" nor empty, a data sync is posted using it as the last time.
        if (result.ok) {
            showSuccess(getString(R.string.my_attendance_success), view -> {
                if (Global.userInfo.getWork() == 0) {
                    Global.baiduTraceClient.stopTrace();
                } else {
                    Global.baiduTraceClient.setEntityName(Global.userInfo.getId());
                    Global.baiduTraceClient.startTrace();
                    Global.baiduTraceClient.startGather();

                    String ddt_v2 = SharedPreferencesManager.getString("ddt_v2");
                    if (!ddt_v2.equals("default") && !TextUtils.isEmpty(ddt_v2)) {
                        CommandPost.post(new DataSyncCommandBuilder().setUid(Global.userInfo.getUid())
                                .setLastTime(ddt_v2)
                                .build());
                    }
                }

                setTextView();
            });
        } else {
            showError(result.msg);
        }
    }

    /**
     * 只有打卡成功了才更新打卡状态
     *
     * @param result
     */
    private void syncAttendanceStatus(AttendanceResult result) {
        if (result.ok) {
            Global.userInfo.setWork(result.state);
        }
    }

    private String getAddress(YDLocation ydLocation) {
        // Parts are joined with no separator in the order city, district, street, number; a null
        // or failed location yields an empty string, which keeps the button blocked.
        if (ydLocation != null && ydLocation.isSuccess()) {
            return ydLocation.getCity()
                    + ydLocation.getDistrict()
                    + ydLocation.getStreet()
                    + ydLocation.getStreetNum();
        }

        return "";
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mButton = view.findViewById(R.id.btnAttendance);
        tvTips = view.findViewById(R.id.tvTips);
        setTextView();

        mButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(gps) || TextUtils.isEmpty(address)) {
                showInfo("定位中...");
                return;
            }

            // Work 1 means on duty, so the tap offers clock-out behind a confirmation; any other
            // value clocks in directly with no prompt.
            if (Global.userInfo.getWork() == 1) {
                onWorkOffConfirm();
            } else {
                onWorkOn();
            }
        });

        ivAvatar = view.findViewById(R.id.ivAvatar);
        ImageUtil.loadCircle(mActivity, Global.userInfo.getAvatar(), ivAvatar, null, R.drawable.base_ic_avatar);

        tvName = view.findViewById(R.id.tvName);
        tvName.setText(Global.userInfo.getName());

        tvLocation = view.findViewById(R.id.tvLocation);
        String location = "正在获取当前位置...\r\n请确保打开gps位置，获取不到gps位置，将不能打卡！";
        tvLocation.setText((TextUtils.isEmpty(address) ? location : address));
        // Adds the map built in initData into the container; the cast requires the host activity
        // to be an AppCompatActivity.
        FragmentUtil.addFragment((AppCompatActivity) getActivity(), R.id.map_container, mapFragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setTitle(getString(R.string.my_attendance));
    }

    @Override
    public void onResume() {
        super.onResume();
        //每秒定位一次
        Global.LocationClient.setScanSpanAndStart(1.0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen while off duty stops location. While on duty, patrol, engineer,
        // business and customer roles keep a 20.0 scan span, and all other roles stop.
        if (Global.userInfo.getWork() == 0) {
            Global.LocationClient.stop();
        } else if (Global.userInfo.isPatrol() ||
                Global.userInfo.isEngineer() ||
                Global.userInfo.isBusiness() ||
                Global.userInfo.isCustomer()) {
            Global.LocationClient.setScanSpanAndStart(20.0);
        } else {
            Global.LocationClient.stop();
        }
    }

    private void onWorkOffConfirm() {
        String tips = "下班之后，将不会接收到警情、维修等信息，同时停止自动巡更，确定要下班吗？";
        showConfirm("下班打卡", tips, new OnConfirmListener() {
            @Override
            public void confirm(View v) {
                onWorkOff();
            }

            @Override
            public void cancel(View v) {

            }
        });
    }

    private void onWorkOff() {
        // Inside the loading dialog three commands go out in order: a patrol mode switch only when
        // userInfo.state is 1, the attendance record with state 0, and a request to stop receiving
        // events.
        loading(getString(R.string.my_working_off), () -> {
            if (Global.userInfo.state == 1) {
                CommandPost.post(new PatrolModeSwitchCommandBuilder().setMobile(Global.userInfo.getMobile())
                        .setPatrol(true)
                        .build());
            }
            postAttendanceCommand(0);
            //下班打卡时，停止接受警情
            CommandPost.post(new ReceiveEventCommandBuilder().setMobile(Global.userInfo.getMobile())
                    .setState(0).setUid(Global.userInfo.getUid()).build());
        });
    }

    /**
     * Sends the latest gps and address fields with the given state, 1 for clock-in and 0 for
     * clock-out.
     */
    private void postAttendanceCommand(int state) {
        CommandPost.post(new AttendanceCommandBuilder().setMobile(Global.userInfo.getMobile())
                .setUid(Global.userInfo.getUid())
                .setState(state)
                .setAddress(address)
                .setGps(gps)
                .build());
    }

    private void onWorkOn() {
        loading(getString(R.string.my_working_on), () -> postAttendanceCommand(1));
    }

    /**
     * Work 1 shows the clock-off label with success colour; anything else shows the clock-on label
     * with warning colour.
     */
    private void setTextView() {
        if (Global.userInfo.getWork() == 1) {
            mButton.setText(getString(R.string.my_work_off));
            tvTips.setText(R.string.base_attendance_work_on);
            tvTips.setTextColor(ContextCompat.getColor(mActivity, R.color.success));
        } else {
            mButton.setText(getString(R.string.my_work_on));
            tvTips.setText(R.string.base_attendance_work_off);
            tvTips.setTextColor(ContextCompat.getColor(mActivity,R.color.warning));
        }
    }
}
