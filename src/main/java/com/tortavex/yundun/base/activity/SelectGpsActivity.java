/*
 * Map screen for picking a GPS position for the item identified by the id extra and submitting it.
 * optionMap keeps a fixed marker at the map centre, reverse geocodes the centre whenever the map
 * stops moving, and shows the address in a bottom panel with a submit button. Submitting posts a
 * MonitorGpsUpdate command. The matching result comes back over RxBus into handleResult, which on
 * success returns id, latitude, longitude and address to the caller.
 */
package com.tortavex.yundun.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapActivity;
import com.tortavex.component.map.MapStatus;
import com.tortavex.component.map.OnMapClickListener;
import com.tortavex.component.map.OnMapStatusChangeListener;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorGpsUpdateCommandBuilder;
import com.tortavex.fxapi.result.MonitorGpsUpdateResult;
import com.tortavex.yundun.base.R;

/**
 * 采集位置
 */
@Route(path = "/base/activity/gps/collect")
public class SelectGpsActivity extends MapActivity {
    private String mId;
    private TextView tvAddress;
    private String address;

    @Override
    public void optionMap() {
        // The locate button recentres the map on the last known location and shows its short
        // address; when there is no location it does nothing.
        btnLocation.setVisibility(View.VISIBLE);
        btnLocation.setOnClickListener(v -> {
            if(Global.lastLocation != null) {
                animateMapStatus(
                        new LatLng(
                                Global.lastLocation.getLatitude(),
                                Global.lastLocation.getLongitude()),
                        19.0F);
                tvAddress.setText(Global.lastLocation.getShortAddress());
            }
        });
        showFixedMarker();
        setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                reverseGeoCode(mapStatus.target);
            }
        });
        showBottomLayout();
        View view = LayoutInflater.from(this).inflate(R.layout.base_gps_select, null);
        tvAddress = view.findViewById(R.id.tvAddress);
        if(!TextUtils.isEmpty(address)) {
            tvAddress.setText(address);
        }
        TextView btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> {
            // A null centre, or a latitude or longitude at or below 0, counts as not chosen: 31.2,
            // 121.5 passes, while 0, 0 or -33.8, 151.2 shows a warning.
            if(centerLatlng == null || centerLatlng.latitude <= 0 || centerLatlng.longitude <= 0) {
                showWarn("请先滑动地图，选择位置");
            } else {
                loading("采集中...", this::postMonitorGpsUpdateCommand);
            }
        });
        addBottomView(view);
        // Only successful geocodes update the label and the address field that setGpsResult later
        // returns.
        setOnGetGeoCoderResultListener(geoCoderResult -> {
            if(geoCoderResult.isSuccess()) {
                tvAddress.setText(geoCoderResult.getShortAddress());
                address = geoCoderResult.getShortAddress();
            }
        });
        setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(final LatLng latLng) {
                hideBottomLayout();
            }

            @Override
            public void onMapDoubleClick(LatLng latLng) {

            }

            @Override
            public void onMapLongClick(LatLng latLng) {

            }
        });

        // On opening with no valid centre, the map moves to the last location if there is one and
        // the label prompts the user to pan; otherwise it centres on the given point and geocodes
        // it.
        if(centerLatlng == null || centerLatlng.latitude <= 0 || centerLatlng.longitude <= 0) {
            if(Global.lastLocation != null)
                animateMapStatus(
                        new LatLng(
                                Global.lastLocation.getLatitude(),
                                Global.lastLocation.getLongitude()));
            tvAddress.setText("尚未采集gps位置，滑动地图选择。");
        } else {
            animateMapStatus(centerLatlng);
            reverseGeoCode(centerLatlng);
        }
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        mId = intent.getStringExtra("id");
        address = intent.getStringExtra("address");
        // Subscribed in initData so that results are received from the start; addDisposable ties
        // the subscription to the activity.
        addDisposable(
                RxBus.getInstance()
                        .toObservable(MonitorGpsUpdateResult.class)
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(this::handleResult)
        );
    }

    private void handleResult(MonitorGpsUpdateResult r) {
        // Success needs both ok and a mid equal to mId; any other result, including one for a
        // different mid, shows its msg as an error.
        if (r.ok && r.mid.equals(mId)) {
            showSuccess("采集成功", flag -> setGpsResult());
        } else {
            showError(r.msg);
        }
    }

    /**
     * Reads centerLatlng when called, so it returns the map centre at that moment.
     */
    public void setGpsResult() {
        Intent intent = new Intent();
        intent.putExtra("id", mId);
        intent.putExtra("latitude", centerLatlng.latitude);
        intent.putExtra("longitude", centerLatlng.longitude);
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void postMonitorGpsUpdateCommand() {
        // Sends the centre coordinates together with mId; no reply is handled here, because the
        // result comes back through the RxBus subscription.
        CommandPost.post(
                new MonitorGpsUpdateCommandBuilder()
                        .setLatitude(centerLatlng.latitude)
                        .setLongitude(centerLatlng.longitude)
                        .setMid(mId)
                        .build());
    }
}
