/*
 * Lets the user search monitors by name and open the GPS collection screen for one of them. The
 * row is then updated with the coordinates that screen returns. initData creates the adapter and
 * its click listener before initView, following the order in BaseActivity, so the search stream
 * and the recycler view find the adapter ready.
 */
package com.tortavex.yundun.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.util.KeyboardUtil;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxView;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.adapter.GpsAdapter;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

@Route(path = "/base/activity/gps")
public class GpsActivity extends BaseActivity {

    /**
     * Request code for the GPS collection screen, checked in onActivityResult.
     */
    public static final int GPS_REQUEST_CODE = 10086;
    private GpsAdapter mAdapter;
    /**
     * The row tapped last; onActivityResult refreshes this position.
     */
    private int curPosition;

    EditText etMonitorName;
    LinearRecyclerView rvMonitor;

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_gps;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etMonitorName = findViewById(R.id.edit_text_monitorName);
        // Text changes are debounced by 100 ms, so typing several letters quickly runs a single
        // search. switchMap drops the previous keyword's query once a new keyword arrives.
        RxView.textChange(etMonitorName)
              .subscribeOn(AppSchedulers.main())
              .debounce(100, TimeUnit.MILLISECONDS, AppSchedulers.main())
              .switchMap(keyword -> {
                  // The list is cleared on the main thread before matches for the new keyword
                  // arrive one by one through addData.
                  mAdapter.clear();
                  // defer delays the database search until subscription, so it runs on the io
                  // scheduler instead of on the main thread where switchMap calls this.
                  return Observable.defer(() -> Observable.fromIterable(MonitorDB.getMonitorsBySearch(keyword.toString())))
                                   .subscribeOn(AppSchedulers.io());
              })
              .observeOn(AppSchedulers.main())
              .subscribe(data -> mAdapter.addData(data));

        rvMonitor = findViewById(R.id.recycler_view);
        rvMonitor.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Intent intent) {
        mAdapter = new GpsAdapter(this);
        mAdapter.setGpsClickListener((clickView, position, info, sign) -> {
            curPosition = position;
            Bundle bundle = new Bundle();
            bundle.putString("title", info.monitorName);
            bundle.putString("address", info.address);
            bundle.putString("id", info.id);
            // When sign is true, the monitor's stored coordinates are sent with type 2. Otherwise
            // the current location is sent, or 0,0 when there is none, with type 1.
            bundle.putSerializable("latlng", sign ? new LatLng(info.latitude, info.longitude) :
                    Global.hasLocation() ?
                            new LatLng(Global.lastLocation.getLatitude(), Global.lastLocation.getLongitude()) :
                            new LatLng(0, 0));
            bundle.putDouble("latitude", sign ? info.latitude : Global.lastLocation == null ? 0 : Global.lastLocation.getLatitude());
            bundle.putDouble("longitude", sign ? info.longitude : Global.lastLocation == null ? 0 : Global.lastLocation.getLongitude());
            bundle.putInt("type", sign ? 2 : 1);
            startActivityForResult("/base/activity/gps/collect", bundle, GPS_REQUEST_CODE);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard opened by the search field when the screen is left.
        KeyboardUtil.hide(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code that carries data updates the row. A missing
        // latitude or longitude extra falls back to 0.
        if (resultCode == Activity.RESULT_OK && requestCode == GPS_REQUEST_CODE && null != data) {
            Observable.just(data)
                      .filter(intent -> requestCode == GPS_REQUEST_CODE && resultCode == Activity.RESULT_OK)
                      .map(intent -> new LatLng(intent.getDoubleExtra("latitude", 0),
                              intent.getDoubleExtra("longitude", 0)))
                      .subscribe(latLng -> mAdapter.refresh(curPosition, latLng));
        }
    }
}
