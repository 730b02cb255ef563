/*
 * Edits a copy of one host's zone list and submits the whole list. initData reads the extras and
 * turns an update with an out-of-range position into an add. It also subscribes to
 * MonitorZoneUpdateResult on the bus. initView fills the form for an update and locks the number
 * field. submit checks the input, builds the edited copy, keeps it in editedZones and posts the
 * command under a ten-second loading dialog. handleResult then returns editedZones to the caller
 * on success, or shows the server's message. editedZones is the state that links submit and
 * handleResult.
 */
package com.tortavex.yundun.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.MonitorZoneUpdateCommandBuilder;
import com.tortavex.fxapi.model.KonlanZone;
import com.tortavex.fxapi.result.MonitorZoneUpdateResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;

/**
 * 添加或修改康联主机的一个防区。Extras: "mid", "data" (all zones), "type" (TYPE_ADD 101 /
 * TYPE_UPDATE 103) and, when updating, "areaid", "position", "remark". The whole edited list is
 * sent with MonitorZoneUpdateCommandBuilder (100231); on success it is returned in "data".
 */
public class KonlanZoneUpdateActivity extends BaseActivity {
    public static final int TYPE_ADD = 101;
    public static final int TYPE_UPDATE = 103;

    private String monitorId;
    private ArrayList<KonlanZone> zones;
    private ArrayList<KonlanZone> editedZones;
    private int type;
    private int position;
    private String areaId;
    private String remark;

    private EditText etNo;
    private EditText etLocation;

    @Override
    protected int bindLayout() {
        return R.layout.monitor_activity_konlan_zone_update;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Intent intent) {
        if (intent != null) {
            monitorId = intent.getStringExtra("mid");
            zones = (ArrayList<KonlanZone>) intent.getSerializableExtra("data");
            // A missing type defaults to add. A missing position defaults to -1, which the check
            // below also turns into an add.
            type = intent.getIntExtra("type", TYPE_ADD);
            position = intent.getIntExtra("position", -1);
            areaId = intent.getStringExtra("areaid");
            remark = intent.getStringExtra("remark");
        }
        if (zones == null) {
            zones = new ArrayList<>();
        }
        // An update needs a valid row to replace; anything else is treated as an add.
        if (type == TYPE_UPDATE && (position < 0 || position >= zones.size())) {
            type = TYPE_ADD;
        }
        // observeOn moves delivery to the main thread, where handleResult changes views and may
        // finish the activity.
        addDisposable(RxBus.getInstance().toObservable(MonitorZoneUpdateResult.class)
                .observeOn(AppSchedulers.main())
                .subscribe(this::handleResult));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getString(type == TYPE_UPDATE ? R.string.monitor_zone_update : R.string.monitor_zone_add));
        etNo = findViewById(R.id.edit_text_no);
        etLocation = findViewById(R.id.edit_text_location);
        if (type == TYPE_UPDATE) {
            etNo.setText(areaId);
            // the zone number identifies the row; only the location changes
            etNo.setEnabled(false);
            etLocation.setText(remark);
            // The cursor goes after the existing text; for a five-character remark it lands at 5.
            if (remark != null) etLocation.setSelection(remark.length());
        }
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String no = etNo.getText().toString().trim();
        String location = etLocation.getText().toString().trim();
        if (TextUtils.isEmpty(no)) {
            showWarn("请输入防区编号");
            return;
        }
        if (!TextUtils.isDigitsOnly(no)) {
            showWarn("防区编号只能是数字");
            return;
        }
        if (TextUtils.isEmpty(location)) {
            showWarn("请输入防区位置");
            return;
        }
        // Copies, so the caller's list only changes once the host accepted the update.
        ArrayList<KonlanZone> list = new ArrayList<>();
        for (KonlanZone z : zones) {
            KonlanZone copy = new KonlanZone();
            copy.setNo(z.getNo());
            copy.setLocation(z.getLocation());
            list.add(copy);
        }
        if (type == TYPE_UPDATE) {
            // For an update the typed number is only checked. The row keeps its own number and
            // gets only the new location.
            list.get(position).setLocation(location);
        } else {
            for (KonlanZone z : list) {
                // The duplicate test is an exact string match, so "01" and "1" count as different
                // numbers here.
                if (no.equals(z.getNo())) {
                    showWarn("防区" + no + "已存在");
                    return;
                }
            }
            KonlanZone zone = new KonlanZone();
            zone.setNo(no);
            zone.setLocation(location);
            // New zones go at the end, so three existing zones give a list of four.
            list.add(zone);
        }
        // handleResult ignores results until this is set, and it hands this list back on success.
        editedZones = list;
        // The loading dialog allows 10 * 1000 = 10000 ms. The second callback shows the timeout
        // error only when autoClose is true.
        loading("正在保存", 10 * 1000L, () -> CommandPost.post(new MonitorZoneUpdateCommandBuilder()
                .setMonitorId(monitorId)
                .setKonlanZones(editedZones)
                .build()), autoClose -> {
            if (autoClose) {
                showError("保存超时，请重试");
            }
        });
    }

    private void handleResult(MonitorZoneUpdateResult result) {
        // Only a reply to our own request counts.
        if (editedZones == null) return;
        dismiss();
        if (result.ok) {
            Intent data = new Intent();
            // The edited list goes back, not the original zones, so the caller gets the list the
            // host accepted.
            data.putExtra("data", editedZones);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // With an empty server message a generic failure text is shown instead. The screen
            // stays open with editedZones still set, so another submit can be tried.
            showError(TextUtils.isEmpty(result.msg) ? "保存失败" : result.msg);
        }
    }
}
