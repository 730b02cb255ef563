/*
 * Shows and edits the zone settings of one alarm host. The fragment posts a fetch command by
 * serial number and renders the reply's entry and exit delays and zone list. Edits happen in place
 * on the loaded MonitorZone: single zones change through ZoneActivity and delays through
 * ItemSelectActivity. Saving posts the whole object back with a set command. Replies arrive as
 * RxBus events handled on the main thread. The isUpdate flag decides whether getMonitorZone
 * fetches or saves, and also picks the retry text, what cancel does, and whether a successful
 * reply moves on to ZoneMapActivity.
 */
package com.tortavex.yundun.monitor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.YunDunMonitorZoneBypassDisabledCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorZoneBypassEnabledCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorZoneDeleteCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorZoneGetCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorZoneSetCommandBuilder;
import com.tortavex.fxapi.command.YundunWireDetectorControlCommandBuilder;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorSingleZone;
import com.tortavex.fxapi.model.MonitorZone;
import com.tortavex.fxapi.result.YunDunMonitorZoneBypassResult;
import com.tortavex.fxapi.result.YunDunMonitorZoneResult;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.ItemSelectActivity;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.activity.ZoneActivity;
import com.tortavex.yundun.monitor.activity.ZoneMapActivity;
import com.tortavex.yundun.monitor.adapter.MonitorZoneAdapter;

import java.util.ArrayList;

public class ZoneFragment extends BaseFragment implements OnItemClickListener<MonitorSingleZone>,
        View.OnClickListener, MonitorZoneAdapter.OnZoneOptionClickListener {
    /**
     * Request code for ZoneActivity. It differs from TYPE_DELAY_IN and TYPE_DELAY_OUT, which are
     * also used as request codes, so onActivityResult can branch on requestCode alone.
     */
    private final int REQUEST_CODE = 100;
    /**
     * Delay labels indexed by picker position. Index i pairs with getDelayTime(i), and
     * getDelayPosition maps a stored value back to the same index.
     */
    public static final String[] DELAY_MODE = new String[]{"关闭", "10秒", "15秒", "30秒", "1分钟", "2分钟"};
    private TextView tvDelayOut, tvDelayIn;
    private MonitorZoneAdapter adapter;
    private String sn, monitorId;
    /**
     * When isUpdate is true, getMonitorZone posts a save instead of a fetch. When next is also
     * true, a successful reply continues to the zone map.
     */
    private boolean isUpdate, next;

    /**
     * Slot of the zone opened in ZoneActivity; -1 means none, and returned zone data is ignored
     * while it is -1.
     */
    private int currentZonePosition = -1;
    /**
     * Zone awaiting a bypass reply; a reply is applied only while this is positive.
     */
    private int currentZoneBypassId = -1;
    /**
     * Zone awaiting a delete event; handleZoneDelete compares the event's areaid with this value's
     * string form.
     */
    private int currentZoneDeleteId = -1;

    /**
     * Null until the first successful reply, and replaced by every later one. The delay pickers,
     * zone edits and save all read or write this object.
     */
    private MonitorZone monitorZone;
    private TextView tvTips;
    private int online;
    /**
     * Values of the "type" extra returned by ZoneActivity; a missing extra is read as an update.
     */
    public static final int TYPE_ZONE_UPDATE = 200;
    public static final int TYPE_ZONE_DELETE = 201;
    /**
     * Request codes for the delay picker; they also tell onActivityResult which delay changed.
     */
    public static final int TYPE_DELAY_IN = 106;
    public static final int TYPE_DELAY_OUT = 107;
    private int type;

    /**
     * The bundle keys here are read back in onCreate, which supplies defaults for any that are
     * absent.
     */
    public static ZoneFragment newInstance(String sn, String monitorId, int online, boolean next, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("monitorId", monitorId);
        bundle.putInt("online", online);
        bundle.putInt("type", type);
        bundle.putBoolean("next", next);
        ZoneFragment f = new ZoneFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            sn = b.getString("sn");
            online = b.getInt("online", 1);
            monitorId = b.getString("monitorId");
            next = b.getBoolean("next", false);
            type = b.getInt("type", 0);
        }
        // Subscribed in onCreate and observed on the main thread, because the handlers dismiss
        // dialogs and touch views and the adapter.
        addDisposable(RxBus.getInstance()
                .toObservable(YunDunMonitorZoneResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleMonitorZoneResult(result)));
        addDisposable(RxBus.getInstance()
                .toObservable(YunDunMonitorZoneBypassResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleMonitorZoneBypassResult));
        addDisposable(RxBus.getInstance()
                .toObservable(MonitorEvent.ZoneDelete.class)
                .observeOn(AppSchedulers.main())
                .subscribe(zoneDelete -> handleZoneDelete(zoneDelete)));
        // Lets the fragment add the refresh and save items built in onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monitor_fragment_zone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.monitor_zone_set));
        LinearRecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        adapter = new MonitorZoneAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setOnZoneOptionClickListener(this);
        recyclerView.setAdapter(adapter);
        tvDelayOut = view.findViewById(R.id.tv_delay_out);
        tvDelayIn = view.findViewById(R.id.tv_delay_in);
        view.findViewById(R.id.ll_delay_out).setOnClickListener(this);
        view.findViewById(R.id.ll_delay_in).setOnClickListener(this);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        tvTips = view.findViewById(R.id.tvTips);
        // Makes the first request after the view is created a fetch, not a save.
        isUpdate = false;
        getMonitorZone();
    }

    /**
     * Builds a set command carrying monitorZone when isUpdate is true, otherwise a get command
     * keyed by sn. It shows a loading dialog with a 10000 timeout that posts the command, and
     * hands the close callback to retryGetMonitorZone. The reply comes back later through
     * handleMonitorZoneResult.
     */
    private void getMonitorZone() {
        Command command;
        String text;
        if (isUpdate) {
            command = new YunDunMonitorZoneSetCommandBuilder()
                    .setMobile(Global.userInfo.getMobile())
                    .setUid(Global.userInfo.getUid())
                    .setMonitorZone(monitorZone)
                    .build();
            text = "更新防区资料";
        } else {
            command = new YunDunMonitorZoneGetCommandBuilder()
                    .setMobile(Global.userInfo.getMobile())
                    .setSn(sn)
                    .build();
            text = "加载中...";
        }
        // The lambda needs an effectively final copy, because command is assigned in two branches.
        final Command cmd = command;
        loading(text, 10000, () -> CommandPost.post(cmd), autoClose -> retryGetMonitorZone(autoClose));
    }

    private void retryGetMonitorZone(boolean autoClose) {
        Logger.d("StatusDialog", "autoclose:%s, isUpdate:%s", autoClose, isUpdate);
        // Only an automatic close offers a retry; any other close does nothing here.
        if (autoClose) {
            showRetryDialog("");
        }
    }

    /**
     * True only after a save was requested on a screen opened with next set.
     */
    private boolean canNext() {
        return isUpdate && next;
    }

    /**
     * This runs after every successful reply. A plain fetch stays on this screen; a save in next
     * mode opens the zone map with the same identifiers and finishes this activity.
     */
    private void goToNext() {
        if (canNext()) {
            Intent intent = new Intent(getContext(), ZoneMapActivity.class);
            intent.putExtra("monitorId", monitorId);
            intent.putExtra("online", online);
            intent.putExtra("sn", sn);
            intent.putExtra("next", true);
            intent.putExtra("type", type);
            startActivity(intent);
            if (getActivity() != null)
                getActivity().finish();
        }
    }

    /**
     * Handles fetch and save replies alike, because both arrive as YunDunMonitorZoneResult.
     */
    private void handleMonitorZoneResult(YunDunMonitorZoneResult result) {
        dismiss();
        if (result.ok) {
            resetViewData(result);
        } else {
            showRetryDialog(result.msg);
        }
    }

    /**
     * An empty message is replaced by a default matching isUpdate. Confirm repeats the same
     * request because isUpdate is unchanged. Cancel closes the screen only after a failed fetch; a
     * failed save leaves the screen and its edits in place.
     */
    private void showRetryDialog(String msg) {
        if (TextUtils.isEmpty(msg))
            msg = isUpdate ? "更新防区设置失败，是否重试？" : "获取主机防区资料失败,是否重新获取？";
        showConfirm("警告", msg, "是", "否", new OnConfirmListener() {
            @Override
            public void confirm(View confirmButton) {
                getMonitorZone();
            }

            @Override
            public void cancel(View cancelButton) {
                if (!isUpdate && getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    private void resetViewData(YunDunMonitorZoneResult result) {
        monitorZone = result.monitorZone;
        // Stamps the reply with this fragment's monitorId so that a later set command carries it.
        monitorZone.id = monitorId;
        // Stored delays are shown by bucketing. For example, 45 maps to position 3 and is shown as
        // DELAY_MODE[3].
        tvDelayOut.setText(getDelayText(monitorZone.outDelay));
        tvDelayIn.setText(getDelayText(monitorZone.inDelay));
        tvTips.setVisibility(View.GONE);

        // A null or empty zone list shows the pairing hint and clears the adapter.
        if (monitorZone.monitorSingleZones == null || monitorZone.monitorSingleZones.size() == 0) {
            adapter.setMonitorSingleZones(new ArrayList<>());
            tvTips.setText("还未有已对码设备，请先对码，然后点击右上角刷新");
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
            adapter.setMonitorSingleZones(monitorZone.monitorSingleZones);
        }
        // Called after the views are filled, so a save in next mode still renders before leaving.
        goToNext();
    }

    /**
     * dismiss runs for every reply, but the adapter changes only for the zone recorded in onBypass
     * and only when the reply's monitorId matches.
     */
    private void handleMonitorZoneBypassResult(YunDunMonitorZoneBypassResult result) {
        dismiss();
        if (currentZoneBypassId > 0 && result.monitorId.equals(monitorId)) {
            adapter.updateBypassByZoneId(currentZoneBypassId, result.bypass);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Zone results are ignored unless a zone was opened through onItemClick.
                if (currentZonePosition >= 0) {
                    int resultType = data.getIntExtra("type", TYPE_ZONE_UPDATE);
                    if (resultType == TYPE_ZONE_DELETE) {
                        // A delete result carries the area id as an int "zone" extra, and the
                        // adapter removes the row by that id.
                        int areaId = data.getIntExtra("zone", -1);
                        Logger.d("areaid " + areaId);
                        if (areaId > 0) {
                            adapter.removeSingleZoneByAreaId(areaId);
                            Logger.d(monitorZone.monitorSingleZones.size() + " size");
                            currentZonePosition = -1;
                        }
                    } else {
                        MonitorSingleZone monitorSingleZone = (MonitorSingleZone) data.getSerializableExtra("zone");
                        if (monitorSingleZone != null) {
                            // The unsaved-changes tip appears only when the returned zone differs
                            // by equals. The list and the adapter are updated either way.
                            if (!monitorZone.monitorSingleZones.get(currentZonePosition).equals(monitorSingleZone)) {
                                tvTips.setText("您修改了资料，尚未保存，请点击右上角按钮保存");
                                tvTips.setVisibility(View.VISIBLE);
                            }

                            // Writes into monitorZone's list so that the next save sends this
                            // edit.
                            monitorZone.monitorSingleZones.set(currentZonePosition, monitorSingleZone);
                            adapter.updateSingleZone(currentZonePosition, monitorSingleZone);
                        }
                    }
                }
            } else if (requestCode == TYPE_DELAY_IN || requestCode == TYPE_DELAY_OUT) {
                // The picker returns an index into DELAY_MODE, and out-of-range values are
                // ignored. For example, position 4 shows DELAY_MODE[4] and stores 60.
                int position = data.getIntExtra("position", -1);
                if (position >= 0 && position < DELAY_MODE.length) {
                    String res = DELAY_MODE[position];
                    if (requestCode == TYPE_DELAY_IN) {
                        tvDelayIn.setText(res);
                        monitorZone.inDelay = getDelayTime(position);
                    } else {
                        tvDelayOut.setText(res);
                        monitorZone.outDelay = getDelayTime(position);
                    }
                    // Only shows a tip; nothing is sent until a save.
                    tvTips.setText("您修改了资料，尚未保存，请点击右上角按钮保存");
                    tvTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Maps a picker index to a stored delay: 0, 10, 15, 30, 60 or 120. Indexes outside 0 to 5 give
     * 30, but onActivityResult range-checks before calling this.
     */
    private int getDelayTime(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 10;
            case 2:
                return 15;
            case 3:
                return 30;
            case 4:
                return 60;
            case 5:
                return 120;
        }
        return 30;
    }

    @Override
    public void onItemClick(View itemView, int position, MonitorSingleZone item) {
        // Remembered so that the edited zone returned later is written back to the same slot.
        currentZonePosition = position;
        Intent intent = new Intent(getContext(), ZoneActivity.class);
        intent.putExtra("zone", item);
        intent.putExtra("sn", sn);
        intent.putExtra("monitorId", monitorId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            // The submit button saves exactly as the save menu item does.
            isUpdate = true;
            getMonitorZone();
        } else if (id == R.id.ll_delay_out || id == R.id.ll_delay_in) {
            Intent intent = new Intent(getContext(), ItemSelectActivity.class);
            // The picker gets the labels and a preselected index derived from the stored delay.
            intent.putExtra("data", DELAY_MODE);
            int type;
            if (id == R.id.ll_delay_in) {
                intent.putExtra("title", getString(R.string.monitor_zone_delay_in));
                type = TYPE_DELAY_IN;
                intent.putExtra("position", getDelayPosition(true));
                startActivityForResult(intent, type);
            } else {
                intent.putExtra("title", getString(R.string.monitor_zone_delay_out));
                type = TYPE_DELAY_OUT;
                intent.putExtra("position", getDelayPosition(false));
                startActivityForResult(intent, type);
            }
        }
    }

    /**
     * Reads monitorZone, so a zone must already be loaded.
     */
    private int getDelayPosition(boolean delayIn) {
        int time = delayIn ? monitorZone.inDelay : monitorZone.outDelay;
        return getDelayPosition(time);
    }

    /**
     * Returns the largest option not above time. For example, 45 gives 3, 9 gives 0, a negative
     * value gives 0 and 500 gives 5. For the six values of getDelayTime, this returns their own
     * index.
     */
    private int getDelayPosition(int time) {
        if (time >= 120) {
            return 5;
        } else if (time >= 60) {
            return 4;
        } else if (time >= 30) {
            return 3;
        } else if (time >= 15) {
            return 2;
        } else if (time >= 10) {
            return 1;
        }
        return 0;
    }

    private String getDelayText(int delayTime) {
        int position = getDelayPosition(delayTime);
        return DELAY_MODE[position];
    }

    @Override
    public void onBypass(View view, int position, boolean byPass, int zoneId) {
        currentZoneBypassId = zoneId;
        showZoneBypassLoading(byPass);
    }

    private void showZoneBypassLoading(boolean byPass) {
        String loadingText = byPass ? "旁路恢复" : "防区旁路";
        // The close callback is null, so a timeout here offers no retry.
        loading(loadingText, 10000, () -> postBypassCommand(byPass), null);
    }

    @Override
    public void onDelete(View view, int position, int zoneId) {
        // A non-positive id is still stored, but no confirmation is shown.
        currentZoneDeleteId = zoneId;
        if (currentZoneDeleteId > 0) {
            showZoneDeleteConfirm();
        }
    }

    @Override
    public void onControl(View view, int position, int zoneId) {
        // Posted directly, with no loading dialog and no tracked id; this fragment handles no
        // reply for it.
        CommandPost.post(new YundunWireDetectorControlCommandBuilder()
                .setSn(sn)
                .setZoneId(zoneId)
                .build());
    }

    private void showZoneDeleteConfirm() {
        showConfirm("警告", "您正在进行删除防区操作，删除后需要重新对码，确定要这样做吗？", new OnConfirmListener() {
            @Override
            public void confirm(View confirmButton) {
                // The delete command reads currentZoneDeleteId when the loading dialog posts it,
                // not when the confirmation opens.
                loading("正在删除", 10000, () -> CommandPost.post(new YunDunMonitorZoneDeleteCommandBuilder()
                        .setAreaId(currentZoneDeleteId)
                        .setMobile(Global.userInfo.getMobile())
                        .setMonitorId(monitorId)
                        .setSn(sn)
                        .setUid(Global.userInfo.getUid())
                        .build()), null);
            }

            @Override
            public void cancel(View cancelButton) {

            }
        });
    }

    private void handleZoneDelete(MonitorEvent.ZoneDelete zoneDelete) {
        // Matches by host and by the string form of the pending id; for example, id 3 matches
        // areaid "3". Events for other zones are ignored without dismissing the dialog.
        if (zoneDelete.mid.equals(monitorId) && zoneDelete.areaid.equals("" + currentZoneDeleteId)) {
            if (currentZoneDeleteId > 0) {
                dismiss();
                adapter.removeSingleZoneByAreaId(currentZoneDeleteId);
                Logger.d(monitorZone.monitorSingleZones.size() + " size");
            }
        }
    }

    private void postBypassCommand(boolean bypass) {
        // The sn comes from monitorZone, not the sn argument. The disabled builder sets no mobile.
        Command command = bypass ? new YunDunMonitorZoneBypassDisabledCommandBuilder()
                .setAreaId(currentZoneBypassId)
                .setSn(monitorZone.sn)
                .setUid(Global.userInfo.getUid())
                .build() : new YunDunMonitorZoneBypassEnabledCommandBuilder()
                .setAreaId(currentZoneBypassId)
                .setMobile(Global.userInfo.getMobile())
                .setUid(Global.userInfo.getUid())
                .setSn(monitorZone.sn)
                .build();
        CommandPost.post(command);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first, so it ends up holding the base fragment's items plus refresh and
        // save.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.refresh_and_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Refresh fetches again, and the reply replaces monitorZone, so any unsaved edits are
        // discarded.
        if (i == R.id.refresh) {
            isUpdate = false;
            getMonitorZone();
        } else if (i == R.id.save) {
            isUpdate = true;
            getMonitorZone();
        }
        return super.onOptionsItemSelected(item);
    }
}
