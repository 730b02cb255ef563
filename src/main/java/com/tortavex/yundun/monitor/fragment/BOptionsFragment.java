/*
 * Lets the user view and edit the options of one monitor host and save them back. onCreate
 * registers the YunDunMonitorOptionsResult subscription, then onViewCreated wires the widgets and
 * requests the current options. The result handler stores the returned MonitorOptions and copies
 * it into the seek bars, switches and text views. Widget listeners write user changes straight
 * into that same object, and the save menu item posts it as a set command. isUpdate marks whether
 * the last request was a save, so a later successful result can open the operate screen when next
 * is true.
 */
package com.tortavex.yundun.monitor.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.YunDunMonitorOptionsGetCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorOptionsSetCommandBuilder;
import com.tortavex.fxapi.model.MonitorOptions;
import com.tortavex.fxapi.result.YunDunMonitorOptionsResult;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;

public class BOptionsFragment extends BaseFragment implements View.OnClickListener {

    private SeekBar responseSeekBar;
    private SeekBar volumeSeekBar;
    private Switch switchAlarmVoice;
    private Switch switchAcCheck;
    private Switch switchBatteryCheck;
    private Switch switchUpgrade;
    private MonitorOptions options;
    private String sn;
    private String monitorId;
    private int online;
    private boolean next;
    private boolean isUpdate = false;
    private TextView tvLed;
    private TextView tvResponse;
    private TextView tvVolume;
    private TextView tvAppVersion;
    private TextView tvActiveTime;
    private TextView tvNetworkType;

    /**
     * Packs the arguments that onCreate reads back. next decides whether a successful result after
     * a save moves on to the operate screen.
     */
    public static BOptionsFragment newInstance(String sn, String monitorId, Boolean next, int online) {
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("monitorId", monitorId);
        bundle.putBoolean("next", next);
        bundle.putInt("online", online);
        BOptionsFragment fragment = new BOptionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("sn");
            monitorId = bundle.getString("monitorId");
            // online defaults to 1 and next to false when the arguments lack them.
            online = bundle.getInt("online", 1);
            next = bundle.getBoolean("next", false);
        }
        // Results arrive through RxBus and are observed on the main thread so the handler can
        // touch views. The subscription is registered before getMonitorOptions posts the first
        // request.
        addDisposable(
                RxBus.getInstance().toObservable(YunDunMonitorOptionsResult.class)
                        .observeOn(AppSchedulers.main())
                        .subscribe(entity -> handleYunDunMonitorOptionsResult(entity))

        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monitor_fragment_options_b, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.monitor_option));

        tvResponse = view.findViewById(R.id.tvResponse);
        tvVolume = view.findViewById(R.id.tvVolume);
        tvLed = view.findViewById(R.id.tvLed);

        responseSeekBar = view.findViewById(R.id.search_bar_response);
        setSeekBarColor(responseSeekBar, ContextCompat.getColor(getContext(), R.color.primary));
        responseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress maps to alarmResponse plus one; for example, progress 4 stores and
                // shows 5. Nothing is written before options has been loaded.
                if (options != null) {
                    options.alarmResponse = i + 1;
                    tvResponse.setText(StringUtils.format("%d", options.alarmResponse));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeSeekBar = view.findViewById(R.id.search_bar_volume);
        setSeekBarColor(volumeSeekBar, ContextCompat.getColor(getContext(), R.color.primary));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // hornVoice keeps the raw progress but the label shows it plus one, so progress 0
                // is stored as 0 and shown as 1.
                if (options != null) {
                    options.hornVoice = i;
                    tvVolume.setText(StringUtils.format("%d", options.hornVoice + 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        switchAlarmVoice = view.findViewById(R.id.switch_alarm_voice);
        // These are click listeners, not checked-change listeners, so the setChecked calls in the
        // result handler do not fire them. Only user taps change options, writing 1 for on and 0
        // for off.
        switchAlarmVoice.setOnClickListener(view1 -> {
            if (options != null) {
                options.alarmOut = switchAlarmVoice.isChecked() ? 1 : 0;
            }
        });

        switchAcCheck = view.findViewById(R.id.switch_ac_check);
        switchAcCheck.setOnClickListener(view1 -> {
            if (options != null) {
                options.checkAc = switchAcCheck.isChecked() ? 1 : 0;
            }
        });

        switchBatteryCheck = view.findViewById(R.id.switch_battery_check);
        switchBatteryCheck.setOnClickListener(view1 -> {
            if (options != null) {
                options.checkBattary = switchBatteryCheck.isChecked() ? 1 : 0;
            }
        });

        tvNetworkType = view.findViewById(R.id.tvNetworkType);
        tvAppVersion = view.findViewById(R.id.tvAppVersion);
        tvActiveTime = view.findViewById(R.id.tvActiveTime);

        switchUpgrade = view.findViewById(R.id.switch_upgrade);
        switchUpgrade.setOnClickListener(view1 -> {
            if (options != null) {
                options.priority = switchUpgrade.isChecked() ? 1 : 0;
            }
        });

        // The first fetch starts only after every widget is found, because the result handler
        // writes to all of them.
        getMonitorOptions();
    }

    @Override
    public void onClick(View view) {

    }

    private void handleYunDunMonitorOptionsResult(YunDunMonitorOptionsResult result) {
        dismiss();
        if (result.ok) {
            // options is assigned before setProgress, so seek bar listeners triggered by
            // setProgress pass their null check and write back the same values. The minus one here
            // undoes their plus one; for example, alarmResponse 5 sets progress 4.
            options = result.monitorOptions;
            responseSeekBar.setProgress(options.alarmResponse - 1);
            tvResponse.setText(options.alarmResponse + "");
            volumeSeekBar.setProgress(options.hornVoice);
            tvVolume.setText((options.hornVoice + 1) + "");
            switchAcCheck.setChecked(options.checkAc == 1);
            switchBatteryCheck.setChecked(options.checkBattary == 1);
            switchAlarmVoice.setChecked(options.alarmOut == 1);
            tvAppVersion.setText(options.appVersion);
            tvActiveTime.setText(options.activeTime);
            tvNetworkType.setText(options.networkType);
            switchUpgrade.setChecked(options.priority == 1);
            // isUpdate is true only when the last request came from submit, so a plain fetch never
            // navigates. With next also true, the operate screen opens for monitorId.
            if (isUpdate && next) {
                startActivityWithString("/monitor/activity/operate", "monitorId", monitorId, true);
            }
        } else {
            // On failure the dialog shows result.msg; confirming fetches again, and cancelling
            // finishes the activity.
            showConfirm("警告", result.msg, "刷新", "返回", new OnConfirmListener() {
                @Override
                public void confirm(View view) {
                    getMonitorOptions();
                }

                @Override
                public void cancel(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Expects the progress drawable to be a LayerDrawable with at least three layers. Layer 2 is
     * tinted with SRC, which replaces its pixels. The thumb uses SRC_ATOP, which recolors only its
     * opaque pixels and keeps its shape.
     */
    public void setSeekBarColor(SeekBar seekBar, int colorPrimary) {
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable(); //获取seekBar的进度为一个Drawable
        Drawable drawable = layerDrawable.getDrawable(2);
        drawable.setColorFilter(colorPrimary, PorterDuff.Mode.SRC);

        Drawable thumbDrawable = seekBar.getThumb();
        thumbDrawable.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
        seekBar.invalidate();
    }

    /**
     * Sets isUpdate before posting so the next result counts as the answer to a save;
     * postSubmitCommand and retrySubmit are both handed to loading.
     */
    private void submit() {
        isUpdate = true;
        loading("正在保存", 10000L, () -> postSubmitCommand(), b -> retrySubmit(b));
    }

    /**
     * Only a true flag opens the prompt. Confirming calls submit again; cancelling does nothing,
     * so the edited options stay on screen.
     */
    private void retrySubmit(boolean retry) {
        if (retry) {
            showConfirm("警告", "保存失败，是否重试？", new OnConfirmListener() {
                @Override
                public void confirm(View view) {
                    submit();
                }

                @Override
                public void cancel(View view) {

                }
            });
        }
    }

    /**
     * Sends the same options object the widgets have been editing, with the mobile and uid from
     * Global.userInfo. The set command is addressed by monitorId, while the fetch uses sn.
     */
    private void postSubmitCommand() {
        CommandPost.post(new YunDunMonitorOptionsSetCommandBuilder()
                .setMobile(Global.userInfo.getMobile())
                .setUid(Global.userInfo.getUid())
                .setOptions(options)
                .setMonitorId(monitorId)
                .build());
    }

    /**
     * Clearing isUpdate keeps a fetched result from triggering the navigation that follows a save.
     */
    private void getMonitorOptions() {
        isUpdate = false;
        loading("获取主机设置", 10000L, () -> postMonitorOptionsGetCommand(), b -> retryGetMonitorOptions(b));
    }

    private void postMonitorOptionsGetCommand() {
        CommandPost.post(new YunDunMonitorOptionsGetCommandBuilder()
                .setMobile(Global.userInfo.getMobile())
                .setSn(sn)
                .build());
    }

    /**
     * Unlike a failed save, declining to fetch again here finishes the activity.
     */
    private void retryGetMonitorOptions(boolean retry) {
        if (retry) {
            showConfirm("警告",
                    "获取主机设置失败，是否重新获取？",
                    "是", "否", new OnConfirmListener() {
                        @Override
                        public void confirm(View view) {
                            getMonitorOptions();
                        }

                        @Override
                        public void cancel(View view) {
                            getActivity().finish();
                        }
                    });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu so only the refresh and save items show.
        menu.clear();
        inflater.inflate(R.menu.refresh_and_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each action starts a new request with its own loading call, and the item is still passed
        // on to super.
        if (itemId == R.id.refresh) {
            getMonitorOptions();
        } else if (itemId == R.id.save) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }
}
