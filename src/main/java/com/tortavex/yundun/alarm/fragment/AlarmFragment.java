/*
 * Lists the alarm messages of one state in a vertical RecyclerView and reacts to the buttons on
 * each alarm row. The state is put into the arguments by newInstance and read in onCreate. It is
 * then handed to AlarmMessageAdapter, which loads the rows with setDatas and reloads them through
 * notifyAllMessage whenever the page becomes visible again. Row clicks arrive through
 * OnAlarmClickListener. Each one either opens a routed screen with the message's ids, or sends a
 * ReceiveCommand or HandleAlarmCommand inside loading(...).
 */
package com.tortavex.yundun.alarm.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.component.map.BDNavi;
import com.tortavex.component.map.BDNaviCallback;
import com.tortavex.component.map.LatLng;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.HandleAlarmCommand;
import com.tortavex.fxapi.command.ReceiveCommand;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.adapter.AlarmMessageAdapter;
import com.tortavex.yundun.alarm.interfaces.OnAlarmClickListener;
import com.tortavex.yundun.base.fragment.BaseFragment;

@Route(path = "/alarm/fragment")
public class AlarmFragment extends BaseFragment implements OnAlarmClickListener {

    private RecyclerView recyclerView;

    private AlarmMessageAdapter mAlarmMessageAdapter;

    /**
     * Argument key shared by newInstance and onCreate. If the fragment is built without arguments,
     * mAlarmState keeps its default of 0.
     */
    private static final String ALARM_MESSAGE_STATE = "state";
    private int mAlarmState;

    /**
     * setUserVisibleHint can be called before onCreate, so this flag, set at the end of onCreate,
     * stops a refresh from running before the fragment has its state.
     */
    protected boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAlarmState = getArguments().getInt(ALARM_MESSAGE_STATE);
        }
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout manager and animator are set before the adapter is attached. The adapter gets
        // Global.lastLocation as it stands when the view is built.
        View view = inflateView(inflater, container);
        recyclerView = initRecyclerView(view);
        setRecyclerView();

        mAlarmMessageAdapter = new AlarmMessageAdapter(getContext(), mAlarmState, this, Global.lastLocation);
        recyclerView.setAdapter(mAlarmMessageAdapter);
        // Loads the rows for this fragment's state into the adapter that was just attached.
        mAlarmMessageAdapter.setDatas(mAlarmState);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setRecyclerView() {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.base_widget_recycler_view, container, false);
    }

    protected RecyclerView initRecyclerView(View view) {
        return view.findViewById(R.id.recycler_view);
    }

    /**
     * A state reaches onCreate only through the ALARM_MESSAGE_STATE argument, so creating the
     * fragment here is what selects which alarms it lists.
     */
    public static AlarmFragment newInstance(int state) {
        AlarmFragment fragment = new AlarmFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ALARM_MESSAGE_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing until onCreateView has created the adapter, so a visibility change between
     * onCreate and onCreateView is skipped.
     */
    public void notifyAllMessage() {
        if (mAlarmMessageAdapter != null) {
            mAlarmMessageAdapter.notifyAllMessage(mAlarmState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }
        // Only becoming visible triggers a reload; hiding the page leaves the list as it is.
        if (isVisibleToUser) {
            notifyAllMessage();
        }
    }

    @Override
    public void onVideoClick(View view, AlarmMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("monitorId", message.getMonitorid());
        startActivity("/engineering/activity/YsMainActivity", bundle, false);
    }

    @Override
    public void onNavClick(View view, double lat, double lng) {
        // Global.lastLocation is read only after hasLocation passes; without a location, only a
        // warning is shown and no route is computed.
        if (Global.hasLocation()) {
            loading("选择最优路线", () -> {
                LatLng locationLatLng = new LatLng(Global.lastLocation.getLatitude(), Global.lastLocation.getLongitude());
                LatLng monitorLatLng = new LatLng(lat, lng);
                // Routes from the current position to the alarm's lat/lng. Success calls
                // dismiss(); failure shows an error instead.
                BDNavi.startNavi(getActivity(), locationLatLng, monitorLatLng, new BDNaviCallback() {
                    @Override
                    public void success() {
                        dismiss();
                    }

                    @Override
                    public void fail() {
                        showError("路线计算失败");
                    }
                });
            });
        } else {
            showWarn("未获取到当前位置");
        }
    }

    @Override
    public void onReceiveClick(View view, int position, AlarmMessage message) {
        loading(getString(R.string.alarm_receiving), () -> {
            // Sends a receive request for the tapped message; the position argument is not used
            // here.
            new ReceiveCommand(message).send();
        });
    }

    @Override
    public void onMisinformationClick(View view, AlarmMessage message) {
        showConfirm(getString(R.string.alarm_handle_title)
                , getString(R.string.alarm_handle_tips_misinformation)
                , new OnConfirmListener() {
                    @Override
                    public void confirm(View dialog) {
                        loading(getString(R.string.alarm_handling), () -> {
                            // These setters change the row's own AlarmMessage object before it is
                            // sent. It is marked as misinformation, its pictures and remark are
                            // emptied, and it is stamped with the current user's name and mobile
                            // from Global.userInfo.
                            message.setPictures("");
                            message.setHandleRemark("");
                            message.setHandleResult(getResources().getString(R.string.alarm_handle_misinformation));
                            message.userMobile = Global.userInfo.getMobile();
                            message.userName = Global.userInfo.getName();
                            message.misinformation = true;

                            new HandleAlarmCommand(message).send();
                        });
                    }

                    @Override
                    public void cancel(View dialog) {

                    }
                });
    }

    @Override
    public void onHandleClick(View view, AlarmMessage message) {
        // The handle screen receives only the monitor id, while the status screen below receives
        // the alarm's own id.
        startActivityWithString("/alarm/activity/handle", "monitorId", message.getMonitorid(), false);
    }

    @Override
    public void onDetailClick(View view, AlarmMessage message) {
        startActivityWithString("/alarm/activity/status", "id", message.id, false);
    }

    @Override
    public void onPreviewPicture(View view, AlarmMessage message) {
        Bundle bundle = new Bundle();
        // The preview screen gets a one-element array holding the shop photo, plus the monitor
        // name as its title.
        bundle.putStringArray("string_array", new String[]{message.monitorInfo.shopPhoto});
        bundle.putString("name", message.monitorInfo.monitorName);
        startActivity("/base/activity/preview", bundle, false);
    }
}
