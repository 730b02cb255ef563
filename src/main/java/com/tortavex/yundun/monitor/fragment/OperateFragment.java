/*
 * Shows one monitor's online state, signal strength and arm/disarm state, and lets a customer arm,
 * disarm or fire its PGM outputs. The static factories pack the monitor details into arguments,
 * and onCreate reads them back and subscribes to RxBus for operate results, arming events and
 * status results. onViewCreated sets up the controls and, for type 1 only, posts a status query
 * behind a 10-second loading dialog. Button handlers build and post commands, and the replies come
 * back through those subscriptions to update the views. The button views exist only after
 * onViewCreated has taken the type-1 branch.
 */
package com.tortavex.yundun.monitor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.KonlanOperateCommandBuilder;
import com.tortavex.fxapi.command.LionKingOperateCommandBuilder;
import com.tortavex.fxapi.command.MonitorStatusCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorControlCommandBuilder;
import com.tortavex.fxapi.command.YunDunMonitorOperateCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorOperateResult;
import com.tortavex.fxapi.result.MonitorStatusResult;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.monitor.R;

public class OperateFragment extends BaseFragment {

    /**
     * Argument key shared by both newInstance overloads and onCreate, so the write side and the
     * read side use the same key.
     */
    private final static String ARG_WAIT_RESULT = "wait_result";

    private String mMonitorId;
    private String mMonitorName;
    /**
     * Read from the "type" argument, and only the value 1 shows the operating controls; any other
     * value shows the tips panel instead.
     */
    private int mMonitorType;
    /**
     * Serial number passed to the command builders for mType 1 and 2 and to the PGM control
     * command; it stays null when the short factory overload is used.
     */
    private String sn;

    /**
     * When true, an accepted operate command only changes the loading text, and the final success
     * message waits for a matching ArmingAndDisarming event.
     */
    private boolean waitResult = false;

    /**
     * Mirrors the notify switch and goes into the operate command as the notice flag (mType 0) or
     * the send flag 1/0 (mType 1).
     */
    private boolean mNotify = false;

    TextView btnArming;
    TextView btnDisarming;

    TextView btnPgm1;
    TextView btnPgm2;

    View pgmContainer;

    ImageView ivSignal;
    TextView tvOnlineStatus;
    /**
     * Read from "monitor_type" and defaults to 0. It picks the command builder in operate (0, 1 or
     * 2), shows the PGM row only when it is 1, and locks the notify switch when it is 2.
     */
    private int mType;

    /**
     * Stores neither "sn" nor "monitor_type", so onCreate leaves sn null and mType 0, and operate
     * then uses the LionKing builder.
     */
    public static OperateFragment newInstance(String monitorId,
                                              String monitorName,
                                              int type,
                                              boolean waitResult) {
        OperateFragment fragment = new OperateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("monitorId", monitorId);
        bundle.putString("monitorName", monitorName);
        bundle.putInt("type", type);
        bundle.putBoolean(ARG_WAIT_RESULT, waitResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OperateFragment newInstance(String monitorId,
                                              String monitorName,
                                              int type,
                                              boolean waitResult,
                                              int monitorType,
                                              String sn) {
        OperateFragment fragment = new OperateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("monitorId", monitorId);
        bundle.putString("monitorName", monitorName);
        bundle.putInt("type", type);
        bundle.putBoolean(ARG_WAIT_RESULT, waitResult);
        bundle.putString("sn", sn);
        bundle.putInt("monitor_type", monitorType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads the monitor from MonitorDB and maps info.type to "type" and info.fxType to
     * "monitor_type". It sets waitResult to whether the user is a customer, and non-customers are
     * stopped in operate anyway.
     */
    public static OperateFragment newInstance(String monitorId) {
        MonitorInfo info = MonitorDB.getMonitorById(monitorId);
        boolean showStatus = Global.userInfo.isCustomer();
        return newInstance(monitorId, info.monitorName, info.type, showStatus, info.fxType, info.sn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMonitorId = args.getString("monitorId");
            mMonitorName = args.getString("monitorName");
            mMonitorType = args.getInt("type", 0);
            waitResult = args.getBoolean(ARG_WAIT_RESULT, false);
            sn = args.getString("sn");
            mType = args.getInt("monitor_type", 0);
        }

        // Not filtered by monitor id, so any MonitorOperateResult posted on the bus updates this
        // screen.
        addDisposable(RxBus.getInstance().toObservable(MonitorOperateResult.class).subscribe(mor -> {
            if (mor.ok) {
                if (waitResult) {
                    updateLoadingMessage(getString(R.string.monitor_operate_success_wait_result));
                } else {
                    showSuccess(getString(R.string.monitor_operate_success));
                }
            } else {
                showError(getString(R.string.monitor_operate_failure));
            }
        }));

        // Registered only when waitResult is set, because only then is the device's own event what
        // confirms the operation.
        if (waitResult) {
            addDisposable(RxBus.getInstance().toObservable(MonitorEvent.ArmingAndDisarming.class)
                    .filter(ad -> ad.mid.equals(mMonitorId))
                    .observeOn(AppSchedulers.main())
                    .subscribe(arming -> {

                        // A state of "1" shows the arming message and any other state the
                        // disarming one. Once the message has been shown, the state is parsed as
                        // an int to restyle the buttons.
                        showSuccess(getString(arming.state.equals("1") ?
                                R.string.monitor_arming_success :
                                R.string.monitor_disarming_success), state -> {
                            updateOperateButtonBackground(Integer.parseInt(arming.state));
                        });

                    }));
        }

        // Keeps only results whose id matches this monitor, then closes the loading dialog opened
        // for the status query.
        addDisposable(RxBus.getInstance().toObservable(MonitorStatusResult.class)
                .filter(msr -> mMonitorId.equals(msr.id))
                .observeOn(AppSchedulers.main())
                .subscribe(msr -> {
                    dismiss();

                    if (msr.ok) {
                        updateOnlineStatus(msr.online);
                        updateSignal(msr.signal);
                        updateOperateButtonBackground(msr.status);

                        // A blank PGM name from the device falls back to the label "PGM1" or
                        // "PGM2".
                        final String pgm1 = TextUtils.isEmpty(msr.pgm1) ? "PGM1" : msr.pgm1;
                        btnPgm1.setText(pgm1);
                        final String pgm2 = TextUtils.isEmpty(msr.pgm2) ? "PGM2" : msr.pgm2;
                        btnPgm2.setText(pgm2);
                    } else {
                        // When the query fails, the status text is set to a fixed string and the
                        // signal icon to zero bars.
                        tvOnlineStatus.setText("未知");
                        ivSignal.setImageResource(R.drawable.monitor_signal_0);
                    }

                }));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.monitor_fragment_operate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.monitor_operate));

        View mainContainer = view.findViewById(R.id.main_container);
        View tipsContainer = view.findViewById(R.id.tips_container);
        pgmContainer = view.findViewById(R.id.pgm_container);

        ivSignal = view.findViewById(R.id.ivSignal);
        tvOnlineStatus = view.findViewById(R.id.tvOnlineStatus);


        // Only type 1 gets the controls and the status query.
        if (mMonitorType == 1) {
            tipsContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);

            Switch operateNotify = view.findViewById(R.id.switch_operate_notify);
            if (mType == 2) {
                operateNotify.setChecked(true);
                operateNotify.setEnabled(false);
            }
            // The PGM row is visible only for mType 1, which is also the only type whose operate
            // command carries sn alongside the PGM control.
            if (mType != 1) {
                pgmContainer.setVisibility(View.GONE);
            } else {
                pgmContainer.setVisibility(View.VISIBLE);
            }
            operateNotify.setOnCheckedChangeListener((buttonView, isChecked) -> mNotify = isChecked);

            btnArming = view.findViewById(R.id.btn_arming);
            btnArming.setOnClickListener(v -> arming());

            btnDisarming = view.findViewById(R.id.btn_disarming);
            btnDisarming.setOnClickListener(v -> disarming());

            btnPgm1 = view.findViewById(R.id.btn_pgm_1);
            btnPgm2 = view.findViewById(R.id.btn_pgm_2);

            //PGM1对应1,PGM2对应3
            btnPgm1.setOnClickListener(v -> advancedOption(1));
            btnPgm2.setOnClickListener(v -> advancedOption(3));


            // Built once and posted by the loading callback, which gives it a 10-second timeout.
            final Command command = new MonitorStatusCommandBuilder()
                    .setId(mMonitorId)
                    .build();
            loading(getString(R.string.monitor_query_status), 10 * 1000L, () -> {
                CommandPost.post(command);
            }, null);


        } else {
            tipsContainer.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only 1 counts as online; 0, negative or any other value shows offline in the warning colour.
     */
    private void updateOnlineStatus(int online) {
        if (online == 1) {
            tvOnlineStatus.setText(getString(R.string.monitor_online));
            tvOnlineStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.success));
        } else {
            tvOnlineStatus.setText(getString(R.string.monitor_offline));
            tvOnlineStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.warning));
        }
    }

    /**
     * Maps the signal value to five icons with strict thresholds. For example, 31 gives 4 bars, 30
     * or 25 gives 3, 15 gives 2, 5 gives 1, and 0 or a negative value gives 0.
     */
    private void updateSignal(int signal) {
        if (signal > 30) {
            ivSignal.setImageResource(R.drawable.monitor_signal_4);
        } else if (signal > 20) {
            ivSignal.setImageResource(R.drawable.monitor_signal_3);
        } else if (signal > 10) {
            ivSignal.setImageResource(R.drawable.monitor_signal_2);
        } else {
            if (signal > 0) {
                ivSignal.setImageResource(R.drawable.monitor_signal_1);
            } else {
                ivSignal.setImageResource(R.drawable.monitor_signal_0);
            }
        }
    }


    /**
     * Status 1 highlights the arming button; any other value highlights disarming. Called both
     * from the status query result and from arming events.
     */
    private void updateOperateButtonBackground(int status) {
        if (status == 1) {
            btnArming.setBackgroundResource(R.drawable.bg_circle_dash_selected);
            btnArming.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            btnDisarming.setBackgroundResource(R.drawable.bg_circle_dash_normal);
            btnDisarming.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
        } else {
            btnArming.setBackgroundResource(R.drawable.bg_circle_dash_normal);
            btnArming.setTextColor(ContextCompat.getColor(getContext(), R.color.primary));
            btnDisarming.setBackgroundResource(R.drawable.bg_circle_dash_selected);
            btnDisarming.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    private void arming() {
        operate(true);
    }

    private void disarming() {
        operate(false);
    }

    /**
     * Non-customers get an alert and nothing is posted. An mType other than 0, 1 or 2 leaves
     * command null, so neither a loading dialog nor a post happens. The arming flag is sent as 1
     * and disarming as 0 in each builder.
     */
    private void operate(boolean arming) {
        Command command = null;

        if (!Global.userInfo.isCustomer()) {
            showAlert("警告", "权限不足,无法操作", "知道了", null);
        } else {
            if (mType == 0) {
                command = new LionKingOperateCommandBuilder()
                        .setMobile(Global.userInfo.getMobile())
                        .setMonitorId(mMonitorId)
                        .setMonitorName(mMonitorName)
                        .setNotice(mNotify)
                        .setUid(Global.userInfo.getUid())
                        .setType(arming ? 1 : 0)
                        .build();
            } else if (mType == 1) {
                command = new YunDunMonitorOperateCommandBuilder()
                        .setMobile(Global.userInfo.getMobile())
                        .setSend(mNotify ? 1 : 0)
                        .setUid(Global.userInfo.getUid())
                        .setState(arming ? 1 : 0)
                        .setMonitorId(mMonitorId)
                        .setSn(sn)
                        .build();
            } else if (mType == 2) {
                command = new KonlanOperateCommandBuilder()
                        .setMobile(Global.userInfo.getMobile())
                        .setMonitorId(mMonitorId)
                        .setState(arming ? 1 : 0)
                        .setUid(Global.userInfo.getUid())
                        .setSn(sn)
                        .build();
            }
            if (command != null) {
                // Copied into a final local because the lambda passed to loading can capture only
                // effectively final variables.
                final Command finalCommand = command;
                loading(getLoadingString(arming), 10 * 1000L, () -> CommandPost.post(finalCommand), null);
            }
        }
    }

    private String getLoadingString(boolean arming) {
        return getString(arming ? R.string.monitor_load_arming : R.string.monitor_load_disarming);
    }

    /**
     * Asks for confirmation before releasing a PGM device; only confirm posts the command, and
     * cancel does nothing.
     */
    private void advancedOption(final int actionValue) {
        showConfirm("PGM释放", "您正在进行释放PGM设备操作，比如释放催泪瓦斯，确定要这样做吗", new OnConfirmListener() {
            @Override
            public void confirm(View view) {
                postMonitorControl(actionValue);
            }

            @Override
            public void cancel(View view) {

            }
        });
    }

    /**
     * Sends control action 4 with actionValue 1 or 3 from the PGM buttons. No loading dialog is
     * shown, and any exception from building or posting is only logged, so the screen gives no
     * feedback.
     */
    private void postMonitorControl(int actionValue) {
        try {
            CommandPost.post(new YunDunMonitorControlCommandBuilder()
                    .setAction(4)
                    .setMobile(Global.userInfo.getMobile())
                    .setActionValue(actionValue)
                    .setSn(sn)
                    .build());
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
