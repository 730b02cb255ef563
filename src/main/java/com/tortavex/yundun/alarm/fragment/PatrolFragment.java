/*
 * Shows one patrol list whose mode comes from the "type" argument (-1, 0 or 1), and each mode
 * opens a different screen when a row is tapped. Rows are read from PatrolDB on an io thread and
 * set on the adapter on the main thread. In mode 0 the list is instead refetched with
 * PatrolWaitListCommand, and PatrolInfo items arriving on RxBus are appended one at a time. Mode 0
 * also shows a header with the current short address, updated from YDLocation bus events, and a
 * refresh button limited to one fetch per 60 seconds. The host calls gpsCollectionResult after a
 * mode -1 GPS collection returns, and refresh to reload from the database.
 */
package com.tortavex.yundun.alarm.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.map.YDLocation;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.PatrolWaitListCommand;
import com.tortavex.fxapi.db.PatrolDB;
import com.tortavex.fxapi.model.PatrolInfo;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.activity.BaseAlarmActivity;
import com.tortavex.yundun.alarm.adapter.PatrolAdapter;
import com.tortavex.yundun.base.fragment.BaseFragment;

import io.reactivex.Observable;

public class PatrolFragment extends BaseFragment {
    /**
     * Request code passed with the GPS collection screen in mode -1, so the returned result can be
     * matched to that flow.
     */
    public int GPS_REQUEST_CODE = 10013;
    /**
     * Adapter position of the last row tapped in mode -1, which gpsCollectionResult removes.
     */
    private int currentPosition;
    private RecyclerView mRecycler;
    private PatrolAdapter mAdapter;
    private int mStatus;
    private TextView tvLocation;
    private ImageView ivRefresh;
    private LinearLayout llHeader;

    /**
     * 上次刷新巡更待巡列表的时间（初始值为0）
     */
    private long mLastRefreshTime;

    public static PatrolFragment newInstance(int type) {
        PatrolFragment fragment = new PatrolFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mStatus keeps its default 0, which is the wait-list mode.
        if (getArguments() != null) {
            mStatus = getArguments().getInt("type");
        }
        // Runs before onCreateView, so the bus subscriptions it registers exist before the adapter
        // and the header views are created.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarm_patrol_fragment_list, container, false);
        mRecycler = view.findViewById(R.id.recycler_patrol_list);
        mAdapter = new PatrolAdapter(mActivity, (clickView, position, patrolInfo) -> {
            switch (mStatus) {
                case -1:
                    currentPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", patrolInfo.monitorName);
                    bundle.putString("address", patrolInfo.address);
                    bundle.putString("id", patrolInfo.mid);
                    // Without a last known location, the GPS screen gets 0,0 as its starting
                    // coordinates.
                    bundle.putDouble("latitude", Global.lastLocation == null ? 0 : Global.lastLocation.getLatitude());
                    bundle.putDouble("longitude", Global.lastLocation == null ? 0 : Global.lastLocation.getLongitude());
                    bundle.putInt("type", 1);
                    startActivityForResult("/base/activity/gps/collect", bundle, GPS_REQUEST_CODE);
                    break;
                case 0:
                    Bundle bd = new Bundle();
                    bd.putInt("type", BaseAlarmActivity.PATROL);
                    bd.putString("monitorId", patrolInfo.mid);
                    startActivity("/patrol/activity/handle", bd, false);
                    break;
                case 1:
                    Bundle bundle0 = new Bundle();
                    bundle0.putInt("type", BaseAlarmActivity.PATROL_UPDATE);
                    bundle0.putString("id", patrolInfo.id);
                    startActivity("/patrol/activity/handle", bundle0, false);
                    break;
                default:
                    break;
            }
        });
        mRecycler.setAdapter(mAdapter);
        tvLocation = view.findViewById(R.id.tvLocation);
        // The header shows the short address when a location is known. Otherwise it shows an
        // off-duty message when getWork() is 0, and a waiting message in any other case.
        if (Global.hasLocation()) {
            tvLocation.setText(Global.lastLocation.getShortAddress());
        } else {
            if (Global.userInfo.getWork() == 0) {
                tvLocation.setText("您已下班，无法获取位置");
            } else {
                tvLocation.setText("正在获取当前位置...");
            }
        }
        ivRefresh = view.findViewById(R.id.ivRefresh);
        llHeader = view.findViewById(R.id.llHeader);
        ivRefresh.setOnClickListener(v -> {
            // A manual refresh goes through the 60-second check. It is ignored when getWork() is 0
            // or no location is known, because the request reads lastLocation.
            if (Global.userInfo.getWork() != 0 && Global.hasLocation()) {
                loadPatrolWaitListFromRemote(true);
            }
        });
        return view;
    }

    public void refresh() {
        loadPatrolList(mStatus);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment resumes, so the list is reloaded every time it becomes
        // visible; only mode 0 shows the header and uses the remote wait list.
        if (mStatus == 0) {
            llHeader.setVisibility(View.VISIBLE);
            loadPatrolWaitList(Global.hasLocation());
        } else {
            llHeader.setVisibility(View.GONE);
            loadPatrolList(mStatus);
        }
    }

    /**
     * 加载巡更待巡列表
     */
    private void loadPatrolWaitList(boolean isOnDuty) {
        // onResume passes Global.hasLocation() here. Without a location, the cached status-0 rows
        // from the database are shown instead of sending a request.
        if (isOnDuty) {
            loadPatrolWaitListFromRemote(false);
        } else {
            // 展示上次缓存数据
            mAdapter.clear();
            loadPatrolList(0);
        }
    }

    /**
     * @param checkInterval 是否检查APP自动刷新时间间隔(60s)，true时时间间距未超过60s，不刷新
     */
    private void loadPatrolWaitListFromRemote(boolean checkInterval) {
        // With checking on, the request is skipped when the last refresh is under 60000 ms old.
        // For example, last refresh at 100000 and now 130000 gives 100000 > 70000, so it returns.
        // A value of 0 means never refreshed and always proceeds.
        if (checkInterval &&
            mLastRefreshTime != 0 &&
            mLastRefreshTime > System.currentTimeMillis() - 60000) {
            return;
        }
        // The list is emptied before sending because the PatrolInfo bus subscription in initData
        // appends items instead of replacing the list.
        mAdapter.clear();
        mLastRefreshTime = System.currentTimeMillis();
        // Coordinates are sent as "longitude,latitude", with longitude first.
        String location = Global.lastLocation.getLongitude() + "," + Global.lastLocation.getLatitude();
        new PatrolWaitListCommand(location).send();
    }

    private void loadPatrolList(int status) {
        // The database read runs on the io scheduler, and the adapter contents are replaced on the
        // main thread.
        Observable.just(status)
                  .map(type -> PatrolDB.getPatrolInfos(type))
                  .subscribeOn(AppSchedulers.io())
                  .observeOn(AppSchedulers.main())
                  .subscribe(list -> mAdapter.setDatas(list));
    }

    private void initData() {
        // Only mode 0 listens to the bus; the other modes fill the list from database reads alone.
        if (mStatus == 0) {
            addDisposable(RxBus.getInstance().toObservable(PatrolInfo.class)
                               .subscribeOn(AppSchedulers.io())
                               .observeOn(AppSchedulers.main())
                               .subscribe(patrolInfo -> mAdapter.addData(patrolInfo)));

            // Only successful location fixes update the header text.
            addDisposable(RxBus.getInstance().toObservable(YDLocation.class)
                               .filter(ydLocation -> ydLocation.isSuccess())
                               .subscribeOn(AppSchedulers.io())
                               .observeOn(AppSchedulers.main())
                               .subscribe(ydLocation -> tvLocation.setText(ydLocation.getShortAddress())));
        }
    }

    public void gpsCollectionResult() {
        // Removes the row stored at tap time in mode -1, using the position as stored without
        // checking which item is there now.
        mAdapter.remove(currentPosition);
    }
}
