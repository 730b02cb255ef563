/*
 * Lets the user edit the zone-map photos of one monitor and save them as a list of URLs. initData
 * resolves the monitor and its current maps, taking the intent extra first and the local database
 * second, and subscribes to the bus for the update reply. initView shows the maps in a two-column
 * photo grid. submit opens a loading dialog that either posts the command at once or first fetches
 * an upload token. uploadNext then walks the photos, collecting URLs into mUploaded before
 * posting, and handleResult closes the dialog and returns the saved list or continues the add
 * flow.
 */
package com.tortavex.yundun.monitor.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.photopicker.PhotoPicker;
import com.tortavex.component.photopicker.PhotoPreview;
import com.tortavex.component.photopicker.adapter.PhotoAdapter;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorZoneMapUpdateCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.result.MonitorZoneMapUpdateResult;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 防区图（商户墙上的防区平面图照片）编辑。
 * Extras: "monitorId", "sn", "online", "type" (fxType: 0 狮王, 1 云盾, 2 康联), "next" (add flow),
 * "zone" (the current map URLs; read from MonitorDB when absent). New photos are uploaded to Qiniu,
 * then the whole list goes out with MonitorZoneMapUpdateCommandBuilder (100167). On success the
 * screen returns RESULT_OK with the saved list in "areamap"; in the add flow it moves on to the
 * host options (云盾) or the operate screen (others).
 */
@Route(path = "/monitor/activity/ZoneMapActivity")
public class ZoneMapActivity extends BaseActivity {
    /**
     * The cap on the photo count handed to PhotoAdapter.
     */
    private static final int MAX_ZONE_MAP = 4;

    private String monitorId;
    private String sn;
    private int online;
    private int type;
    private boolean next;
    private ArrayList<String> zoneMaps;

    private PhotoAdapter mPhotoAdapter;
    private Button btnSubmit;

    /**
     * Filled while uploading: the final list, in the order the photos are shown.
     */
    private final ArrayList<String> mUploaded = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_zone_map;
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            monitorId = intent.getStringExtra("monitorId");
            sn = intent.getStringExtra("sn");
            // When the extras are missing, online defaults to 1 and type to 0; both are only
            // forwarded in the add flow.
            online = intent.getIntExtra("online", 1);
            type = intent.getIntExtra("type", 0);
            next = intent.getBooleanExtra("next", false);
            zoneMaps = intent.getStringArrayListExtra("zone");
        }
        // Without a monitor id there is nothing to load or save, and the bus filter below calls
        // equals on monitorId, so the screen closes before subscribing.
        if (TextUtils.isEmpty(monitorId)) {
            finish();
            return;
        }
        // A null list means the caller passed no "zone" extra; an empty list that was passed in is
        // kept and the database is not read.
        if (zoneMaps == null) {
            zoneMaps = new ArrayList<>();
            MonitorInfo info = MonitorDB.getMonitorById(monitorId);
            // Stored maps are used only when the record's areaMap text is non-empty; a null from
            // getZoneMaps leaves the list empty.
            if (info != null && !TextUtils.isEmpty(info.areaMap)) {
                List<String> maps = info.getZoneMaps();
                if (maps != null) zoneMaps.addAll(maps);
            }
        }
        // A failed reply carries no mid, so it is always taken as ours.
        addDisposable(RxBus.getInstance().toObservable(MonitorZoneMapUpdateResult.class)
                .filter(result -> !result.ok || monitorId.equals(result.mid))
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleResult, e -> Logger.e(e)));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(R.string.monitor_area_map));
        RecyclerView recyclerView = findViewById(R.id.rvZoneMap);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mPhotoAdapter = new PhotoAdapter(this, MAX_ZONE_MAP, getDrawable(R.drawable.base_select_image), true);
        mPhotoAdapter.setPhotos(zoneMaps);
        recyclerView.setAdapter(mPhotoAdapter);

        btnSubmit = findViewById(R.id.btnSubmit);
        // The label tells the user whether saving leads on to the next add step or just saves.
        btnSubmit.setText(next ? R.string.monitor_next : R.string.monitor_save);
        btnSubmit.setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photo picker (233), preview (666) and camera (1) results; no watermark on a zone map
        if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE || requestCode == 1) {
            if (data == null) {
                // A cancelled pick can deliver null data; an empty Intent still lets the three
                // flags reach the adapter.
                data = new Intent();
            }
            data.putExtra("showCenter", false);
            data.putExtra("showAddress", false);
            data.putExtra("showTime", false);
            mPhotoAdapter.onActivityResult(requestCode, resultCode, data, null);
        }
    }

    private void submit() {
        // Stays disabled until a reply, a failure or a timeout, so a second tap cannot start
        // another round that shares mUploaded.
        btnSubmit.setEnabled(false);
        // Cleared so that URLs from an earlier failed attempt are not sent again.
        mUploaded.clear();
        // If no local photos are shown, no token is needed. uploadNext gets null and, because
        // every item starts with http, copies the URLs and posts within a 10 s wait. For example,
        // two saved URLs give a command with those two. Any local photo switches to token fetching
        // with a 120 s wait.
        if (mPhotoAdapter.getLocalPhotos().isEmpty()) {
            loading("正在保存", 10 * 1000L, () -> uploadNext(null, 0), this::onTimeout);
        } else {
            loading("获取上传凭证", 120 * 1000L, this::requestToken, this::onTimeout);
        }
    }

    private void onTimeout(boolean autoClose) {
        // Re-enables the button whenever the wait ends; the error text appears only when autoClose
        // is true.
        btnSubmit.setEnabled(true);
        if (autoClose) {
            showError("保存超时，请重试");
        }
    }

    private void requestToken() {
        QiniuManager.getUploadToken()
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    // Only this code counts as success. The token in result.data is then reused
                    // for every upload of this round, starting at index 0.
                    if (result.code == 100000) {
                        uploadNext(result.data, 0);
                    } else {
                        uploadFailed("获取上传凭证失败");
                    }
                }, e -> {
                    Logger.e(e);
                    uploadFailed("获取上传凭证失败");
                });
    }

    /**
     * Walks the shown photos in order: web URLs are kept as they are, local files are compressed
     * and uploaded one after another. When every photo has its URL the command is posted.
     */
    private void uploadNext(String token, int index) {
        // Past the last photo, mUploaded holds one URL per photo in display order; a copy is
        // posted so that clearing mUploaded later cannot change the sent list.
        if (index >= mPhotoAdapter.getPhotoCount()) {
            updateLoadingMessage("正在保存");
            CommandPost.post(new MonitorZoneMapUpdateCommandBuilder()
                    .setMonitorId(monitorId)
                    .setZoneMaps(new ArrayList<>(mUploaded))
                    .build());
            return;
        }
        String path = mPhotoAdapter.getItem(index);
        // Web items are kept as they are, and the call moves straight to the next index without
        // waiting.
        if (path.startsWith("http")) {
            mUploaded.add(path);
            uploadNext(token, index + 1);
            return;
        }
        updateLoadingMessage("正在上传第" + (index + 1) + "张");
        // A random name is used both as the cache file name and in the upload key, so the same
        // photo uploaded twice gets two keys.
        String uuid = UUID.randomUUID().toString() + ".jpg";
        String key = "pic/area/" + uuid;
        String dstPath = FileUtil.getPicDir() + File.separator + uuid;
        String file = path;
        try {
            // The photo is scaled within 1280 by 960 and written to dstPath; on any exception,
            // file still points at the original path.
            ImageUtil.compressAndGenImage(ImageUtil.compressWithSize(path, 1280, 960), dstPath, 200);
            file = dstPath;
        } catch (Exception e) {
            // the original file is uploaded instead
            Logger.e(e);
        }
        // The upload callback is moved to the UI thread before it touches mUploaded or the views.
        // The next upload starts only after this one completes, which keeps URL order equal to
        // photo order.
        QiNiuHelper.upload(file, key, token,
                (key1, info, response) -> runOnUiThread(() -> {
                    if (info.isSuccess) {
                        // The returned key is joined to a fixed host prefix to form the stored
                        // URL.
                        mUploaded.add("http://img.example/" + key1);
                        uploadNext(token, index + 1);
                    } else {
                        // A failed upload stops the chain; the URLs gathered so far are dropped by
                        // the next submit.
                        uploadFailed("上传失败：" + info.statusCode);
                    }
                }), null);
    }

    /**
     * Re-enables the button so that a retry starts again from the first photo.
     */
    private void uploadFailed(String msg) {
        btnSubmit.setEnabled(true);
        showError(msg);
    }

    private void handleResult(MonitorZoneMapUpdateResult result) {
        dismiss();
        btnSubmit.setEnabled(true);
        if (!result.ok) {
            showError(TextUtils.isEmpty(result.msg) ? "保存失败" : result.msg);
            return;
        }
        // A success reply without a list still returns an empty list rather than null.
        ArrayList<String> saved = result.zoneMaps == null ? new ArrayList<>() : result.zoneMaps;
        Intent data = new Intent();
        data.putStringArrayListExtra("areamap", saved);
        setResult(RESULT_OK, data);
        if (next) {
            Bundle bundle = new Bundle();
            bundle.putString("monitorId", monitorId);
            bundle.putBoolean("next", true);
            // Only type 1 hosts forward sn and online, for the options screen; other types go to
            // operate with just the id and the next flag.
            if (type == 1) {
                // 云盾主机：下一步是主机设置
                bundle.putString("sn", sn);
                bundle.putInt("online", online);
                startActivity("/monitor/activity/DeviceOptionsActivity", bundle, true);
            } else {
                startActivity("/monitor/activity/operate", bundle, true);
            }
        } else {
            // Outside the add flow, the screen closes once the success message is done.
            showSuccess("保存成功", autoClose -> finish());
        }
    }
}
