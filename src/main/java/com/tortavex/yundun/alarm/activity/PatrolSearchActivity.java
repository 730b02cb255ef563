/*
 * Searches patrol records by monitor name as the user types, and opens the next screen for a
 * tapped result. Text changes from the name field are debounced and looked up in PatrolDB on the
 * io scheduler. The matches come back one record at a time into the adapter on the main thread.
 * Tapping a record with status 0 or 1 routes to the handle screen, while status -1 first asks the
 * GPS collection screen for coordinates. The row index saved at tap time is the one
 * onActivityResult later updates, so the two callbacks are linked through currentPosition.
 */
package com.tortavex.yundun.alarm.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxView;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.PatrolDB;
import com.tortavex.fxapi.model.PatrolInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.adapter.PatrolAdapter;
import com.tortavex.yundun.base.activity.BaseActivity;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

@Route(path = "/patrol/activity/search")
public class PatrolSearchActivity extends BaseActivity
        implements OnItemClickListener<PatrolInfo> {

    EditText etName;
    LinearRecyclerView rvResult;
    private PatrolAdapter mAdapter;
    /**
     * Used both for the request in onItemClick and for the check in onActivityResult; results with
     * any other code are ignored.
     */
    public static final  int GPS_REQUEST_CODE = 1000;
    /**
     * Adapter index of the last row sent to GPS collection, read back when that screen returns its
     * result.
     */
    private int currentPosition;


    @Override
    protected int bindLayout() {
        return R.layout.alarm_patrol_activity_search;
    }

    @Override
    protected void initData(Intent data) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setToolbarWithBack("搜索商户");

        etName = findViewById(R.id.patrol_search_monitorName);
        rvResult = findViewById(R.id.recycler_view);
        mAdapter = new PatrolAdapter(this, this);
        rvResult.setAdapter(mAdapter);

        RxView.textChange(etName).subscribeOn(AppSchedulers.main())
                 //为空不输入
                 .filter(char_ -> !TextUtils.isEmpty(char_.toString()))

                 .map(char_ -> char_.toString())
                 //延迟执行
                 .debounce(100, TimeUnit.MILLISECONDS, AppSchedulers.main())
                 //刷新列表
                 .doOnNext(str -> mAdapter.clear())
                 .observeOn(AppSchedulers.io())
                 //查询数据库
                 .map(name -> PatrolDB.getPatrolInfosByMonitorName(name))
                 .filter(list -> list.size() > 0)
                 .switchMap(info -> Observable.fromIterable(info))
                 .subscribeOn(AppSchedulers.io())
                 .observeOn(AppSchedulers.main())
                 .subscribe(res -> mAdapter.addData(res),
                         throwable -> Logger.e(throwable));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == RESULT_OK && requestCode == GPS_REQUEST_CODE){
            final double lat = data.getDoubleExtra("latitude", 0);
            final double lng = data.getDoubleExtra("longitude", 0);

            // Missing extras default to 0, so results without coordinates are skipped; only a
            // positive latitude and longitude reach the adapter row.
            if (lat > 0 && lng > 0){
                 mAdapter.refresh(currentPosition, lat, lng);
            }
        }


    }

    @Override
    public void onItemClick(View v, int pos, PatrolInfo data) {

        // Statuses other than 0, 1 and -1 fall through with no action.
        switch (data.status){
            case 0:
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("type", BaseAlarmActivity.PATROL);
                bundle.putString("monitorId", data.mid);
                startActivity("/patrol/activity/handle", bundle, true);
                break;
            case -1:
                 currentPosition = pos;
                 Bundle gpsBundle = new Bundle();
                 gpsBundle.putString("title",  data.monitorName);
                 gpsBundle.putString("address",  data.address);
                 gpsBundle.putString("id",  data.mid);
                 // With no known location, 0 is sent for both coordinates.
                 gpsBundle.putDouble("latitude",
                         Global.lastLocation == null ? 0 : Global.lastLocation.getLatitude());
                 gpsBundle.putDouble("longitude",
                         Global.lastLocation == null ? 0 : Global.lastLocation.getLongitude());
                 gpsBundle.putInt("type",  1);
                 startActivityForResult("/base/activity/gps/collect", gpsBundle, GPS_REQUEST_CODE);
                 break;
        }
    }
}
