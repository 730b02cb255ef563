/*
 * Loads a monitor's option set into a settings form, lets the user edit it and posts it back.
 * getMonitorOptions and submit post commands under a loading call. Every
 * YunDunMonitorOptionsResult that arrives on the RxBus goes to handleYunDunMonitorOptionsResult on
 * the main scheduler, which replaces the shared options object and redraws every control from it.
 * Widget listeners and the item-select and time-picker results then change fields of that same
 * object, and submit sends it whole. The options object is null until the first successful result,
 * so edits only make sense after a load.
 */
package com.tortavex.yundun.monitor.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.YunDunMonitorControlCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorOptionsGetCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorOptionsSetCommandBuilder;
import com.tortavex.fxapi.model.MonitorOptions;
import com.tortavex.fxapi.result.YunDunMonitorOptionsResult;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.ItemSelectActivity;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;

public class OptionsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set true by submit and false by getMonitorOptions; the result handler reads it to tell a
     * save from a load.
     */
    private boolean isUpdate = false;
    private SeekBar responseSeekBar, volumeSeekBar;
    private TextView tvResponse, tvVolume, tvLed, tvPgm1, tvPgm2, tvArming1;
    private TextView tvArming2, tvDisarming1, tvDisarming2, tvNetworkType, tvAppVersion, tvActiveTime;
    private Switch switchAcCheck, switchBatteryCheck, switchAlarmVoice, switchArming1, switchArming2;
    private Switch switchDisarming1, switchDisarming2, switchArmingTips, switchUpgrade;
    private EditText etPgm1Name, etPgm2Name;
    /**
     * The single model that every control reads and writes; replaced wholesale on each successful
     * result, so unsaved edits are lost on refresh.
     */
    private MonitorOptions options;
    /**
     * sn addresses the get and control commands; monitorId addresses the set command and is
     * forwarded when navigating after a save.
     */
    private String sn, monitorId;
    /**
     * When true, a successful save is followed by opening the operate screen.
     */
    private boolean next;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to choose which
     * field the returned position updates.
     */
    public static final int TYPE_LED_MODE = 100;
    public static final int TYPE_PGM_1 = 101;
    public static final int TYPE_PGM_2 = 102;

    /**
     * Labels indexed directly by options.ledOut, so their order must match the numeric modes the
     * monitor stores; an out-of-range value throws when displayed.
     */
    public static final String[] LED_MODE = new String[]{"撤防灭/布防灭/报警灭", "撤防慢闪/布防常亮/报警快闪", "撤防灭/布防常亮/报警快闪", "撤防灭/布防慢闪/报警快闪", "撤防常亮/布防常亮/报警快闪"};
    /**
     * Indexed by options.pgm1 and options.pgm2 in the same way, so the order is the mode code:
     * position 0 is code 0, and so on.
     */
    public static final String[] PGM_MODE = new String[]{"不输出", "报警输出 1 秒脉冲信号", "报警持续 5 分钟通电", "手动(命令)输出 1 秒脉冲", "手动(命令)持续 5 分钟通电", "布防输出 1 秒脉冲", "撤防输出 1 秒脉冲"};
    private int online;

    /**
     * Packs the four values into the arguments bundle under the keys onCreate reads back; next is
     * unboxed here, so a null Boolean throws.
     */
    public static OptionsFragment newInstance(String sn, String monitorId, Boolean next, int online) {
        Bundle args = new Bundle();

        args.putString("sn", sn);
        args.putString("monitorId", monitorId);
        args.putBoolean("next", next);
        args.putInt("online", online);
        OptionsFragment fragment = new OptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Without arguments the identifiers stay null; a missing "online" reads as 1 and a missing
        // "next" as false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("sn");
            monitorId = bundle.getString("monitorId");
            online = bundle.getInt("online", 1);
            next = bundle.getBoolean("next", false);
        }

        // The subscription is made once per fragment and handed to addDisposable, and results are
        // moved to the main scheduler because the handler touches views.
        addDisposable(RxBus.getInstance().toObservable(YunDunMonitorOptionsResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> handleYunDunMonitorOptionsResult(result)));

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monitor_fragment_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.monitor_option));

        tvResponse = view.findViewById(R.id.tvResponse);
        tvVolume  = view.findViewById(R.id.tvVolume);
        tvLed = view.findViewById(R.id.tvLed);
        tvPgm1 = view.findViewById(R.id.tvPgm1);
        tvPgm2 = view.findViewById(R.id.tvPgm2);
        etPgm1Name = view.findViewById(R.id.et_pgm_name_1);
        etPgm2Name = view.findViewById(R.id.et_pgm_name_2);

        responseSeekBar = view.findViewById(R.id.search_bar_response);
        // Tints both bars with the primary colour before any values are loaded.
        setSeekBarColor(responseSeekBar, ContextCompat.getColor(getContext(), R.color.primary));
        responseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar is zero-based while alarmResponse starts at 1: progress 0 stores 1,
                // progress 4 stores 5. The handler sets progress to alarmResponse - 1, so this
                // write-back gives the same value.
                options.alarmResponse = progress + 1;
                tvResponse.setText(StringUtils.format("%d", options.alarmResponse));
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the response bar, hornVoice keeps the zero-based progress as is, and only
                // the label adds one: hornVoice 0 shows "1".
                options.hornVoice = progress;
                tvVolume.setText(StringUtils.format("%d", options.hornVoice+1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        view.findViewById(R.id.ll_light).setOnClickListener(this);
        view.findViewById(R.id.ll_pgm_1).setOnClickListener(this);
        view.findViewById(R.id.ll_pgm_2).setOnClickListener(this);
        view.findViewById(R.id.btnReboot).setOnClickListener(this);
        view.findViewById(R.id.btnRecovery).setOnClickListener(this);

        switchAlarmVoice = view.findViewById(R.id.switch_alarm_voice);
        // A click listener, not a checked-change listener, so the setChecked calls made when a
        // result loads do not write back into options; only a user tap does.
        switchAlarmVoice.setOnClickListener(l -> {
                    options.alarmOut = switchAlarmVoice.isChecked() ?
                            1 : 0;
                }
        );

        switchAcCheck = view.findViewById(R.id.switch_ac_check);
        switchAcCheck.setOnClickListener(l -> {
            options.checkAc = switchAcCheck.isChecked() ?
                    1 : 0;
        });
        switchBatteryCheck = view.findViewById(R.id.switch_battery_check);
        switchBatteryCheck.setOnClickListener(l -> {
            options.checkBattary = switchBatteryCheck.isChecked() ?
                    1 : 0;
        });

        tvArming1 = view.findViewById(R.id.tvArming1);
        // Tapping a visible time label reopens the picker for that slot, whether or not the time
        // is edited.
        tvArming1.setOnClickListener(l -> {
            timeClick(ARMING_1);
        });
        tvArming2 = view.findViewById(R.id.tvArming2);
        tvArming2.setOnClickListener(l -> {
            timeClick(ARMING_2);
        });
        tvDisarming1 = view.findViewById(R.id.tvDisarming1);
        tvDisarming1.setOnClickListener(l -> {
            timeClick(DISARMING_1);
        });
        tvDisarming2 = view.findViewById(R.id.tvDisarming2);
        tvDisarming2.setOnClickListener(l -> {
            timeClick(DISARMING_2);
        });

        switchArming1 = view.findViewById(R.id.switch_arming_1);
        // The four schedule switches share switchTimeClick; the slot constants select which
        // switch, label and options fields are used.
        switchArming1.setOnClickListener(l -> {
            switchTimeClick(ARMING_1);
        });
        switchDisarming1 = view.findViewById(R.id.switch_disarming_1);
        switchDisarming1.setOnClickListener(l -> {
            switchTimeClick(DISARMING_1);
        });

        switchArming2 = view.findViewById(R.id.switch_arming_2);
        switchArming2.setOnClickListener(l -> {
            switchTimeClick(ARMING_2);
        });
        switchDisarming2 = view.findViewById(R.id.switch_disarming_2);
        switchDisarming2.setOnClickListener(l -> {
            switchTimeClick(DISARMING_2);
        });

        switchArmingTips = view.findViewById(R.id.switch_arming_tips);
        switchArmingTips.setOnClickListener(l -> {
            options.armingTips = switchArmingTips.isChecked() ?
                    1 : 0;
        });

        tvNetworkType = view.findViewById(R.id.tvNetworkType);
        tvAppVersion = view.findViewById(R.id.tvAppVersion);
        tvActiveTime = view.findViewById(R.id.tvActiveTime);

        switchUpgrade = view.findViewById(R.id.switch_upgrade);
        switchUpgrade.setOnClickListener(l -> {
            options.priority = switchUpgrade.isChecked() ?
                    1 : 0;
        });

        // The first fetch starts once all views and listeners exist, because the result handler
        // writes to them.
        getMonitorOptions();
    }

    /**
     * Handles both outcomes. On success it copies every option into its control. On failure it
     * offers a reload or leaves the screen.
     */
    private void handleYunDunMonitorOptionsResult(YunDunMonitorOptionsResult result) {

        // Runs before the branch, so the loading state ends for both success and failure.
        dismiss();
        if (result.ok) {

            options = result.monitorOptions;
            // Setting progress fires the listener, which writes the same value back. The text is
            // also set here, because setProgress with the current value does not notify and the
            // label would otherwise stay stale.
            responseSeekBar.setProgress(options.alarmResponse-1);
            tvResponse.setText(options.alarmResponse+"");

            // Zero-based progress and one-based label, matching the volume listener: hornVoice 2
            // gives progress 2 and label "3".
            volumeSeekBar.setProgress(options.hornVoice);
            tvVolume.setText(options.hornVoice+1+"");

            // ledOut, pgm1 and pgm2 index the label arrays directly, so a code the arrays do not
            // cover throws here.
            tvLed.setText(LED_MODE[options.ledOut]);

            tvPgm1.setText(PGM_MODE[options.pgm1]);
            tvPgm2.setText(PGM_MODE[options.pgm2]);

            etPgm1Name.setText(options.pgm1Name);
            etPgm2Name.setText(options.pgm2Name);

            switchAcCheck.setChecked(options.checkAc == 1);
            switchBatteryCheck.setChecked(options.checkBattary == 1);
            switchAlarmVoice.setChecked(options.alarmOut == 1);

            // Each schedule slot is shown in the same way: enabled means the switch is on and the
            // label is visible with the formatted time. Disabled hides the label and clears it,
            // and the stored time is kept for the next picker.
            if (options.arming1Enable == 1) {
                tvArming1.setVisibility(View.VISIBLE);
                switchArming1.setChecked(true);
                tvArming1.setText(getFormatTime(options.arming1Time));
            } else {
                tvArming1.setVisibility(View.INVISIBLE);
                switchArming1.setChecked(false);
                tvArming1.setText("");
            }

            if (options.arming2Enable == 1) {
                tvArming2.setVisibility(View.VISIBLE);
                switchArming2.setChecked(true);
                tvArming2.setText(getFormatTime(options.arming2Time));
            } else {
                tvArming2.setVisibility(View.INVISIBLE);
                switchArming2.setChecked(false);
                tvArming2.setText("");
            }

            if (options.disarming1Enable == 1) {
                tvDisarming1.setVisibility(View.VISIBLE);
                switchDisarming1.setChecked(true);
                tvDisarming1.setText(getFormatTime(options.disarming1Time));
            } else {
                tvDisarming1.setVisibility(View.INVISIBLE);
                switchDisarming1.setChecked(false);
                tvDisarming1.setText("");
            }

            if (options.disarming2Enable == 1) {
                tvDisarming2.setVisibility(View.VISIBLE);
                switchDisarming2.setChecked(true);
                tvDisarming2.setText(getFormatTime(options.disarming2Time));
            } else {
                tvDisarming2.setVisibility(View.INVISIBLE);
                switchDisarming2.setChecked(false);
                tvDisarming2.setText("");
            }

            switchArmingTips.setChecked(options.armingTips == 1);

            tvAppVersion.setText(options.appVersion);
            tvActiveTime.setText(options.activeTime);
            tvNetworkType.setText(options.networkType);

            switchUpgrade.setChecked(options.priority == 1);

            // isUpdate is set only by submit and cleared by each get, so the first load and a
            // refresh never navigate. A successful result after a save with next set opens the
            // operate screen.
            if (isUpdate && next) {
                Bundle bundle = new Bundle();
                bundle.putString("monitorId", monitorId);
                bundle.putBoolean("next", next);
                startActivity("/monitor/activity/operate", bundle, true);
            }

        } else {

            // Confirm reloads via getMonitorOptions; cancel finishes the host activity, so the
            // screen never stays up without loaded options.
            showConfirm("警告", result.msg, "刷新", "返回", new OnConfirmListener() {
                @Override
                public void confirm(View dialog) {
                    getMonitorOptions();
                }

                @Override
                public void cancel(View dialog) {
                    getActivity().finish();
                }
            });

        }

    }

    // Times are stored as "HHmm"; shown as "HH:mm"
    private String getFormatTime(String time) {
        // Takes the first two characters as hours and the rest as minutes, e.g. "0745" becomes
        // "07:45"; a string shorter than two characters throws.
        return time.substring(0, 2) + ":" + time.substring(2);
    }

    /**
     * Assumes the progress drawable is a LayerDrawable with at least three layers. Only layer
     * index 2 is recoloured with SRC, while the thumb uses SRC_ATOP; invalidate then redraws the
     * bar with the new filters.
     */
    public void setSeekBarColor(SeekBar seekBar, int color) {
        LayerDrawable drawable = (LayerDrawable) seekBar.getProgressDrawable();
        drawable.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        seekBar.invalidate();
    }

    private void submit() {


        // Set before posting so that the next result handled is treated as the save's outcome; any
        // later getMonitorOptions clears it again.
        isUpdate = true;

        // postSubmitCommand is the action run under the loading call with a 10 * 1000L limit;
        // retrySubmit receives the boolean the loading call reports.
        loading("正在保存", 10 * 1000L, () -> postSubmitCommand(),
                retry -> retrySubmit(retry));

    }

    private void retrySubmit(boolean retry) {

        // Only a true flag prompts; confirming calls submit again, which sets isUpdate and reposts
        // the full options, and cancelling leaves the edits in place unsaved.
        if (retry) {
            showConfirm("警告", "保存失败，是否重试？", new OnConfirmListener() {
                @Override
                public void confirm(View dialog) {

                    submit();

                }

                @Override
                public void cancel(View dialog) {

                }
            });
        }
    }

    private void postSubmitCommand() {

        // The PGM names have no listener, so they are copied from the text fields here, just
        // before each post, including every retry.
        options.pgm1Name = etPgm1Name.getText().toString();
        options.pgm2Name = etPgm2Name.getText().toString();

        // Sends the whole options object, so every field edited since the last load goes in one
        // command, keyed by monitorId and the current user's mobile and uid.
        CommandPost.post(new YunDunMonitorOptionsSetCommandBuilder()
                .setMobile(Global.userInfo.getMobile())
                .setUid(Global.userInfo.getUid())
                .setOptions(options)
                .setMonitorId(monitorId)
                .build());

    }

    /**
     * Slot selectors shared by timeClick, switchTimeClick, showTimePicker and its callbacks; any
     * value outside 1 to 4 matches no case and does nothing.
     */
    private final int ARMING_1 = 0x01;
    private final int ARMING_2 = 0x02;
    private final int DISARMING_1 = 0x03;
    private final int DISARMING_2 = 0x04;

    private void timeClick(int which) {
        showTimePicker(which);
    }

    /**
     * Turning a switch on only opens the picker; the enable flag becomes 1 later, when an accepted
     * time is chosen. Turning it off disables the slot at once.
     */
    private void switchTimeClick(int which) {

        switch (which) {
            case ARMING_1:
                if (switchArming1.isChecked()) {
                    timeClick(which);
                } else {
                    // The stored time is left as it is, so a later re-enable starts the picker
                    // from it.
                    tvArming1.setVisibility(View.INVISIBLE);
                    options.arming1Enable = 0;
                }
                break;
            case ARMING_2:
                if (switchArming2.isChecked()) {
                    timeClick(which);
                } else {
                    tvArming2.setVisibility(View.INVISIBLE);
                    options.arming2Enable = 0;
                }
                break;
            case DISARMING_1:
                if (switchDisarming1.isChecked()) {
                    timeClick(which);
                } else {
                    tvDisarming1.setVisibility(View.INVISIBLE);
                    options.disarming1Enable = 0;
                }
                break;
            case DISARMING_2:
                if (switchDisarming2.isChecked()) {
                    timeClick(which);
                } else {
                    tvDisarming2.setVisibility(View.INVISIBLE);
                    options.disarming2Enable = 0;
                }
                break;
        }
    }

    private void showTimePicker(final int which) {

        // Picks the stored "HHmm" string of the slot being edited, to seed the picker.
        String time = null;
        switch (which) {
            case ARMING_1:
                time = options.arming1Time;
                break;
            case ARMING_2:
                time = options.arming2Time;
                break;
            case DISARMING_1:
                time = options.disarming1Time;
                break;
            case DISARMING_2:
                time = options.disarming2Time;
        }

        // Defaults to 08:00 when the slot has no stored time.
        int mHour = 8;
        int mMinute = 0;

        boolean is24HourView = true;
        // Hours and minutes are parsed separately, so a bad part keeps its own default: "07xx"
        // gives 07:00, and "ab30" gives 08:30.
        if (!TextUtils.isEmpty(time)) {
            try {
                mHour = Integer.parseInt(time.substring(0, 2));
            } catch (Exception e) {

            }
            try {
                mMinute = Integer.parseInt(time.substring(2));
            } catch (Exception e) {

            }

        }

        // The set callback formats hour and minute with the string resources, builds a display
        // string, and checks for a clash before storing anything.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {

            String hour = String.format(getString(R.string.monitor_hour_and_second_format), hourOfDay);
            String second = String.format(getString(R.string.monitor_hour_and_second_format), minute);

            String time1 = String.format(getString(R.string.monitor_hour_and_second), hour, second);

            // The stored value is the two formatted parts joined without a separator. The
            // duplicate test compares strings, so it matches only when this text equals the form
            // the other slots hold.
            String value = hour + second;

            // A time already used by another enabled slot is rejected
            switch (which) {
                case ARMING_1:

                    // Only enabled slots count: a disabled slot holding the same time does not
                    // block the choice.
                    if (value.equals(options.arming2Time) && options.arming2Enable == 1
                            || value.equals(options.disarming1Time) && options.disarming1Enable == 1
                            || value.equals(options.disarming2Time) && options.disarming2Enable == 1) {

                        // On a clash the warning's callback switches this slot off and clears its
                        // enable flag, even if it was enabled before the picker opened.
                        showWarn(getString(R.string.monitor_option_same_time),
                                dialog -> {
                                    switchArming1.setChecked(false);
                                    tvArming1.setVisibility(View.INVISIBLE);
                                    options.arming1Enable = 0;
                                }
                        );

                    } else {
                        // An accepted time updates the label, time and enable flag together; the
                        // same pattern repeats for the other three slots.
                        tvArming1.setVisibility(View.VISIBLE);
                        tvArming1.setText(time1);
                        options.arming1Time = value;
                        options.arming1Enable = 1;
                    }

                    break;
                case ARMING_2:

                    if (value.equals(options.arming1Time) && options.arming1Enable == 1
                            || value.equals(options.disarming1Time) && options.disarming1Enable == 1
                            || value.equals(options.disarming2Time) && options.disarming2Enable == 1) {

                        showWarn(getString(R.string.monitor_option_same_time),
                                dialog -> {
                                    switchArming2.setChecked(false);
                                    tvArming2.setVisibility(View.INVISIBLE);
                                    options.arming2Enable = 0;
                                }
                        );

                    } else {
                        tvArming2.setVisibility(View.VISIBLE);
                        tvArming2.setText(time1);
                        options.arming2Time = value;
                        options.arming2Enable = 1;
                    }

                    break;
                case DISARMING_1:

                    if (value.equals(options.arming1Time) && options.arming1Enable == 1
                            || value.equals(options.arming2Time) && options.arming2Enable == 1
                            || value.equals(options.disarming2Time) && options.disarming2Enable == 1) {

                        showWarn(getString(R.string.monitor_option_same_time),
                                dialog -> {
                                    switchDisarming1.setChecked(false);
                                    tvDisarming1.setVisibility(View.INVISIBLE);
                                    options.disarming1Enable = 0;
                                }
                        );

                    } else {
                        tvDisarming1.setVisibility(View.VISIBLE);
                        tvDisarming1.setText(time1);
                        options.disarming1Time = value;
                        options.disarming1Enable = 1;
                    }

                    break;
                case DISARMING_2:

                    if (value.equals(options.arming1Time) && options.arming1Enable == 1
                            || value.equals(options.arming2Time) && options.arming2Enable == 1
                            || value.equals(options.disarming1Time) && options.disarming1Enable == 1) {

                        showWarn(getString(R.string.monitor_option_same_time),
                                dialog -> {
                                    switchDisarming2.setChecked(false);
                                    tvDisarming2.setVisibility(View.INVISIBLE);
                                    options.disarming2Enable = 0;
                                }
                        );

                    } else {
                        tvDisarming2.setVisibility(View.VISIBLE);
                        tvDisarming2.setText(time1);
                        options.disarming2Time = value;
                        options.disarming2Enable = 1;
                    }

                    break;
            }
        }, mHour, mMinute, is24HourView);
        // Cancelling restores the off state only for a slot that was never enabled, i.e. a switch
        // just turned on with no time chosen. An already enabled slot keeps its switch and time.
        timePickerDialog.setOnCancelListener(dialog -> {
            switch (which) {
                case ARMING_1:
                    // Checking the flag rather than the switch works because the flag only becomes
                    // 1 after a time is accepted.
                    if (options.arming1Enable == 0) {
                        switchArming1.setChecked(false);
                        tvArming1.setVisibility(View.INVISIBLE);
                    }
                    break;
                case ARMING_2:
                    if (options.arming2Enable == 0) {
                        switchArming2.setChecked(false);
                        tvArming2.setVisibility(View.INVISIBLE);
                    }
                    break;
                case DISARMING_1:
                    if (options.disarming1Enable == 0) {
                        switchDisarming1.setChecked(false);
                        tvDisarming1.setVisibility(View.INVISIBLE);
                    }
                    break;
                case DISARMING_2:
                    if (options.disarming2Enable == 0) {
                        switchDisarming2.setChecked(false);
                        tvDisarming2.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        });
        timePickerDialog.show();


    }

    private void getMonitorOptions() {

        // Cleared before every fetch, so a load or refresh never triggers the post-save
        // navigation.
        isUpdate = false;
        loading("获取主机设置", 10 * 1000L,
                () -> postMonitorOptionsGetCommand(),
                retry -> retryGetMonitorOptions(retry));

    }

    private void postMonitorOptionsGetCommand() {

        // The get command is keyed by sn, not by the monitorId the save uses.
        CommandPost.post(new YunDunMonitorOptionsGetCommandBuilder()
                .setMobile(Global.userInfo.getMobile())
                .setSn(sn)
                .build());

    }

    private void retryGetMonitorOptions(boolean retry) {

        if (retry) {

            // Unlike a failed save, declining a failed fetch finishes the activity, since there
            // are no options to edit.
            showConfirm("警告", "获取主机设置失败，是否重新获取？", "是", "否", new OnConfirmListener() {
                @Override
                public void confirm(View dialog) {
                    getMonitorOptions();
                }

                @Override
                public void cancel(View dialog) {
                    getActivity().finish();
                }
            });

        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // One intent for the three item-select rows, each sent with the current position, the
        // label array and a title. The reboot and recovery buttons ignore it.
        Intent intent = new Intent(getContext(), ItemSelectActivity.class);

        if (id == R.id.ll_light) {
            intent.putExtra("position", options.ledOut);
            intent.putExtra("data", LED_MODE);
            intent.putExtra("title", getString(R.string.monitor_led_mode));
            startActivityForResult(intent, TYPE_LED_MODE);
        } else if (id == R.id.ll_pgm_1) {
            intent.putExtra("position", options.pgm1);
            intent.putExtra("data", PGM_MODE);
            intent.putExtra("title", getString(R.string.monitor_pgm_1));
            startActivityForResult(intent, TYPE_PGM_1);
        } else if (id == R.id.ll_pgm_2) {
            intent.putExtra("position", options.pgm2);
            intent.putExtra("data", PGM_MODE);
            intent.putExtra("title", getString(R.string.monitor_pgm_2));
            startActivityForResult(intent, TYPE_PGM_2);
        } else if(id == R.id.btnReboot) {
            // Both advanced actions share advancedOption, differing only in the message and the
            // action code, 1 for btnReboot and 2 for btnRecovery.
            advancedOption("你正在进行主机重启操作，是否继续？", 1);
        } else if(id == R.id.btnRecovery) {
            advancedOption("您正在进行主机恢复出厂操作，请谨慎操行，是否继续？", 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // A missing position reads as 0. The returned index is stored as the mode code and
            // used directly as the label index.
            int value = data.getIntExtra("position", 0);
            if (requestCode == TYPE_LED_MODE) {
                options.ledOut = value;
                tvLed.setText(LED_MODE[options.ledOut]);
            } else if (requestCode == TYPE_PGM_1) {
                options.pgm1 = value;
                tvPgm1.setText(PGM_MODE[options.pgm1]);
            } else if (requestCode == TYPE_PGM_2) {
                options.pgm2 = value;
                tvPgm2.setText(PGM_MODE[options.pgm2]);
            }

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps any items already in the menu from staying next to the refresh and
        // save items.
        menu.clear();
        inflater.inflate(R.menu.refresh_and_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.refresh) {
            getMonitorOptions();
        } else if(id == R.id.save) {
            submit();
        }


        // The super result is returned even for refresh and save, which this method handles
        // itself.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is sent until the user confirms; cancel does nothing.
     */
    private void advancedOption(String message, int action) {
        showConfirm("高级操作", message, new OnConfirmListener() {
            @Override
            public void confirm(View dialog) {
                postMonitorControl(action);
            }

            @Override
            public void cancel(View dialog) {

            }
        });
    }

    private void postMonitorControl(int action) {

        try {

            // The control command is keyed by sn and always carries action value 0 along with the
            // chosen action code.
            CommandPost.post(new YunDunMonitorControlCommandBuilder()
                    .setAction(action)
                    .setMobile(Global.userInfo.getMobile())
                    .setActionValue(0)
                    .setSn(sn)
                    .build());
            // Finishing comes after the post inside the try, so if building or posting throws, the
            // error is only logged and the screen stays open.
            getActivity().finish();
        } catch (Exception e) {
            Logger.e(e);
        }

    }

}
