/*
 * Collects a new shop record with its device, then registers it through a posted command. initData
 * reads prefilled serial, card number and captcha and subscribes to MonitorAddResult events.
 * initView builds the form and locks any prefilled field. submitForm validates the fields in
 * order. With a shop photo, it fetches an upload token, and Handler messages chain uploadPicture
 * to postCommand. Without a photo, it posts at once. Each add result is first saved locally by
 * saveMonitor and then shown on the main thread by handleAddResult. The submit button is disabled
 * while loading and re-enabled by each failure dialog.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavex.component.photopicker.PhotoPicker;
import com.tortavex.component.photopicker.PhotoPreview;
import com.tortavex.component.photopicker.adapter.PhotoAdapter;
import com.tortavex.component.photopicker.event.OnWaterBitmapListener;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.component.qrcode.CaptureActivity;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.YunDunMonitorAddCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorAddResult;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.BusinessScopeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 添加对象界面
 */
@Route(path = "/monitor/activity/YunDunAddActivity")
public class YunDunAddActivity extends BaseActivity implements Handler.Callback {
    public static final int ADD = 1;
    public static final int UPDATE = 2;
    /**
     * what codes for mHandler; they drive the photo upload steps in handleMessage.
     */
    private static final int UPLOAD_START = 0x00;
    private static final int UPLOAD_PROGRESS = 0x01;
    private static final int UPLOAD_COMPLETED = 0x02;
    private static final int UPLOAD_FAILED = 0x03;
    /**
     * Passed to startActivityForResult for the code scanner, while REQUEST_CODE_CAMERA is the code
     * used for the camera permission request.
     */
    private final int REQUEST_CODE_SN = 1234;
    private final int REQUEST_CODE_LOCATION = 1236;
    private final int REQUEST_CODE_CAMERA = 1237;
    private final int REQUEST_CODE_QUERY_MOBILE = 1238;
    /**
     * 提交按钮
     */
    private Button btnSubmit;
    /**
     * 对象名称
     */
    private EditText etMonitorName;
    /**
     * 地址
     */
    private EditText etAddress;
    /**
     * 经营项目
     */
    private ArrayList<String> scopes = new ArrayList<>();
    /**
     * Shows the chosen scope names joined by commas, in step with the ids in scopes.
     */
    private TextView tvScope;
    private RecyclerView rvScopes;
    /**
     * 老板姓名
     */
    private EditText etBossName;
    /**
     * 老板电话
     */
    private EditText etBossMobile;
    /**
     * 验证码
     */
    private EditText etCaptcha;
    /**
     * 设备序列号
     */
    private EditText etMonitorSn;
    /**
     * 流量卡号
     */
    private EditText etMonitorMobile;
    /**
     * 设备身份证
     */
    private EditText etMonitorNo;
    /**
     * 办公电话
     */
    private EditText etTelephone;
    /**
     * 相关成员
     */
    private List<MonitorInfo.Member> members = new ArrayList<>();
    /**
     * 序列号
     */
    private String sn;
    /**
     * 流量卡号
     */
    private String iotNumber;
    /**
     * 验证码
     */
    private String captcha;
    /**
     * 对象名称
     */
    private String monitorName;
    /**
     * 地址
     */
    private String address;
    /**
     * 老板姓名
     */
    private String bossName;
    /**
     * 老板电话
     */
    private String bossMobile;
    /**
     * 设备身份证
     */
    private String no;
    /**
     * 办公电话
     */
    private String tel;
    /**
     * 商户照片地址
     */
    private String shopPhoto;
    /**
     * 来源
     */
    private int type;
    /**
     * 在线状态
     */
    private int online;
    /**
     * Shop photo list; handleMessage uploads only its first item.
     */
    private PhotoAdapter mShopAdapter;
    /**
     * Built with this activity as callback, so handleMessage runs on the looper of the thread that
     * created the activity.
     */
    private Handler mHandler = new Handler(this);
    private String mLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private String mCameraPermission = Manifest.permission.CAMERA;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_add_yun_dun;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // sn, iotNumber and captcha are read below, so initData must have run before this method.
        setToolbarWithBack(getResources().getString(R.string.monitor_activity_add_title));

        etMonitorName = findViewById(R.id.etMonitorName);
        etAddress = findViewById(R.id.etAddress);
        etBossName = findViewById(R.id.etBoss);
        etBossMobile = findViewById(R.id.etBossMobile);
        etCaptcha = findViewById(R.id.etCaptcha);
        etMonitorSn = findViewById(R.id.etMonitorSn);
        etMonitorMobile = findViewById(R.id.etMonitorMobile);
        etMonitorNo = findViewById(R.id.etMonitorNo);
        etTelephone = findViewById(R.id.etTelephone);

        // The location runnable runs once the location permission is available; the camera button
        // asks for the camera permission but then runs the scanner runnable.
        findViewById(R.id.ibAddress).setOnClickListener(v -> PermissionUtil.requestPermission(YunDunAddActivity.this, REQUEST_CODE_LOCATION, mLocationPermission, getRunnable(REQUEST_CODE_LOCATION)));

        ImageButton ibMonitorSn = findViewById(R.id.ibMonitorSn);
        ibMonitorSn.setOnClickListener(v -> PermissionUtil.requestPermission(YunDunAddActivity.this, REQUEST_CODE_CAMERA, mCameraPermission,
                getRunnable(REQUEST_CODE_SN)));

        ImageView ibMonitorMobile = findViewById(R.id.ibMonitorMobile);
        // The chosen card number comes back through onActivityResult under
        // REQUEST_CODE_QUERY_MOBILE.
        ibMonitorMobile.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), IotcardNumActivity.class);
            startActivityForResult(intent, REQUEST_CODE_QUERY_MOBILE);
            overridePendingTransition(R.anim.base_slide_in_from_right, R.anim.base_slide_out_to_left);
        });

        initScopeView();

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> submitForm());

        // A serial passed by intent is locked and its scan button hidden, so it can't be replaced
        // by scanning; card number and captcha are locked the same way below.
        if (!TextUtils.isEmpty(sn)) {
            etMonitorSn.setText(sn);
            etMonitorSn.setEnabled(false);
            ibMonitorSn.setVisibility(View.GONE);
        } else {
            ibMonitorSn.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(iotNumber)) {
            etMonitorMobile.setText(iotNumber);
            etMonitorMobile.setEnabled(false);
        }

        if (!TextUtils.isEmpty(captcha)) {
            etCaptcha.setText(captcha);
            etCaptcha.setEnabled(false);
        }

        initShopRecyclerView();
    }

    private void initScopeView() {
        tvScope = findViewById(R.id.tvScope);
        rvScopes = findViewById(R.id.rvScopes);

        // Three rows of scope items that scroll sideways.
        StaggeredGridLayoutManager mStaggerLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        rvScopes.setLayoutManager(mStaggerLayoutManager);

        // tvScope shows the chosen names joined by commas, and scopes holds the matching ids. A
        // click adds the item if its id is not chosen and removes it otherwise. For "A,B",
        // clicking B removes ",B" to give "A". Clicking A removes "A," to give "B". For "A"
        // alone, clicking A gives "".
        BusinessScopeAdapter businessScopeAdapter = new BusinessScopeAdapter(this, (v, position, data) -> {
            TextView tv = (TextView) v;
            String value = tvScope.getText().toString();
            String newValue;
            // With empty text the item is added without checking scopes.
            if (TextUtils.isEmpty(value)) {
                newValue = data.name;
                tv.setBackgroundResource(R.drawable.base_bg_corners_blue);
                tv.setTextColor(Color.WHITE);
                scopes.add(data.id);
            } else {
                if (!scopes.contains(data.id)) {
                    newValue = value + "," + data.name;
                    tv.setBackgroundResource(R.drawable.base_bg_corners_blue);
                    tv.setTextColor(Color.WHITE);
                    scopes.add(data.id);
                } else {
                    if (value.equals(data.name) || value.startsWith(data.name + ",")) {
                        // Math.min covers a name that is the whole text: for "A" it cuts min(2, 1)
                        // = 1 characters, giving an empty string.
                        newValue = value.substring(Math.min(data.name.length() + 1, value.length()));
                    } else {
                        // A comma is added first so the last name also has commas on both sides to
                        // match; the extra trailing comma is cut afterwards.
                        newValue = (value + ",").replace("," + data.name + ",", ",");
                        newValue = newValue.substring(0, newValue.length() - 1);
                    }
                    tv.setBackgroundResource(R.drawable.base_bg_corners_border_dashed);
                    tv.setTextColor(Color.BLACK);
                    scopes.remove(data.id);
                }
            }
            tvScope.setText(newValue);
        });
        // Scope items come from the local MonitorDB store.
        businessScopeAdapter.setItems(MonitorDB.getBusinessScope());
        rvScopes.setAdapter(businessScopeAdapter);
    }

    /**
     * Maps a request code to the action run once the permission is granted; other codes give null.
     */
    private Runnable getRunnable(int requestCode) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            return () -> {
                // Uses the last known location kept in Global; no new fix is requested here.
                if (Global.lastLocation != null) {
                    Toast.makeText(getApplicationContext(), Global.lastLocation.getShortAddress(), Toast.LENGTH_SHORT).show();
                    etAddress.setText(Global.lastLocation.getShortAddress());
                } else {
                    showInfo("无法获取位置");
                }
            };
        }

        if (requestCode == REQUEST_CODE_SN) {
            return () -> {
                Intent qrCodeIntent = new Intent(YunDunAddActivity.this, CaptureActivity.class);
                startActivityForResult(qrCodeIntent, REQUEST_CODE_SN);
            };
        }
        return null;
    }

    private void initShopRecyclerView() {
        RecyclerView photoRecyclerView = findViewById(R.id.rvShop);
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = getDrawable(R.drawable.base_select_image);
        // No photo is chosen at first, so submitForm's photo count is 0 and the upload is skipped.
        mShopAdapter = new PhotoAdapter(this, 1, drawable, false);
        photoRecyclerView.setAdapter(mShopAdapter);
    }

    @Override
    protected void initData(Intent bundle) {
        if (bundle != null) {
            sn = bundle.getStringExtra("sn");
            iotNumber = bundle.getStringExtra("mobile");
            captcha = bundle.getStringExtra("captcha");
            // type defaults to ADD and online to 1 when the extras are missing; online is passed
            // on to ZoneSetActivity.
            type = bundle.getIntExtra("type", ADD);
            online = bundle.getIntExtra("online", 1);
        }

        // saveMonitor runs in doOnNext on the thread that emits, before observeOn, so the record
        // is stored before handleAddResult updates the UI on the main thread.
        addDisposable(RxBus.getInstance().toObservable(MonitorAddResult.class)
                .doOnNext(monitorAddResult -> saveMonitor(monitorAddResult))
                .observeOn(AppSchedulers.main())
                .subscribe(monitorAddResult -> handleAddResult(monitorAddResult)));
    }

    private void handleAddResult(MonitorAddResult monitorAddResult) {
        Logger.d(monitorAddResult.ok +" " + monitorAddResult.msg);
        if (monitorAddResult.ok) {
            // The next screen opens only when the success dialog's callback runs, and this
            // activity then finishes.
            showSuccess("添加成功", sweetAlertDialog -> {
                Intent intent = new Intent(this, ZoneSetActivity.class);
                intent.putExtra("sn", sn);
                intent.putExtra("monitorId", monitorAddResult.id);
                intent.putExtra("online", online);
                intent.putExtra("type", 1);
                intent.putExtra("next", true);
                startActivity(intent);
                finish();
            });
        } else {
            showError(monitorAddResult.msg, sweetAlertDialog -> btnSubmit.setEnabled(true));
        }
    }

    private void saveMonitor(MonitorAddResult monitorAddResult) {
        // Only a successful result is stored. Most fields come from the result, but card number,
        // serial and office phone come from this activity's fields as last submitted, and center
        // and fxType get fixed values.
        if (monitorAddResult.ok) {
            MonitorInfo monitorInfo = new MonitorInfo();
            monitorInfo.id = monitorAddResult.id;
            monitorInfo.monitorName = monitorAddResult.monitorName;
            monitorInfo.address = monitorAddResult.address;
            monitorInfo.type = monitorAddResult.type;
            monitorInfo.latitude = monitorAddResult.latitude;
            monitorInfo.longitude = monitorAddResult.longitude;
            monitorInfo.shopPhoto = monitorAddResult.shopPhoto;
            monitorInfo.areaMap = monitorAddResult.areaMap;
            monitorInfo.begin = monitorAddResult.begin;
            monitorInfo.end = monitorAddResult.end;
            monitorInfo.remark = monitorAddResult.remark;

            monitorInfo.monitorMobile = iotNumber;
            monitorInfo.sn = sn;
            monitorInfo.tel = tel;
            monitorInfo.center = "示例安防中心";
            monitorInfo.fxType = 1;
            MonitorDB.saveMonitorInfo(monitorInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // results of the photo picker
        if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE || requestCode == 1) {
            if (data == null) {
                data = new Intent();
            }
            data.putExtra("showCenter", false);
            data.putExtra("showAddress", false);
            data.putExtra("showTime", false);
            mShopAdapter.onActivityResult(requestCode, resultCode, data, new OnWaterBitmapListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                }
            });
            return;
        }

        if (requestCode == REQUEST_CODE_QUERY_MOBILE) {
            if (resultCode == RESULT_OK) {
                String mobile = data.getStringExtra("mobile");
                etMonitorMobile.setText(mobile);
            }
            return;
        }

        if (requestCode == REQUEST_CODE_SN) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing result_type defaults to 2, which takes the decode-failure branch.
                int resultType = data.getIntExtra("result_type", 2);
                String result = data.getStringExtra("result_string");
                // A valid code is two parts split by one space: the serial, then the captcha. For
                // "X Y", sn is X and captcha is Y, while "X Y Z" or "X" is rejected.
                String[] resultArray = result == null ? new String[0] : result.split(" ");
                if (resultType == 1) {
                    if (TextUtils.isEmpty(result) || resultArray.length != 2) {
                        showError("二维码不合法");
                        return;
                    }
                    // These locals shadow the fields; only the text boxes change, and the fields
                    // are read back from them in submitForm.
                    String sn = resultArray[0];
                    String captcha = resultArray[1];
                    etMonitorSn.setText(sn);
                    etCaptcha.setText(captcha);
                } else {
                    showError("二维码解析失败");
                }
            }
            return;
        }
    }

    /**
     * Trims the text, with null giving "", before StringUtils filters it.
     */
    private String filterSpecialCharacters(EditText editText) {
        String value = "";
        if (editText.getText() != null) {
            value = editText.getText().toString().trim();
        }
        return StringUtils.filterSpecialCharacters(value);
    }

    private void submitForm() {
        // The loading display disables the button at once; each early return below shows a warning
        // whose callback enables it again.
        loading("正在提交", 20000L, () -> btnSubmit.setEnabled(false), sweetAlertDialog -> btnSubmit.setEnabled(true));
        // Checks run in order: name, address, boss phone (present and a valid mobile), serial,
        // captcha, then card number only if given; number and office phone are optional.
        monitorName = filterSpecialCharacters(etMonitorName);
        if (TextUtils.isEmpty(monitorName)) {
            showWarn("商户名称不能为空", sweetAlertDialog -> btnSubmit.setEnabled(true));
            return;
        }

        address = filterSpecialCharacters(etAddress);
        if (TextUtils.isEmpty(address)) {
            showWarn("地址不能为空", sweetAlertDialog -> btnSubmit.setEnabled(true));
            return;
        }

        bossName = filterSpecialCharacters(etBossName);
        bossMobile = filterSpecialCharacters(etBossMobile);
        if (TextUtils.isEmpty(bossMobile)) {
            showWarn("老板电话不能为空", sweetAlertDialog -> btnSubmit.setEnabled(true));
            return;
        }

        if (!RegexUtil.isMobile(bossMobile)) {
            showWarn("老板电话格式不正确", sweetAlertDialog -> btnSubmit.setEnabled(true));
            return;
        }

        // members is rebuilt on each submit and holds just the boss entry.
        members.clear();
        MonitorInfo.Member member = new MonitorInfo.Member();
        member.mobile = bossMobile;
        member.beiZhu = bossName;
        members.add(member);

        sn = filterSpecialCharacters(etMonitorSn);
        if (TextUtils.isEmpty(sn)) {
            showWarn("序列号不能为空", sweetAlertDialog -> btnSubmit.setEnabled(true));
            return;
        }

        captcha = filterSpecialCharacters(etCaptcha);
        if (TextUtils.isEmpty(captcha)) {
            showWarn("验证码不能为空", sweetAlertDialog -> btnSubmit.setEnabled(true));
            return;
        }

        iotNumber = filterSpecialCharacters(etMonitorMobile);
        if (!TextUtils.isEmpty(iotNumber) && !RegexUtil.isMonitorMobile(iotNumber)) {
            showWarn("流量卡号格式不正确", sweetAlertDialog -> btnSubmit.setEnabled(true));
            return;
        }

        no = filterSpecialCharacters(etMonitorNo);
        tel = filterSpecialCharacters(etTelephone);
        // With a photo, the command is posted only after the token, the upload and
        // UPLOAD_COMPLETED arrive through mHandler.
        if (mShopAdapter.getPhotoCount() > 0) {
            QiniuManager.getUploadToken()
                    .observeOn(AppSchedulers.main())
                    .subscribe(r -> {
                        // Only code 100000 counts as success; the token in r.data is passed on in
                        // UPLOAD_START.
                        if (r.code == 100000) {
                            Message message = new Message();
                            message.what = UPLOAD_START;
                            message.obj = r.data;
                            mHandler.sendMessage(message);
                        } else {
                            showError("上传失败", sweetAlertDialog -> btnSubmit.setEnabled(true));
                        }
                    }, throwable -> showError("上传失败", sweetAlertDialog -> btnSubmit.setEnabled(true)));
        } else {
            postCommand();
        }
    }

    private void postCommand() {
        // Joins the scope ids with commas and drops the trailing one: ["3","7"] gives "3,7,", then
        // "3,7"; no scopes gives "".
        StringBuilder scope = new StringBuilder();
        for (String s : scopes) {
            scope.append(s).append(",");
        }
        scope = new StringBuilder(scope.length() == 0 ? "" : scope.substring(0, scope.length() - 1));
        // shopPhoto stays null when no photo was uploaded, and latitude and longitude are 0
        // without a known location.
        CommandPost.post(new YunDunMonitorAddCommandBuilder()
                .setMonitorName(monitorName)
                .setAddress(address)
                .setShopPhoto(shopPhoto)
                .setMembers(members)
                .setSn(sn)
                .setCaptcha(captcha)
                .setMonitorMobile(iotNumber)
                .setNo(no)
                .setTel(tel)
                .setLatitude(Global.lastLocation == null ? 0 : Global.lastLocation.getLatitude())
                .setLongitude(Global.lastLocation == null ? 0 : Global.lastLocation.getLongitude())
                .setUid(Global.userInfo.getUid())
                .setScope(scope.toString())
                .build());
    }

    private void uploadPicture(String image, String token) {
        loading("上传图片", () -> {
            // A random UUID gives each upload its own storage key under shop/.
            String key = "shop/" + UUID.randomUUID() + ".jpg";
            QiNiuHelper.upload(image, key, token, (s, responseInfo, jsonObject) -> {
                // On success shopPhoto is a fixed URL prefix plus the key the callback reports; on
                // failure the HTTP status code travels in the message.
                if (responseInfo.isSuccess) {
                    mHandler.sendEmptyMessage(UPLOAD_COMPLETED);
                    shopPhoto = "http://img.example/" + s;
                } else {
                    Message message = new Message();
                    message.what = UPLOAD_FAILED;
                    message.obj = responseInfo.statusCode;
                    mHandler.sendMessage(message);
                }
            }, (s, percent) -> {
                // percent is sent as a fraction and scaled in handleMessage.
                Message message = new Message();
                message.what = UPLOAD_PROGRESS;
                message.obj = percent;
                mHandler.sendMessage(message);
            });
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission name is checked to pick the runnable; the camera permission
        // leads to the scanner runnable.
        if (permissions.length > 0) {
            if (permissions[0].equals(mLocationPermission)) {
                PermissionUtil.requestPermissionsResult(YunDunAddActivity.this, REQUEST_CODE_LOCATION, permissions, grantResults, getRunnable(REQUEST_CODE_LOCATION));
            } else if (permissions[0].equals(mCameraPermission)) {
                PermissionUtil.requestPermissionsResult(YunDunAddActivity.this, REQUEST_CODE_CAMERA, permissions, grantResults, getRunnable(REQUEST_CODE_SN));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD_START:
                String image = mShopAdapter.getItem(0);
                uploadPicture(image, (String) msg.obj);
                break;
            case UPLOAD_PROGRESS:
                // A fraction of 0.427 shows 42%, since the cast truncates.
                updateLoadingMessage("正在上传 " + (int) ((double) msg.obj * 100) + "%");
                break;
            case UPLOAD_COMPLETED:
                updateLoadingMessage("正在提交");
                // Posting happens only here on the upload path, after UPLOAD_COMPLETED.
                postCommand();
                break;
            case UPLOAD_FAILED:
                showError("上传失败", sweetAlertDialog -> btnSubmit.setEnabled(true));
                break;
        }
        // Every message counts as handled, including unknown what codes.
        return true;
    }
}
