/*
 * Hosts the work menu. A RecyclerView built by WorkAdapter lists the entries and calls back into
 * this fragment through OnWorkClickListener, and each callback turns a tap into a route-path
 * navigation. Some callbacks pass extras, such as a title, a location flag or the route of a
 * fragment to show inside a common activity. The scan entry alone is gated by the camera
 * permission: onInstallScanClick asks for it with request code 1000, and
 * onRequestPermissionsResult handles the answer with the same code and the same start action.
 */
package com.tortavex.yundun.base.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.adapter.WorkAdapter;
import com.tortavex.yundun.base.interfaces.OnWorkClickListener;

@Route(path = "/base/fragment/work")
public class WorkFragment extends BaseFragment implements OnWorkClickListener {
    /**
     * Only the scan entry uses this permission, both when requesting it and when handling the
     * result.
     */
    private final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

    public static WorkFragment newInstance() {
        return new WorkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment with its host so that it takes part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_work, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getResources().getString(R.string.base_bottom_navigation_item_work));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_work);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing this fragment as the listener makes the adapter's item taps land in the
        // callbacks below.
        recyclerView.setAdapter(new WorkAdapter(getContext(), this));
    }

    @Override
    public void onExamineDataStatistics(View view) {

    }

    @Override
    public void onExaminePatrolRecord(View view) {
        startActivity("/admin/activity/PatrolRecordActivity");
    }

    @Override
    public void onExamineBusinessRecord(View view) {

    }

    @Override
    public void onExamineFeedbackRecord(View view) {

    }

    @Override
    public void onExamineRepairRecord(View view) {

    }

    @Override
    public void onExamineAlarmRecord(View view) {
        startActivity("/admin/activity/AlarmRecord");
    }

    @Override
    public void onAddUser(View view) {

    }

    @Override
    public void onExamineRealLocation(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "实时位置");
        startActivity("/admin/activity/location", bundle, false);
    }

    @Override
    public void onSettingClick(View view) {
        startActivity("/admin/activity/setting");
    }

    @Override
    public void onAttendanceRecord(View view) {
        // The common activity receives the attendance-record fragment route as a string extra
        // under "route", instead of being opened at a path of its own.
        startActivityWithString("/base/activity/common", "route", "/my/fragment/attendance/record", false);
    }

    @Override
    public void onInsuranceManagement(View view) {
        startActivity("/business/activity/insurance", false);
    }

    @Override
    public void onContractManagement(View view) {

    }

    @Override
    public void onAlarmClick(View view) {
        startActivity("/alarm/activity/message");
    }

    @Override
    public void onPatrolClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.base_work_patrol));
        bundle.putBoolean("IsLocation", true);
        // Location is optional: without a last known fix, the patrol screen gets only the title
        // and the IsLocation flag and no "latlng" entry. The check guards the reads of
        // Global.lastLocation on the next line.
        if (Global.hasLocation())
            bundle.putSerializable("latlng", new LatLng(Global.lastLocation.getLatitude(), Global.lastLocation.getLongitude()));
        startActivity("/patrol/activity/auto", bundle, false);
    }

    @Override
    public void onPatrolPhotoClick(View view) {
        startActivity("/patrol/activity/self");
    }

    @Override
    public void onOfflineClick(View view) {
        startActivity("/monitor/activity/network");
    }

    @Override
    public void onInstallScanClick(View view) {
        // Request code 1000 ties this request to onRequestPermissionsResult; the lambda opens the
        // scan screen, here and again in the result handler.
        PermissionUtil.requestPermission(getActivity(), 1000, PERMISSION_CAMERA, () -> startActivity("/engineering/activity/ScanActivity"));
    }

    @Override
    public void onInstallSelfClick(View view) {
        startActivity("/engineering/activity/SelfInstallActivity");
    }

    @Override
    public void onRepairClick(View view) {
        startActivity("/engineering/activity/maintain");
    }

    @Override
    public void onAttendance(View view) {
        startActivity("/my/activity/attendance");
    }

    @Override
    public void onCollectGps(View view) {
        startActivity("/base/activity/gps");
    }

    @Override
    public void onMonitorClick(View view) {
        startActivity("/monitor/activity/list");
    }

    @Override
    public void onMonitorEventClick(View view) {
        startActivity("/monitor/activity/RealEventActivity");
    }

    @Override
    public void onIotcardClick(View view) {
        startActivity("/business/activity/IotcardActivity");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the grant results to PermissionUtil with the same code 1000 and the same scan
        // action used by onInstallScanClick; changing either one means changing both.
        PermissionUtil.requestPermissionsResult(getActivity(), 1000, permissions, grantResults, () -> startActivity("/engineering/activity/ScanActivity"));
    }
}
