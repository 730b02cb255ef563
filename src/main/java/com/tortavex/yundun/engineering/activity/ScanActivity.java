/*
 * Drives a QR-code scan screen that turns a decoded string into a device lookup and then opens the
 * matching add or manage screen. Codes come from the embedded CaptureFragment or from a single
 * album photo, and both paths end in onAnalyzeSuccess. That method sorts the text by prefix,
 * separator and part count, saves the parsed fields, and posts a command through queryDevice.
 * Replies arrive later on RxBus and go to handleMonitorScanResult or handleCameraCheckResult. In
 * WHO_WX mode it only accepts a video-card link and hands it back to the caller as an activity
 * result.
 */
package com.tortavex.yundun.engineering.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tortavex.component.photopicker.PhotoPicker;
import com.tortavex.component.qrcode.CaptureFragment;
import com.tortavex.component.qrcode.CodeUtils;
import com.tortavex.component.widget.FragmentUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CameraCheckCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorScanCommandBuilder;
import com.tortavex.fxapi.result.CameraCheckResult;
import com.tortavex.fxapi.result.MonitorScanResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.engineering.R;

import java.util.ArrayList;

/**
 * Describe : 云盾二维码扫描
 */
@Route(path = "/engineering/activity/ScanActivity")
public class ScanActivity extends BaseActivity implements CodeUtils.AnalyzeCallback, CaptureFragment.CameraInitCallBack {
    /**
     * When the "type" extra equals this, the screen is in WHO_WX mode: the album menu is hidden
     * and scanning only returns a link to the caller.
     */
    public static final int WHO_WX = 1001;
    private MenuItem selfMenuItem;
    CaptureFragment captureFragment;
    /**
     * Tracks the flash state so each tap on ivLight flips it.
     */
    private boolean isLightOn = false;
    private ImageView ivLight;
    /**
     * Holds the captcha from the last two-part space-separated scan; it is forwarded when a
     * MonitorScanResult succeeds and is null if no such scan happened.
     */
    private String captcha;
    private String toolbarTitle;
    private int who;
    /**
     * Caller-supplied "no" extra, -1 when absent, echoed back in the WHO_WX result.
     */
    private int no = -1;

    //摄像机
    private String cameraSn;
    private String cameraVerifyCode;
    private String cameraType;

    @Override
    protected int bindLayout() {
        return R.layout.engineering_activity_monitor_scan;
    }

    @Override
    protected void addFeaturesAndFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fragment is kept in a field because restartPreviewAndDecode must resume decoding
        // after every result, alert or failure.
        captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(this);
        FragmentUtil.replaceFragment(this, R.id.qrcode_container, captureFragment);
        captureFragment.setCameraInitCallBack(this);

        ivLight = findViewById(R.id.iv_light);
        ivLight.setOnClickListener(v -> toggleLight());
        setTitle(toolbarTitle);
    }

    private void toggleLight() {
        // The icon is swapped to the opposite state, so it always shows what the next tap will do.
        if (isLightOn) {//关闭闪光灯
            CodeUtils.isLightEnable(false);
            ivLight.setImageResource(R.drawable.light_on);
            isLightOn = false;
        } else {//打开闪光灯
            CodeUtils.isLightEnable(true);
            ivLight.setImageResource(R.drawable.light_off);
            isLightOn = true;
        }
    }

    @Override
    protected void initData(Intent intent) {
        // Both subscriptions observe on the main scheduler because their handlers show dialogs and
        // start activities.
        addDisposable(RxBus.getInstance().toObservable(MonitorScanResult.class).observeOn(AppSchedulers.main()).subscribe(
                this::handleMonitorScanResult
        ));
        addDisposable(RxBus.getInstance().toObservable(CameraCheckResult.class).observeOn(AppSchedulers.main()).subscribe(
                this::handleCameraCheckResult
        ));

        if (intent != null) {
            who = intent.getIntExtra("type", -1);
            no = intent.getIntExtra("no", -1);
            cameraSn = intent.getStringExtra("sn");

            toolbarTitle = intent.getStringExtra("title");
        }

        // Falls back to the install string when the caller passed no title or an empty one.
        if (TextUtils.isEmpty(toolbarTitle))
            toolbarTitle = getString(R.string.base_work_install);
    }

    /**
     * 处理结果
     *
     * @param result
     */
    private void handleMonitorScanResult(MonitorScanResult result) {
        // Closes the loading dialog from queryDevice and resumes scanning before routing, so the
        // camera is live again if this screen stays open.
        dismiss();
        restartPreviewAndDecode();
        if (result.ok) {
            Bundle bundle = new Bundle();
            bundle.putString("sn", result.sn);
            bundle.putString("captcha", captcha);
            bundle.putString("mobile", result.iotNumber);
            bundle.putInt("online", result.online);
            toMonitorActivity(result.type, bundle);
        } else {
            // Status 0 and 2 only warn. Status 1 opens the manage screen for the returned
            // monitorId with type 100. Any other failing status does nothing beyond resuming the
            // scan.
            if (result.status == 0) {
                showAlert("警告", "序列号不合法", view -> restartPreviewAndDecode());
            } else if (result.status == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("monitorId", result.monitorId);
                bundle.putInt("type", 100);
                startActivity("/monitor/activity/manage", bundle, true);
            } else if (result.status == 2) {
                showAlert("警告", "该序列号已绑定其它中心", view -> restartPreviewAndDecode());
            }
        }
    }

    private void toMonitorActivity(int type, Bundle bundle) {
        // Type values match the setType values in queryLionKing (0), queryYundun (1) and
        // queryKonlan (2); any other type opens nothing.
        if (type == 1) {
            startActivity("/monitor/activity/YunDunAddActivity", bundle, true);
        } else if (type == 0) {
            startActivity("/monitor/activity/LionKingAddActivity", bundle, true);
        } else if (type == 2) {
            startActivity("/monitor/activity/KonlanAddActivity", bundle, true);
        }
    }

    private void handleCameraCheckResult(CameraCheckResult result) {
        Bundle bundle = new Bundle();
        // The check reply is enriched with the serial, type and verify code parsed by queryYs
        // before being passed on as a Serializable.
        result.setSn(cameraSn);
        result.setType(cameraType);
        result.setVerifyCode(cameraVerifyCode);
        bundle.putSerializable("result", result);
        startActivity("/engineering/activity/CameraAddActivity", bundle, true);
    }

    @Override
    public void onAnalyzeSuccess(Bitmap bitmap, String result) {
        if (TextUtils.isEmpty(result)) {
            Logger.w("扫码失败，获取到的内容为空！！！");
            return;
        }


        // Only admin, engineer, customer or founder users get parsed lookups. Any other user, or
        // text that matches no rule below, falls through to the raw-text alert at the end.
        if (Global.userInfo.isAdmin() || Global.userInfo.isEngineer() || Global.userInfo.isCustomer() || Global.userInfo.isFounder()) {
            // WHO_WX mode never falls through to the other rules: a video-card link is returned
            // with no and sn, and anything else shows a warning and restarts the scan.
            if (who == WHO_WX) {
                //来自微信
                if (result.startsWith("https://i.ys7.com/h5/qrcode/intro?qrId=")) {
                    Intent resIntent = new Intent();
                    resIntent.putExtra("url", result);
                    resIntent.putExtra("no", no);
                    resIntent.putExtra("sn", cameraSn);
                    setResult(RESULT_OK, resIntent);
                    finish();
                } else {
                    showWarn("视频名片二维码无效", ignored -> restartPreviewAndDecode());
                }
                return;
            }

            // The rules are tried in order: link prefix, carriage-return split, space split, then
            // digits. The first match posts a query and returns.
            if (result.startsWith("http://scans.example/weidun/scancode?sn=")) {
                queryLionKing(result);
                return;
            }


            // For example "x.ys7.y\rSN1\rCODE" splits into 3 parts whose first contains "ys7", so
            // it becomes a camera check with serial SN1 and verify code CODE.
            if (result.contains("\r")) {
                String[] array = result.split("\r");
                if ((array.length == 3 || array.length == 4) && array[0].contains("ys7")) {
                    queryYs(array);
                    return;
                }
            }


            // For example "AB12 9876" splits into exactly 2 parts, giving serial AB12 and captcha
            // 9876 for a type-1 lookup. Three or four parts led by a "ys7" part are handled like
            // the carriage-return form.
            if (result.contains(" ")) {
                String[] array = result.split(" ");
                if (array.length == 2) {
                    queryYundun(array);
                    return;
                }

                if ((array.length == 3 || array.length == 4) && array[0].contains("ys7")) {
                    queryYs(array);
                    return;
                }
            }

            // A string that passes RegexUtil.isNumber with length 14 is sent as a type-2 serial.
            if (RegexUtil.isNumber(result, 14)) {
                queryKonlan(result);
                return;
            }
        }

        showAlert("扫码结果", result, view -> restartPreviewAndDecode());
    }

    private void queryLionKing(String result) {
        // 去掉固定长度的二维码链接前缀，剩下序列号
        String sn = result.substring(40);
        queryDevice(new MonitorScanCommandBuilder().setUid(Global.userInfo.getUid()).setSn(sn).setCaptcha("").setType(0).build());
    }

    private void queryYundun(String[] array) {
        String sn = array[0];
        captcha = array[1];
        queryDevice(new MonitorScanCommandBuilder().setUid(Global.userInfo.getUid()).setSn(sn).setCaptcha(captcha).setType(1).build());
    }

    private void queryKonlan(String sn) {
        queryDevice(new MonitorScanCommandBuilder().setUid(Global.userInfo.getUid()).setSn(sn).setType(2).build());
    }

    /**
     * A 3-part code has no type, so cameraType becomes empty; a 4-part code takes the type from
     * index 3.
     */
    private void queryYs(String[] array) {
        if (array.length == 3) {
            cameraSn = array[1];
            cameraVerifyCode = array[2];
            cameraType = "";
        } else {
            cameraSn = array[1];
            cameraVerifyCode = array[2];
            cameraType = array[3];
        }
        queryYs();
    }

    private void queryYs() {
        queryDevice(new CameraCheckCommandBuilder().setSn(cameraSn).setUid(Global.userInfo.getUid()).build());
    }

    private void queryDevice(Command command) {
        // Shows a loading dialog with a 10000 ms limit while the command is posted. The actual
        // reply comes through the RxBus handlers; this callback only reacts when loading reports
        // failure, warning the user and resuming the scan.
        loading("请稍候...", 10000L, () -> CommandPost.post(command), failed -> {
            if (failed) {
                showWarn("网络异常，请重试", ignored -> restartPreviewAndDecode());
            }
        });
    }

    @Override
    public void onAnalyzeFailed() {
        // A frame that cannot be decoded just restarts decoding.
        restartPreviewAndDecode();
    }

    @Override
    public void callBack(Exception e) {
        // A null exception means the camera started; otherwise it is logged.
        if (e == null)
            Logger.d("初始化完成");
        else
            Logger.e(e);
    }

    private void restartPreviewAndDecode() {
        captureFragment.restartPreviewAndDecode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null && resultCode == RESULT_OK) {
                // Only the first selected photo is decoded, and its result reaches
                // onAnalyzeSuccess or onAnalyzeFailed through this activity's callbacks.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    String imgPath = photos.get(0);
                    CodeUtils.analyzeBitmap(imgPath, this);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog left by queryDevice before the activity is torn down.
        dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.album, menu);
        // The first item of the album menu is taken as the album entry, and it is hidden in WHO_WX
        // mode.
        selfMenuItem = menu.getItem(0);
        if (who == WHO_WX)
            selfMenuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.album) {
            fromAlbum();
        }

        return super.onOptionsItemSelected(item);
    }

    private void fromAlbum() {
        // Asks for a single photo without a camera option or preview; the pick returns through
        // onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setPreviewEnabled(false)
                .start(this);
    }
}
