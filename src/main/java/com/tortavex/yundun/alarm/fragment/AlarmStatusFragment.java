/*
 * Shows the progress of one alarm as a timeline, under a header with its area, type and address,
 * and offers an options menu for clearing the alarm. The AlarmMessage arrives serialized in the
 * arguments. Each onResume reloads its stored record from AlarmDB by id and builds the timeline
 * entries through initItems. init subscribes to RxBus for progress results, alarm messages and
 * handle results, and each of these updates or re-reads AlarmDB and redraws the timeline. All
 * subscriptions go through addDisposable and are dropped by dispose() in onPause. initItems
 * creates the map view shown in the clearing entry, and the fragment forwards onResume, onPause
 * and onDestroy to it.
 */
package com.tortavex.yundun.alarm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.map.BdMapViewV3;
import com.tortavex.component.widget.timeline.TimelineItem;
import com.tortavex.component.widget.timeline.TimelineView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.AlarmStatusCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.HandleAlarmCommand;
import com.tortavex.fxapi.command.ReceiveCommand;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.fxapi.model.AlarmProgressResult;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.AlarmHandleResult;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.base.fragment.BaseFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmStatusFragment extends BaseFragment {

    private TimelineView mTimelineView;
    private BdMapViewV3 bdMapViewV3;
    private TextView tvAddress;
    private TextView tvArea;
    private TextView tvType;

    /**
     * The copy passed to newInstance. It supplies the id, monitor id and monitor info, while the
     * timeline's changing state is read from AlarmDB. The header and the options menu still use
     * this copy's fields.
     */
    private AlarmMessage mAlarmMessage;

    /**
     * Set in onCreateOptionsMenu; cleared by handleAlarmResult and by the onResume reader once the
     * alarm is finished, which removes the clearing option.
     */
    private Menu mMenu;

    public static AlarmStatusFragment newInstance(AlarmMessage alarmMessage) {
        AlarmStatusFragment fragment = new AlarmStatusFragment();
        Bundle args = new Bundle();
        args.putSerializable("message", alarmMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAlarmMessage = (AlarmMessage) getArguments().getSerializable("message");
        }
    }

    /**
     * Called from onResume and disposed in onPause, so the bus subscriptions only live while the
     * fragment is resumed.
     */
    private void init(){
        // Only received or finished progress results pass. The first map overwrites whatever id,
        // monitor id, time and count the result carried with this fragment's alarm before writing
        // it to AlarmDB. The merged record is then read back by id, so the subscriber redraws from
        // stored data. The database work runs on io and the UI work on main.
        addDisposable(RxBus.getInstance().toObservable(AlarmProgressResult.class)
                .filter(result -> result.handle == AlarmMessage.ALARM_MESSAGE_RECEIVED || result.handle == AlarmMessage.ALARM_MESSAGE_FINISH)
                .map(result -> {
                    result.id = mAlarmMessage.id;
                    result.mid = mAlarmMessage.monitorid;
                    result.time = mAlarmMessage.getTime();
                    result.count = mAlarmMessage.getCount();
                    AlarmDB.updateAlarmHandleResult(result);
                    return result;
                })
                .map(result -> AlarmDB.getAlarmResult(mAlarmMessage.id))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(alarmMessage -> {
                    initItems(alarmMessage);
                    mTimelineView.notifyItems(mItems);
                    dismiss();
                }));

        // Reacts only to alarm messages whose monitorid is non-empty and equals this alarm's
        // monitorInfo.id. It then re-reads this alarm's record, not the incoming message, and
        // passes it to handleAlarmResult.
        addDisposable(RxBus.getInstance().toObservable(AlarmMessage.class)
                .subscribeOn(AppSchedulers.io())
                .filter(m -> !TextUtils.isEmpty(m.monitorid) && m.monitorid.equals(mAlarmMessage.monitorInfo.id))
                .map(m -> AlarmDB.getAlarmResult(mAlarmMessage.id))
                .observeOn(AppSchedulers.main())
                .subscribe(alarmMessage -> handleAlarmResult(alarmMessage)));

        // The 300019 reply to 警情解除 from the menu.
        addDisposable(RxBus.getInstance().toObservable(AlarmHandleResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    // On success the record is re-read from AlarmDB on the main thread; on failure
                    // the message carried by the result is shown.
                    if (result.ok) {
                        handleAlarmResult(AlarmDB.getAlarmResult(mAlarmMessage.id));
                    } else {
                        showError(result.msg);
                    }
                }));
    }

    /**
     * Relies on onCreateOptionsMenu having already set mMenu. A finished alarm clears the menu so
     * that clearing cannot be requested again.
     */
    private void handleAlarmResult(AlarmMessage alarmMessage) {
        dismiss();

        if (alarmMessage.getHandle() == AlarmMessage.ALARM_MESSAGE_FINISH) {
            mMenu.clear();
        }

        initItems(alarmMessage);
        mTimelineView.notifyItems(mItems);

    }

    /**
     * One shared list: initItems clears and refills it, then returns it. setItems in onResume and
     * notifyItems later therefore hand the timeline the same instance.
     */
    private List<TimelineItem> mItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStatus) {
        // Without this call onCreateOptionsMenu is never invoked, and mMenu stays null.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.base_fragment_status, container, false);
        mTimelineView = view.findViewById(R.id.timeline_alarm_status);
        tvAddress = view.findViewById(R.id.address);
        tvArea = view.findViewById(R.id.area);
        tvType = view.findViewById(R.id.type);

        // The header is filled once from the argument copy and is not refreshed when AlarmDB
        // changes.
        tvArea.setText(mAlarmMessage.areaid);
        tvType.setText(mAlarmMessage.type);
        tvAddress.setText(mAlarmMessage.monitorInfo.address);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs before the status request below is posted, so the bus subscriptions are
        // already listening when later results are published.
        init();

        // The first drawing uses setItems(...).show(), while later bus updates only call
        // notifyItems. Both schedulers are main, so this AlarmDB read happens on the main thread.
        addDisposable(Observable.just(mAlarmMessage.id)
                .map(id -> AlarmDB.getAlarmResult(id))
                .subscribeOn(AppSchedulers.main())
                .observeOn(AppSchedulers.main())
                .subscribe(am -> {
                    List<TimelineItem> items = initItems(am);
                    // A cleared alarm (handle 3) has its menu removed, whatever its entry count.
                    if (am.getHandle() == AlarmMessage.ALARM_MESSAGE_FINISH) {
                        mMenu.clear();
                    }

                    mTimelineView.setItems(items)
                            .show();
                }));

        // Only an alarm whose argument copy is in the OVER state asks for its status to be synced,
        // and loading text is shown while the request is posted.
        if (mAlarmMessage != null && mAlarmMessage.getHandle() == AlarmMessage.ALARM_MESSAGE_OVER) {
            loading("同步进度", () -> {
                CommandPost.post(new AlarmStatusCommandBuilder()
                        .setId(mAlarmMessage.id));
            });
        }

        if (bdMapViewV3 != null) {
            bdMapViewV3.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every subscription added in init and onResume. Because onResume adds them again,
        // they do not pile up across pause and resume cycles.
        dispose();
        if (bdMapViewV3 != null) {
            bdMapViewV3.onPause();
        }
    }

    /**
     * Rebuilds the timeline from a stored record. A null record gives an empty list. Otherwise
     * there is always a raised entry, a receive entry when handle is at least 1, and for a
     * finished alarm an optional arrival entry plus a clearing entry. Example: a finished alarm
     * with a handle mobile and arriveTime 0 gets four entries, the third showing the placeholder
     * time text.
     */
    private List<TimelineItem> initItems(AlarmMessage alarmMessage) {
        mItems.clear();

        if (alarmMessage != null) {
            TimelineItem item = new TimelineItem(alarmMessage.getTime());
            item.setContent(alarmMessage.getAreaid()
                    + "防区出现警情"
                    + "，[" + (TextUtils.isEmpty(alarmMessage.userName) ? Global.userInfo.getName() : alarmMessage.userName) + "] 请及时前往"
                    + (TextUtils.isEmpty(alarmMessage.monitorInfo.remark) ? "" : "\n[备注] " + alarmMessage.monitorInfo.remark));

            // Only an unreceived alarm gets the receive action, and tapping it sends a
            // ReceiveCommand for this record.
            if (alarmMessage.getHandle() == AlarmMessage.ALARM_MESSAGE_UNRECEIVED) {
                item.setActionName("接警")
                        .setOnActionClickListener(view -> loading("拼命接警中...",()-> new ReceiveCommand(alarmMessage).send()));
            }

            ArrayList<String> list = new ArrayList<>(alarmMessage.monitorInfo.getZoneMaps());
            item.setFrom(TimelineView.PICTURE_LOAD_FROM_URL)
                    .setUrlPictures(list);
            item.setOnImageClickListener((view, positionData) -> {
                startActivity(positionData, alarmMessage.monitorInfo.monitorName);
            });
            mItems.add(item);

            // The receive entry is skipped when userName contains the marker text checked here. A
            // null userName still shows the entry.
            if (alarmMessage.getHandle() >= 1 && (alarmMessage.userName == null || !alarmMessage.userName.contains("系统"))) {
                TimelineItem receiveItem = new TimelineItem(alarmMessage.receiveTime);
                receiveItem.setContent("[" + alarmMessage.handleName + "]"
                        + " 已接警，" + "正在前往的路上");
                // The handle action appears only while the alarm is received and its handleName
                // equals the current user's name. It passes both the monitor id and the alarm id.
                if (alarmMessage.getHandle() == AlarmMessage.ALARM_MESSAGE_RECEIVED && alarmMessage.handleName.equals(Global.userInfo.getName())) {
                    receiveItem.setActionName("处警");
                    receiveItem.setOnActionClickListener(view -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("monitorId", alarmMessage.getMonitorid());
                        bundle.putString("id", alarmMessage.id);
                        startActivity("/alarm/activity/handle", bundle, false);
                    });
                }
                mItems.add(receiveItem);
            }

            if (alarmMessage.getHandle() == AlarmMessage.ALARM_MESSAGE_FINISH) {
                if (!TextUtils.isEmpty(alarmMessage.handleMobile)) {
                    String time = "到达时间不详";
                    String content = "未获取到位置或者未在处警范围内处警";
                    // A non-positive arriveTime keeps both placeholder strings. Otherwise the time
                    // is formatted and the monitor name is named as the place reached.
                    if (alarmMessage.arriveTime > 0) {
                        time = DateUtil.toString(alarmMessage.arriveTime, "yyyy-MM-dd HH:mm:ss");
                        content = "到达[" + alarmMessage.monitorInfo.monitorName + "]附近";
                    }
                    TimelineItem arriveItem = new TimelineItem(time);
                    arriveItem.setContent(content);
                    mItems.add(arriveItem);
                }


                TimelineItem handleItem = new TimelineItem(alarmMessage.handleTime);

                StringBuilder builder = new StringBuilder();
                builder.append("警情解除，巡逻员：").append(alarmMessage.handleName);
                if (!TextUtils.isEmpty(alarmMessage.handleMobile)) {
                    builder.append(" ").append(alarmMessage.handleMobile);
                }
                builder.append("\n[结果] ").append(TextUtils.isEmpty(alarmMessage.getHandleResult()) ? "" : alarmMessage.getHandleResult());
                builder.append("\n[备注] ").append(TextUtils.isEmpty(alarmMessage.getHandleRemark()) ? "" : alarmMessage.getHandleRemark());
                handleItem.setContent(builder.toString());

                ArrayList<String> positionList = new ArrayList<>();
                // Pictures are stored as one semicolon-separated string: "a;b" gives two URLs, and
                // an empty string gives none.
                if (!TextUtils.isEmpty(alarmMessage.getPictures())) {
                    Collections.addAll(positionList, alarmMessage.getPictures().split(";"));
                }

                handleItem.setFrom(TimelineView.PICTURE_LOAD_FROM_URL)
                        .setUrlPictures(positionList);

                handleItem.setOnImageClickListener((view, positionData) -> {
                    startActivity(positionData, alarmMessage.monitorInfo.monitorName);
                });


                // Each rebuild of a finished alarm creates a new map view. The previous one is
                // destroyed first, so only the latest map receives the lifecycle calls forwarded
                // from onResume, onPause and onDestroy.
                BdMapViewV3 mapView = new BdMapViewV3(getContext());
                mapView.setMinimumHeight(200);
                mapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                handleItem.setItemView(mapView);
                if (bdMapViewV3 != null) {
                    bdMapViewV3.onDestroy();
                }
                bdMapViewV3 = mapView;

                mItems.add(handleItem);
            }
        }

        return mItems;
    }

    /**
     * positionData is a URL String or, otherwise, is cast to an int resource id. Both paths open
     * the same preview route with the given name.
     */
    public void startActivity(Object positionData, String name) {
        if (positionData instanceof String) {
            Bundle bundle1 = new Bundle();
            bundle1.putStringArray("string_array", new String[]{(String) positionData});
            bundle1.putString("name", name);
            startActivity("/base/activity/preview", bundle1, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("resId", (int) positionData);
            bundle.putString("name",  name);
            startActivity("/base/activity/preview", bundle, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("进度");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bdMapViewV3 != null) {
            bdMapViewV3.onDestroy();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Saved before the null check so that later handlers can clear the menu even when the
        // inflate below is skipped.
        mMenu = menu;

        if (mAlarmMessage == null) {
            return;
        }

        int handle = mAlarmMessage.handle;
        // The clearing menu is inflated for an unreceived alarm, or for a received one whose
        // handleName matches the current user. The check uses the argument copy's handle field.
        if (handle == AlarmMessage.ALARM_MESSAGE_UNRECEIVED || (handle == AlarmMessage.ALARM_MESSAGE_RECEIVED && mAlarmMessage.handleName.equals(Global.userInfo.getName()))) {
            menu.clear();
            inflater.inflate(R.menu.alarm_menu_handle, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is not inspected: any selection opens the clearing confirmation.
        showConfirm("警情解除", "警情解除后不可以再上传照片，确定要解除警情吗？", new OnConfirmListener() {
            @Override
            public void confirm(View dialog) {
                loading("警情解除中...", () -> {
                    // Builds a fresh message carrying only the monitor's center, id and name, plus
                    // the result text, with misinformation false. The reply is handled by the
                    // AlarmHandleResult subscription in init.
                    AlarmMessage message = new AlarmMessage();
                    message.pictures = "";
                    message.handleRemark = "";
                    message.handleResult = "警情解除";
                    message.monitorInfo = new MonitorInfo();
                    message.monitorInfo.center = mAlarmMessage.monitorInfo.center;
                    message.monitorInfo.id = mAlarmMessage.monitorid;
                    message.monitorInfo.monitorName = mAlarmMessage.monitorInfo.monitorName;
                    message.misinformation = false;
                    new HandleAlarmCommand(message).send();
                });
            }

            @Override
            public void cancel(View dialog) {

            }
        });
        return true;
    }
}
