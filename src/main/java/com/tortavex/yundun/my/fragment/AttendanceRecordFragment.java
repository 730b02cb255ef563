/*
 * Shows a paged list of attendance records: it posts list commands and receives
 * AttendanceRecordList pages on the RxBus. Each page first updates the load-more state on the main
 * thread. Each record is then built into a model on an io thread, looking up name and avatar in
 * the local contacts database, and added to the adapter one at a time on the main thread.
 * Load-more requests pass the adapter's current count, and tapping a record with a non-zero
 * position opens it on a map.
 */
package com.tortavex.yundun.my.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.NormalMapActivity;
import com.tortavex.component.widget.CustomFooterView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.AttendanceRecordListGetCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.model.AttendanceRecord;
import com.tortavex.fxapi.model.AttendanceRecordList;
import com.tortavex.fxapi.model.AttendanceRecordModel;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.my.R;
import com.tortavex.yundun.my.adapter.AttendanceRecordAdapter;

import io.reactivex.Observable;

@Route(path = "/my/fragment/attendance/record")
public class AttendanceRecordFragment extends CommonFragment implements OnItemClickListener<AttendanceRecordModel> {
    private LinearRecyclerView rvAttendance;
    private AttendanceRecordAdapter mAdapter;
    XRefreshView xRefreshView;
    /**
     * Set only from a saved state bundle's "mobile" array; otherwise null is sent as the mobiles
     * filter.
     */
    private String[] mMobiles;

    @Override
    public int bindLayout() {
        return R.layout.my_fragment_attendance_record;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMobiles = savedInstanceState.getStringArray("mobile");
        }

        // The first observeOn is needed because hasData touches the refresh view; contact lookups
        // run on io, and adding rows returns to the main thread.
        addDisposable(RxBus.getInstance().toObservable(AttendanceRecordList.class)
                .observeOn(AppSchedulers.main())
                //判断有没有数据
                .doOnNext(list -> hasData(list))
                .observeOn(AppSchedulers.io())
                .flatMap(list -> Observable.fromIterable(list))
                .map(record -> build(record))
                .observeOn(AppSchedulers.main())
                .subscribe(model -> {
                    addRecord(model);
                }));
    }

    /**
     * 关闭等待框，然后添加考勤记录
     */
    private void addRecord(AttendanceRecordModel model) {
        dismiss();
        mAdapter.addRecord(model);
    }

    /**
     * 有数据 true
     *
     * @param list list
     * @return true
     */
    private boolean hasData(AttendanceRecordList list) {
        // A page under 20 records is taken as the last one. It closes the dialog here, since an
        // empty page never reaches addRecord, and marks loading complete so the footer hides. A
        // page of exactly 20 only ends the current load-more and leaves paging open.
        if (list.size() < 20) {
            dismiss();
            xRefreshView.setLoadComplete(true);
            return false;
        } else {
            xRefreshView.stopLoadMore(true);
            return true;
        }
    }

    private AttendanceRecordModel build(AttendanceRecord record) {
        AttendanceRecordModel attendanceRecordModel = new AttendanceRecordModel(record);

        // A record with no matching contact keeps whatever name and avatar the model constructor
        // gave it.
        ContactInfo contactInfo = ContactsDB.getContactsInfoByMobile(record.mobile);
        if (contactInfo != null) {
            attendanceRecordModel.name = contactInfo.getName();
            attendanceRecordModel.avatar = contactInfo.getAvatar();
        }

        return attendanceRecordModel;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        rvAttendance = view.findViewById(R.id.recycler_view);

        mAdapter = new AttendanceRecordAdapter(mActivity, this);
        rvAttendance.setAdapter(mAdapter);

        xRefreshView = view.findViewById(R.id.xrefreshview);
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setEmptyView(R.layout.my_item_empty);
        // Pull-to-refresh is off; only load-more at the bottom fetches data.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setHideFooterWhenComplete(true);
        if (mAdapter.getCustomLoadMoreView() == null) {
            mAdapter.setCustomLoadMoreView(new CustomFooterView(getContext()));
        }

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Whatever getItemCount reports is sent as the count, so the next page follows the
                // rows already shown.
                loadRecords(mAdapter.getItemCount());
            }
        });

        // The first page starts from 0 behind a loading dialog, which addRecord or hasData
        // dismisses.
        loading("加载中...", () -> loadRecords(0));
    }

    private void loadRecords(int count) {
        CommandPost.post(new AttendanceRecordListGetCommandBuilder().setMobiles(mMobiles)
                .setUid(Global.userInfo.getUid())
                .setCount(count).build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.setTitle("考勤记录");
    }

    @Override
    public String getTitle() {
        return "考勤记录";
    }

    @Override
    public void onItemClick(View view, int position, AttendanceRecordModel model) {
        // Records with no position, or with either coordinate exactly 0, are ignored; for example,
        // latitude 0 with longitude 120 opens nothing.
        if (model.latLng != null && model.latLng.latitude != 0 && model.latLng.longitude != 0) {
            Intent intent = new Intent(getContext(), NormalMapActivity.class);
            intent.putExtra("isShowToolbar", true);
            intent.putExtra("title", model.name);
            intent.putExtra("latlng", new LatLng(model.latLng.latitude, model.latLng.longitude));
            startActivity(intent);
        }
    }
}
