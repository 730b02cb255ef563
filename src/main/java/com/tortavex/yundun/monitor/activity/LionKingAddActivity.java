/*
 * Builds and submits a form that registers a new monitor from a shop name, number, address, owner
 * name and mobile, device serials, a data-card number, business scopes and an optional shop photo.
 * Helper buttons fill fields from the last known location, a QR scan or a card-lookup screen.
 * Location and scanning first go through a runtime permission request. On submit the fields are
 * validated into the shared monitorInfo. If a photo is present, a token is fetched and the photo
 * is uploaded, with each upload event relayed through mHandler before postAddCommand sends the
 * command. The reply comes back as a MonitorAddResult on RxBus, is saved to MonitorDB and leads on
 * to the zone map screen.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.tortavex.fxapi.command.LionKingMonitorAddCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorAddResult;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;
import com.tortavex.yundun.monitor.adapter.BusinessScopeAdapter;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements Handler.Callback so that upload events posted to mHandler are handled in
 * handleMessage on the activity's thread.
 */
@Route(path = "/monitor/activity/LionKingAddActivity")
public class LionKingAddActivity extends BaseActivity implements Handler.Callback {
    /**
     * Shop photo list. Submit uploads only its first item, and only when getPhotoCount() is above
     * zero.
     */
    private PhotoAdapter mShopAdapter;
    private EditText etMonitorName, etMonitorNo, etAddress, etBossName, etBossMobile, etMonitorSn, etMonitorIpsn, etMonitorMobile, etTelephone;
    private Button btnSubmit;
    /**
     * Read from the "sn" extra in initData and used to prefill the serial field.
     */
    private String sn;
    /**
     * What-codes for mHandler. START carries the upload token, PROGRESS a double fraction and
     * FAILED the status code, while COMPLETED carries nothing.
     */
    private static final int UPLOAD_START = 0;
    private static final int UPLOAD_PROGRESS = 1;
    private static final int UPLOAD_COMPLETED = 2;
    private static final int UPLOAD_FAILED = 3;

    /**
     * IDs of the selected business scopes, kept in tap order alongside the comma-joined names
     * shown in tvScope. postAddCommand sends these IDs, while the names go into
     * monitorInfo.businessScope.
     */
    private ArrayList<String> scopes = new ArrayList<>();

    /**
     * True while linearMore is hidden. It is flipped by each ivFold click.
     */
    private boolean isFold = true;
    private LinearLayout linearMore;

    /**
     * GPRS and IP are the scanner's activity request codes and also tell onActivityResult which
     * serial field to fill. CAMERA is the permission request code that both scan buttons share.
     */
    private final int REQUEST_CODE_GPRS = 1234;
    private final int REQUEST_CODE_IP = 1235;
    private final int REQUEST_CODE_LOCATION = 1236;
    private final int REQUEST_CODE_CAMERA = 1237;
    private final int REQUEST_CODE_QUERY_MOBILE = 1238;
    private String mLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION;
    private String mCameraPermission = Manifest.permission.CAMERA;
    /**
     * Records which scan button asked for camera permission, so the grant handled in
     * onRequestPermissionsResult opens the scanner for the same field.
     */
    private int mScanRequestCode = REQUEST_CODE_IP;

    private ImageView ivFold;
    /**
     * Shared record. submitForm fills it, uploadPicture sets shopPhoto and postAddCommand reads
     * it, then saveMonitor overwrites it with the reply before storing it.
     */
    MonitorInfo monitorInfo = new MonitorInfo();
    private TextView tvScope;
    private RecyclerView rvScopes;
    private ScrollView svMain;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_add_lion_king;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getResources().getString(R.string.monitor_activity_add_title));
        etMonitorName = findViewById(R.id.etMonitorName);
        etMonitorNo = findViewById(R.id.etMonitorNo);
        etAddress = findViewById(R.id.etAddress);
        etBossName = findViewById(R.id.etBoss);
        etBossMobile = findViewById(R.id.etBossMobile);

        etMonitorSn = findViewById(R.id.etMonitorSn);
        etMonitorIpsn = findViewById(R.id.etMonitorIpsn);
        etMonitorMobile = findViewById(R.id.etMonitorMobile);
        etTelephone = findViewById(R.id.etTelephone);
        ImageButton ibAddress = findViewById(R.id.ibAddress);
        ImageButton ibMonitorSn = findViewById(R.id.ibMonitorSn);
        ImageButton ibMonitorIpsn = findViewById(R.id.ibMonitorIpsn);
        ImageButton ibMonitorMobile = findViewById(R.id.ibMonitorMobile);

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> submitForm());
        svMain = findViewById(R.id.svMain);
        linearMore = findViewById(R.id.linearMore);
        // The extra section starts hidden with the up arrow, which matches isFold = true.
        linearMore.setVisibility(View.GONE);
        ivFold = findViewById(R.id.ivFold);
        ivFold.setImageResource(R.drawable.arrow_up);
        // With isFold true, the click shows the section and turns the arrow down, then the flag
        // flips. Scrolling to the bottom brings the opened section into view.
        ivFold.setOnClickListener(v -> {
            linearMore.setVisibility(isFold ? View.VISIBLE : View.GONE);
            ivFold.setImageResource(isFold ? R.drawable.arrow_down : R.drawable.arrow_up);
            isFold = !isFold;
            svMain.fullScroll(View.FOCUS_DOWN);
        });

        // Once permission is granted, the runnable copies Global.lastLocation's short address into
        // the field, or shows a notice if no location is known.
        ibAddress.setOnClickListener(v -> PermissionUtil.requestPermission(LionKingAddActivity.this, REQUEST_CODE_LOCATION, mLocationPermission, getRunnable(REQUEST_CODE_LOCATION)));
        ibMonitorSn.setOnClickListener(v -> {
            // This is set before the request because a grant that arrives later is routed through
            // this field to pick the scanner's request code.
            mScanRequestCode = REQUEST_CODE_GPRS;
            PermissionUtil.requestPermission(LionKingAddActivity.this, REQUEST_CODE_CAMERA, mCameraPermission, getRunnable(REQUEST_CODE_GPRS));
        });
        ibMonitorIpsn.setOnClickListener(v -> {
            mScanRequestCode = REQUEST_CODE_IP;
            PermissionUtil.requestPermission(LionKingAddActivity.this, REQUEST_CODE_CAMERA, mCameraPermission, getRunnable(REQUEST_CODE_IP));
        });
        ibMonitorMobile.setOnClickListener(v -> {
            // The lookup screen returns a "mobile" extra, which is handled under
            // REQUEST_CODE_QUERY_MOBILE.
            startActivityForResult(new Intent(getApplicationContext(), IotcardNumActivity.class), REQUEST_CODE_QUERY_MOBILE);
            overridePendingTransition(R.anim.base_slide_in_from_right, R.anim.base_slide_out_to_left);
        });


        initShopRecyclerView();
        initScopeView();

        // The serial field is prefilled only if sn was set before this runs.
        if (!TextUtils.isEmpty(sn)) {
            etMonitorSn.setText(sn);
        }
    }

    private void initScopeView() {
        tvScope = findViewById(R.id.tvScope);
        rvScopes = findViewById(R.id.rvScopes);
        // Lays the scope chips out in three horizontal rows.
        StaggeredGridLayoutManager f = new StaggeredGridLayoutManager(3, LinearLayoutManager.HORIZONTAL);
        rvScopes.setLayoutManager(f);

        // A tap toggles a chip. tvScope shows the chosen names as a comma list, and scopes holds
        // the matching IDs.
        BusinessScopeAdapter adapter = new BusinessScopeAdapter(this, (view, position, item) -> {
            TextView tv = (TextView) view;
            String oldText = tvScope.getText().toString();

            String newText;
            if (TextUtils.isEmpty(oldText)) {
                newText = item.name;
                tv.setBackgroundResource(R.drawable.base_bg_corners_blue);
                tv.setTextColor(Color.WHITE);
                scopes.add(item.id);
            } else if (!("," + oldText + ",").contains("," + item.name + ",")) {
                newText = oldText + "," + item.name;
                tv.setBackgroundResource(R.drawable.base_bg_corners_blue);
                tv.setTextColor(Color.WHITE);
                scopes.add(item.id);
            } else {
                //如果最前面
                if (oldText.equals(item.name) || oldText.startsWith(item.name + ",")) {
                    String s = oldText.equals(item.name) ? "" : ",";
                    newText = oldText.substring((item.name + s).length());
                } else {
                    String s = ",";
                    // This branch removes a name from the middle or end. "A,B,C" becomes "A,B,C,",
                    // then ",B," is replaced with "," to give "A,C,", and the last comma is cut to
                    // leave "A,C".
                    newText = (oldText + s).replace(s + item.name + s, s);
                    newText = newText.substring(0, newText.length() - 1);
                }
                tv.setBackgroundResource(R.drawable.base_bg_corners_border_dashed);
                tv.setTextColor(Color.BLACK);
                scopes.remove(item.id);
            }
            tvScope.setText(newText);

        });
        // The chips come from the business scopes stored in MonitorDB.
        adapter.setItems(MonitorDB.getBusinessScope());
        rvScopes.setAdapter(adapter);
    }

    /**
     * Returns the action to run after a grant. REQUEST_CODE_LOCATION gives the address fill and
     * GPRS gives the scanner under GPRS. Any other code gives the scanner under REQUEST_CODE_IP.
     */
    private Runnable getRunnable(int reqCode) {
        if (reqCode == REQUEST_CODE_LOCATION) {
            return () -> {
                if (Global.lastLocation != null) {
                    Toast.makeText(getApplicationContext(), Global.lastLocation.getShortAddress(), Toast.LENGTH_SHORT).show();
                    etAddress.setText(Global.lastLocation.getShortAddress());
                } else {
                    showInfo("无法获取位置");
                }
            };
        }
        if (reqCode == REQUEST_CODE_GPRS)
            return () -> startActivityForResult(new Intent(LionKingAddActivity.this, CaptureActivity.class), REQUEST_CODE_GPRS);
        else return () -> startActivityForResult(new Intent(LionKingAddActivity.this, CaptureActivity.class), REQUEST_CODE_IP);

    }

    private void initShopRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rvShop);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mShopAdapter = new PhotoAdapter(this, 1, getDrawable(R.drawable.base_select_image), false);
        recyclerView.setAdapter(mShopAdapter);
    }

    @Override
    protected void initData(Intent intent) {
        // Reads the serial that initView uses to prefill the serial field.
        sn = intent.getStringExtra("sn");
        // Reacts to every MonitorAddResult posted on the bus. Because doOnNext comes before
        // observeOn, saveMonitor runs on the posting thread and only the dialogs move to the main
        // thread.
        addDisposable(RxBus.getInstance().toObservable(MonitorAddResult.class)
                .doOnNext(this::saveMonitor)
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    Logger.d(result.ok + " " + result.msg);
                    if (result.ok) {
                        // After a success, the dialog callback opens the zone map for the new
                        // monitor id with next=true and type 0, then closes this form.
                        showSuccess("添加成功", v -> {
                            Intent intent2Zone = new Intent(LionKingAddActivity.this, ZoneMapActivity.class);
                            intent2Zone.putExtra("monitorId", result.id);
                            intent2Zone.putExtra("next", true);
                            intent2Zone.putExtra("type", 0);
                            startActivity(intent2Zone);
                            finish();
                        });
                    } else
                        showError(result.msg);
                })
        );
    }

    /**
     * Copies the reply's fields over monitorInfo, sets a fixed center label and fxType 0, and
     * stores the record. Failed replies are skipped here and shown as errors by the subscriber.
     */
    private void saveMonitor(MonitorAddResult result) {
        if (result.ok) {
            monitorInfo.id = result.id;
            monitorInfo.monitorName = result.monitorName;
            monitorInfo.address = result.address;
            monitorInfo.type = result.type;
            monitorInfo.latitude = result.latitude;
            monitorInfo.longitude = result.longitude;
            monitorInfo.shopPhoto = result.shopPhoto;
            monitorInfo.areaMap = result.areaMap;
            monitorInfo.begin = result.begin;
            monitorInfo.end = result.end;
            monitorInfo.remark = result.remark;
            monitorInfo.center = "示例中心";
            monitorInfo.fxType = 0;
            MonitorDB.saveMonitorInfo(monitorInfo);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is accepted only when result_type is 1 and the text starts with the
        // expected link prefix.
        if (requestCode == REQUEST_CODE_GPRS || requestCode == REQUEST_CODE_IP) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (!TextUtils.isEmpty(result) && result.startsWith("http://scans.example/device/scancode?sn=")) {
                        // The accepted prefix is 40 characters long, so what remains is the value
                        // after "sn=".
                        result = result.substring(40);
                        // The request code decides the target field here, not mScanRequestCode.
                        if (requestCode == REQUEST_CODE_GPRS) {
                            etMonitorSn.setText(result);
                        } else {
                            etMonitorIpsn.setText(result);
                        }
                    } else {
                        showInfo("不是有效的二维码");
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    showInfo("二维码解析失败");
                }
            }
        } else if (requestCode == REQUEST_CODE_QUERY_MOBILE || requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE || requestCode == 1) {
            if (requestCode == REQUEST_CODE_QUERY_MOBILE) {
                if (resultCode == RESULT_OK) {
                    String mobile = data.getStringExtra("mobile");
                    etMonitorMobile.setText(mobile);
                }
            } else {
                // photo picker results are handled by the shop photo adapter
                if (data == null) {
                    // A blank Intent is made so the flags below can still be attached when the
                    // picker returns no data.
                    data = new Intent();
                }

                // All three flags are switched off before the result is handed to the shop photo
                // adapter. The listener's start and complete callbacks do nothing.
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
            }
        }
    }

    private void submitForm() {
        // The button is disabled as loading starts. Each validation failure below shows a warning
        // whose callback enables it again.
        loading("正在提交", 20000L, () -> btnSubmit.setEnabled(false), dialog -> btnSubmit.setEnabled(true));
        String monitorName = etMonitorName.getText() != null ? etMonitorName.getText().toString().trim() : "";
        // The filtered name is stored, but the empty check uses the trimmed text before filtering.
        monitorInfo.monitorName = StringUtils.filterSpecialCharacters(monitorName);
        if (TextUtils.isEmpty(monitorName)) {
            showWarn("商户名称不能为空", dialog -> btnSubmit.setEnabled(true));
            return;
        }
        monitorInfo.number = etMonitorNo.getText() != null ? etMonitorNo.getText().toString().trim() : "";
        String address = etAddress.getText() != null ? etAddress.getText().toString() : "";
        monitorInfo.address = StringUtils.filterSpecialCharacters(address);
        // The address is checked after filtering and is not trimmed first.
        if (monitorInfo.address.equals("")) {
            showWarn("地址不能为空", dialog -> btnSubmit.setEnabled(true));
            return;
        }
        String bossMobile = etBossMobile.getText() != null ? etBossMobile.getText().toString().trim() : "";
        if (TextUtils.isEmpty(bossMobile)) {
            showWarn("老板电话不能为空", dialog -> btnSubmit.setEnabled(true));
            return;
        } else if (!RegexUtil.isMobile(bossMobile)) {
            showWarn("老板电话格式不正确", dialog -> btnSubmit.setEnabled(true));
            return;
        }
        //电话
        MonitorInfo.Member member = new MonitorInfo.Member();
        member.mobile = bossMobile;
        member.beiZhu = StringUtils.filterSpecialCharacters(etBossName.getText().toString());
        ArrayList<MonitorInfo.Member> members = new ArrayList<>();
        members.add(member);
        monitorInfo.members = members;


        monitorInfo.tel = etTelephone.getText() != null ? etTelephone.getText().toString().trim() : "";

        String sn = etMonitorSn.getText() != null ? etMonitorSn.getText().toString().trim() : "";
        String ipsn = etMonitorIpsn.getText() != null ? etMonitorIpsn.getText().toString().trim() : "";
        // At least one of the two serials is required, and either may be empty on its own.
        if (TextUtils.isEmpty(sn) && TextUtils.isEmpty(ipsn)) {
            showWarn("ipsn和sn不能同时为空", dialog -> btnSubmit.setEnabled(true));
            return;
        }
        monitorInfo.sn = sn;
        monitorInfo.ipsn = ipsn;
        String monitorMobile = etMonitorMobile.getText() != null ? etMonitorMobile.getText().toString().trim() : "";
        // The data-card number is optional, but when present it must pass isMonitorMobile.
        if (!TextUtils.isEmpty(monitorMobile) && !RegexUtil.isMonitorMobile(monitorMobile)) {
            showWarn("流量卡号格式不正确", dialog -> btnSubmit.setEnabled(true));
            return;
        }
        monitorInfo.monitorMobile = monitorMobile;

        monitorInfo.uid = Global.userInfo.getUid();

        // Stores the comma-joined scope names. postAddCommand sends the IDs in scopes separately.
        monitorInfo.businessScope = tvScope.getText().toString();
        //先获取上传token
        if (mShopAdapter.getPhotoCount() > 0) {
            QiniuManager.getUploadToken().observeOn(AppSchedulers.main()).subscribe(result -> {
                if (result.code == 100000) {
                    Message message = new Message();
                    message.what = UPLOAD_START;
                    message.obj = result.data;
                    mHandler.sendMessage(message);
                } else {
                    showError("上传失败", v -> btnSubmit.setEnabled(true));
                }
            }, throwable -> showError("上传失败", v -> btnSubmit.setEnabled(true)));
        } else {
            postAddCommand();
        }
    }

    /**
     * Uploads one file under a random "shop/<uuid>.jpg" key inside a loading dialog. Progress
     * fractions go to the handler as UPLOAD_PROGRESS and a failure as UPLOAD_FAILED with the
     * status code. Success sends UPLOAD_COMPLETED and sets shopPhoto from the image host plus the
     * key.
     */
    private void uploadPicture(String path, String token) {
        loading("上传图片", () -> {
            QiNiuHelper.upload(
                    path,
                    "shop/" + UUID.randomUUID().toString() + ".jpg",
                    token,
                    (key1, info, response) -> {
                        if (info.isSuccess) {
                            mHandler.sendEmptyMessage(UPLOAD_COMPLETED);
                            monitorInfo.shopPhoto = "http://img.example/" + key1;
                        } else {
                            Message message = new Message();
                            message.what = UPLOAD_FAILED;
                            message.obj = info.statusCode;
                            mHandler.sendMessage(message);
                        }
                    },
                    (key12, percent) -> {
                        Message message = new Message();
                        message.what = UPLOAD_PROGRESS;
                        message.obj = percent;
                        mHandler.sendMessage(message);
                    });
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes by the first permission in the request. Camera grants use mScanRequestCode so the
        // scanner opens for the button that asked.
        if (permissions.length > 0) {
            if (permissions[0].equals(mLocationPermission)) {
                PermissionUtil.requestPermissionsResult(LionKingAddActivity.this, REQUEST_CODE_LOCATION, permissions, grantResults, getRunnable(REQUEST_CODE_LOCATION));
            } else if (permissions[0].equals(mCameraPermission)) {
                PermissionUtil.requestPermissionsResult(LionKingAddActivity.this, REQUEST_CODE_CAMERA, permissions, grantResults, getRunnable(mScanRequestCode));
            }
        }
    }

    /**
     * Built during field initialisation on the activity's thread, so handleMessage runs there and
     * upload callbacks reach the UI safely.
     */
    private Handler mHandler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD_START:
                // Only the first photo is uploaded, and msg.obj is the token.
                uploadPicture(mShopAdapter.getItem(0), (String) msg.obj);
                break;
            case UPLOAD_PROGRESS:
                // Progress arrives as a fraction. For example, 0.537 becomes (int) 53.7 = 53 and
                // is shown as "53%".
                double val = (double) msg.obj;
                String percent = (int) (val * 100) + "%";
                updateLoadingMessage("正在上传 " + percent);
                break;
            case UPLOAD_COMPLETED:
                updateLoadingMessage("正在提交");
                // Sending waits for the upload so that shopPhoto can carry the uploaded image's
                // address.
                postAddCommand();
                break;
            case UPLOAD_FAILED:
                showError("上传失败", v -> btnSubmit.setEnabled(true));
                break;
        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }

    private void postAddCommand() {
        // Joins the scope IDs with commas and drops the last comma. For example, ["3","7"] gives
        // "3,7," and then "3,7", and with nothing selected "" is sent.
        StringBuilder stringBuilder = new StringBuilder();
        for (String scope : scopes) {
            stringBuilder.append(scope).append(",");
        }
        String ss = stringBuilder.length() == 0 ? "" : stringBuilder.substring(0, stringBuilder.length() - 1);
        // Builds the command from monitorInfo and the current user id. Latitude and longitude come
        // from Global.lastLocation, or are 0.0 each when there is none. The reply is handled by
        // the RxBus subscriber set up in initData.
        CommandPost.post(new LionKingMonitorAddCommandBuilder()
                .setAddress(monitorInfo.address)
                .setIpsn(monitorInfo.ipsn)
                .setSn(monitorInfo.sn)
                .setLatitude(Global.lastLocation == null ? 0.0 : Global.lastLocation.getLatitude())
                .setLongitude(Global.lastLocation == null ? 0.0 : Global.lastLocation.getLongitude())
                .setMonitorMobile(monitorInfo.monitorMobile)
                .setMonitorName(monitorInfo.monitorName)
                .setNumber(monitorInfo.number)
                .setShopPhoto(monitorInfo.shopPhoto)
                .setTel(monitorInfo.tel)
                .setUid(Global.userInfo.getUid())
                .setMembers(monitorInfo.members)
                .setBusinessScope(ss)
                .build());
    }


}
