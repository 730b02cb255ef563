/*
 * Screen that binds a camera to a monitor and a channel list, then posts an update command. The
 * camera is identified by the serial and verification code in a CameraCheckResult extra. initData
 * reads that result, loads a stored camera and its monitor from the local databases when the check
 * was ok, and subscribes to CameraUpdateResult on the RxBus. initView relies on those fields,
 * fills the views and wires the channel adapter's callbacks for scanning a URL, playing video and
 * toggling live streaming. The submit reply arrives through the bus subscription, whose handlers
 * close the loading dialog.
 */
package com.tortavex.yundun.engineering.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.component.ys.CameraChannel;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CameraUpdateCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.db.CameraDB;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.Camera;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.CameraCheckResult;
import com.tortavex.fxapi.result.CameraUpdateResult;
import com.tortavex.fxapi.webapi.YsApi;
import com.tortavex.fxapi.webapi.ys.VideoLiveAddress;
import com.tortavex.widget.LinearRecyclerView;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.adapter.CameraChannelAdapter;
import com.videogo.exception.BaseException;

import java.util.ArrayList;

/**
 * 添加摄像机
 *
 */

@Route(path = "/engineering/activity/CameraAddActivity")
public class CameraAddActivity extends BaseActivity {

    private TextView tvSn;
    private TextView tvCode;
    private TextView tvHelp;
    private LinearRecyclerView channelRecycler;
    private TextView tvMonitor;
    private Button btnSubmit;
    private TextView tvTips;
    /**
     * Stored camera for the checked serial; null unless the check was ok and the local database
     * holds a record for it.
     */
    private Camera camera;
    private CameraCheckResult cameraCheckResult;
    /**
     * Monitor the camera is bound to: seeded from the stored camera, replaced by the monitor
     * picker result and sent with the submit command. When non-empty after success, it selects
     * navigation to monitor management.
     */
    private String monitorId;
    private MonitorInfo monitorInfo;
    private CameraChannelAdapter channelAdapter;
    /**
     * Adapter row waiting for a scanned URL or a live toggle result; -1 means no row is pending.
     */
    private int currentPosition = -1;

    /**
     * Request codes that tell the monitor picker result apart from the scan result in
     * onActivityResult; REQUEST_CODE_WX is also passed to the scan screen as its type extra.
     */
    private static final int REQUEST_CODE_MONITOR = 1000;
    private static final int REQUEST_CODE_WX = 1001;

    @Override
    protected int bindLayout() {
        return R.layout.video_activity_camera_add;
    }

    @Override
    protected void initData(Intent intent) {
        if (intent == null) {
            finish();
        }

        // The check result drives the rest of the screen: serial, verify code, whether
        // authorization is needed and the remaining free count.
        cameraCheckResult = (CameraCheckResult) intent.getSerializableExtra("result");

        // Only an ok check looks up a stored camera; otherwise camera and monitorInfo stay null
        // and the screen starts without channels or a monitor.
        if (cameraCheckResult.ok) {
            camera = CameraDB.getCamera(cameraCheckResult.getSn());
            if (camera != null) {
                monitorInfo = MonitorDB.getMonitorById(camera.monitorId);
                this.monitorId = camera.monitorId;
            }
        }

        // Replies to the command posted by submit() arrive here on the main thread; the
        // subscription is registered with addDisposable.
        addDisposable(RxBus.getInstance().toObservable(CameraUpdateResult.class)
                .observeOn(AppSchedulers.main()).subscribe(cameraUpdateResult ->
                handleCameraUpdateResult(cameraUpdateResult), throwable ->
                handleCameraUpdateResultError(throwable)));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvSn = findViewById(R.id.tv_sn);
        channelRecycler = findViewById(R.id.recycler_view_channel);
        tvCode = findViewById(R.id.tv_code);
        tvMonitor = findViewById(R.id.tv_monitor);
        channelRecycler.setNestedScrollingEnabled(false);
        btnSubmit = findViewById(R.id.btn_submit);
        tvTips = findViewById(R.id.tv_tips);
        tvTips.setSelected(true);
        tvHelp = findViewById(R.id.tv_help);
        tvHelp.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", getString(R.string.video_ys_qrcode_help_url));
            bundle.putString("title", getString(R.string.video_ys_qrcode));
            startActivity("/base/activity/web", bundle, false);
        });
        // Serial and code from the check result are shown first and are overwritten below when a
        // stored camera exists.
        tvSn.setText(cameraCheckResult.getSn());
        tvCode.setText(cameraCheckResult.getVerifyCode());

        channelAdapter = new CameraChannelAdapter(this);
        channelAdapter.setOnWxUrlClickListener((view, position, channel) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", REQUEST_CODE_WX);
            // Remember which row the scanned URL belongs to; onActivityResult applies the URL to
            // this position.
            currentPosition = position;
            startActivityForResult("/engineering/activity/ScanActivity", bundle, REQUEST_CODE_WX);
        });

        channelAdapter.setOnVideoPlayClickListener((view, position, channel) -> {
            Intent intent = new Intent(CameraAddActivity.this, YsRealPlayActivity.class);
            intent.putExtra("data", channel);
            startActivity(intent);
        });

        channelAdapter.setOnLiveClickListener((view, position, channel) -> {
            currentPosition = position;
            // The switch has already flipped when this runs, so its checked state is the requested
            // action; every failure path sets it back.
            Switch sw = (Switch) view;
            // Live path is the serial and channel number joined by a colon, e.g. serial ABC with
            // channel 1 gives ABC:1.
            String path = channel.getDeviceSn() + ":" + channel.getNo();
            if (!sw.isChecked()) { // close
                addDisposable(YsApi.closeVideoLive(path).subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main()).subscribe(result -> {
                    if (result.isSuccess()) {
                        sw.setChecked(false);
                        // A successful close clears the channel's live URL in the adapter.
                        channelAdapter.updateChannelWx(position, "");
                    } else {
                        sw.setChecked(true);
                        showWarn(result.getMsg());
                    }
                }, throwable -> {
                    Logger.e(throwable);
                    sw.setChecked(true);
                    showError("网络异常");
                }));
            } else { // open
                // The address is fetched only when opening succeeded with exactly one entry whose
                // ret is 200. Any other result reaches the error handler below.
                addDisposable(YsApi.openVideoLive(path)
                        .filter(result -> {
                            if (result.isSuccess()) return true;
                            throw new IllegalStateException(result.getMsg());
                        })
                        .filter(result -> {
                            if (result.getData() != null && result.getData().size() == 1 &&
                                    result.getData().get(0).getRet() == 200) return true;
                            throw new IllegalStateException("开启直播失败");
                        })
                        .flatMap(result -> YsApi.getVideoLiveAddress(path))
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(result -> {
                            if (result.isSuccess()) {
                                // Only the first returned address is used; its HLS HD URL becomes
                                // the channel's live URL.
                                VideoLiveAddress videoLiveAddress = result.getData().get(0);
                                channelAdapter.updateChannelWx(position, videoLiveAddress.getHlsHd());
                                sw.setChecked(true);
                            } else {
                                sw.setChecked(false);
                                showWarn(result.getMsg());
                            }
                        }, throwable -> {
                            Logger.e(throwable);
                            sw.setChecked(false);
                            // Messages thrown by the two filters above are shown as they are; any
                            // other failure, or an empty message, shows the generic network text.
                            showError(throwable instanceof IllegalStateException
                                    && !TextUtils.isEmpty(throwable.getMessage())
                                    ? throwable.getMessage() : "网络异常");
                        }));
            }
        });

        channelRecycler.setAdapter(channelAdapter);

        // A stored camera's id, password, channels and monitor name take precedence over the
        // values from the check result.
        if (camera != null) {
            tvSn.setText(camera.cameraId);
            tvCode.setText(camera.cameraPwd);
            channelAdapter.setCameraChannels(camera.getChannels());
            if (monitorInfo != null)
                tvMonitor.setText(monitorInfo.monitorName);
        }

        setupEvent();

        // When authorization is needed and the remaining free count is zero or less, an alert
        // closes the screen. Otherwise a confirm dialog shows the count, e.g. 3 left, and
        // cancelling closes the screen.
        if (cameraCheckResult.needAuth()) {
            if (cameraCheckResult.getCount() <= 0) {
                showAlert("需要授权", String.format("您当前还可以免费授权%d台摄像机", cameraCheckResult.getCount()),
                        view -> finish());
            } else {
                showConfirm("需要授权", String.format("您当前还可以免费授权%d台摄像机，是否授权?", cameraCheckResult.getCount()),
                        new OnConfirmListener() {
                            @Override
                            public void confirm(View view) {
                            }

                            @Override
                            public void cancel(View view) {
                                finish();
                            }
                        });
            }
        }
    }

    private void setupEvent() {
        findViewById(R.id.linear_monitor).setOnClickListener(view -> queryMonitor());
        findViewById(R.id.tv_channel_query).setOnClickListener(view -> queryChannel());
        // Submit runs inside a loading dialog, which is dismissed by the bus result handler or by
        // submit's catch block.
        btnSubmit.setOnClickListener(view -> loading(() -> submit()));
    }

    private void queryMonitor() {
        startActivityForResult("/monitor/activity/MonitorQueryActivity",
                REQUEST_CODE_MONITOR);
    }

    private void queryChannel() {
        loading(() -> {
            // YsApi.getChannels is a synchronous call that may throw, so the lookup by serial runs
            // on the io scheduler and results are delivered on main.
            addDisposable(RxObservable.just(cameraCheckResult.getSn())
                    .map(this::getCameraChannels)
                    .subscribeOn(AppSchedulers.io())
                    .observeOn(AppSchedulers.main())
                    .subscribe(cameraChannels ->
                            handleQueryChannelSuccess(cameraChannels), throwable ->
                            handleQueryChannelError(throwable)));
        });
    }

    private ArrayList<CameraChannel> getCameraChannels(String s) throws Exception {
        return YsApi.getChannels(s);
    }

    private void submit() {
        try {
            // The authorize flag is 1 when the check reported an authorization need and 0
            // otherwise; channels are taken from the adapter's current list.
            CommandPost.post(new CameraUpdateCommandBuilder()
                    .setAuthCode(cameraCheckResult.getVerifyCode())
                    .setSn(cameraCheckResult.getSn())
                    .setUid(Global.userInfo.getUid())
                    .setAuthorize(cameraCheckResult.needAuth() ? 1 : 0)
                    .setMonitorId(monitorId)
                    .setChannels(channelAdapter.getCameraChannels())
                    .build());
        } catch (Exception e) {
            // A failure while building or posting means no reply will come on the bus, so the
            // loading dialog is closed here.
            dismiss();
            showWarn(e.getMessage());
        }
    }

    private void handleQueryChannelSuccess(ArrayList<CameraChannel> cameraChannels) {
        // The subscription already observes on main, so runOnUiThread runs this block immediately.
        runOnUiThread(() -> {
            dismiss();
            channelAdapter.setCameraChannels(cameraChannels);
        });
    }

    private void handleQueryChannelError(Throwable throwable) {
        dismiss();
        String msg = throwable.getMessage();
        if (throwable instanceof BaseException) {
            BaseException baseException = (BaseException) throwable;
            int errorCode = baseException.getErrorCode();
            Logger.e(errorCode + baseException.getMessage());
            // Error code 120018 gets an alert suggesting that shared devices fetch their channels
            // on a PC; other codes and non-SDK errors show the message as a warning.
            if (errorCode == 120018) {
                showAlert("温馨提醒", msg + "，如果是分享的，请在PC上获取通道。", null);
            } else {
                showWarn(msg);
            }
        } else {
            showWarn(msg);
        }
    }

    private void handleCameraUpdateResult(CameraUpdateResult cameraUpdateResult) {
        dismiss();
        if (cameraUpdateResult.ok) {
            // With no monitor chosen, success only confirms and closes; otherwise it opens monitor
            // management with type 102 and the monitor id.
            if (TextUtils.isEmpty(monitorId)) {
                showSuccess("操作成功", view -> finish());
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 102);
                bundle.putString("monitorId", monitorId);
                startActivity("/monitor/activity/manage", bundle, true);
            }
        } else {
            showWarn(cameraUpdateResult.msg);
        }
    }

    private void handleCameraUpdateResultError(Throwable throwable) {
        Logger.e(throwable);
        showError(throwable.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker or scan leaves the monitor and
        // channel URLs unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_MONITOR) {
                if (data != null) {
                    MonitorInfo monitorInfo = (MonitorInfo) data.getSerializableExtra("data");
                    if (monitorInfo != null) {
                        tvMonitor.setText(monitorInfo.monitorName);
                        monitorId = monitorInfo.id;
                    }
                }
            } else if (requestCode == REQUEST_CODE_WX) {
                String url = data.getStringExtra("url");
                channelAdapter.updateChannelWx(currentPosition, url);
                // Clear the pending row so a later result cannot target it.
                currentPosition = -1;
            }
        }
    }
}
