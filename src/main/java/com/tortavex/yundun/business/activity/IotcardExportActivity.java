/*
 * Lets the user pick an expiry range and the columns to include, then fetches the matching IoT
 * cards and writes them to an .xls file that can be shared. initView presets the range from the
 * "type" extra and starts the custom dates at today and today plus 30 days. onCheckedChanged shows
 * the custom date row only for the custom option. Export runs under a loading dialog: it turns the
 * checked option into a start date, stop date, status and file name, requests the cards, and drops
 * failed results through filterSuccess. handleResult then builds the sheet from getTitleArray and
 * getDatas, and share reports the outcome.
 */
package com.tortavex.yundun.business.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortavex.component.excel.Exceler;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.IotcardManager;
import com.tortavex.fxapi.webapi.iotcard.IotcardInfo;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class IotcardExportActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private View customContainer;
    private RadioGroup rgExpire;
    /**
     * Preset range taken from the launching intent: 0 selects all, 1 expired, 4 the yzx set, and
     * any other value the next 30 days.
     */
    private int mExportType;
    private TextView tvStart;
    private TextView tvStop;
    /**
     * Column toggles, read only when the file is written; getTitleArray and getDatas check them in
     * the same order, so each header stays above its cells.
     */
    private AppCompatCheckBox cbNumber;
    private AppCompatCheckBox cbMonitorName;
    private AppCompatCheckBox cbStatus;
    private AppCompatCheckBox cbType;
    private AppCompatCheckBox cbExpiredTime;


    @Override
    protected int bindLayout() {
        return R.layout.business_activity_iotcard_export;
    }

    @Override
    protected void initData(Intent intent) {
        // Defaults to 2 when the extra is absent, which falls through to the 30-day preset.
        mExportType = intent.getIntExtra("type", 2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rgExpire = findViewById(R.id.rgExpire);
        rgExpire.setOnCheckedChangeListener(this);
        customContainer = findViewById(R.id.expire_custom);
        tvStart = findViewById(R.id.tvStart);
        tvStop = findViewById(R.id.tvStop);
        Date now = new Date();
        tvStart.setText(DateUtil.toString(now, "yyyy-MM-dd"));
        tvStop.setText(DateUtil.toString(DateUtil.addDay(now, 30), "yyyy-MM-dd"));
        tvStart.setOnClickListener(v -> showStartDatePicker());
        tvStop.setOnClickListener(v -> showStopDatePicker());

        cbNumber = findViewById(R.id.cbNumber);
        cbMonitorName = findViewById(R.id.cbMonitorName);
        cbStatus = findViewById(R.id.cbStatus);
        cbType = findViewById(R.id.cbType);
        cbExpiredTime = findViewById(R.id.cbExpiredTime);

        findViewById(R.id.btnExport).setOnClickListener(v -> loadingExport());
        // Checking a button here fires onCheckedChanged, so the custom date row is shown or hidden
        // to match the preset.
        if (mExportType == 0) {
            rgExpire.check(R.id.rbAll);
        } else if (mExportType == 1) {
            rgExpire.check(R.id.rbExpired);
        } else if (mExportType == 4) {
            rgExpire.check(R.id.rbYzx);
        } else {
            rgExpire.check(R.id.rbExpiresIn30Days);
        }
    }

    private void loadingExport() {
        // The progress dialog stays up while export runs; share dismisses it once writing has
        // finished or failed.
        loading("正在导出", this::export);
    }

    private void export() {
        String start;
        String stop;
        String filename;
        String status = "all";
        Date now = new Date();
        // Each branch sets the date window sent to the server and a file name under the IoT card
        // directory, with dashes removed from the dates, e.g. yyyyMMdd_yyyyMMdd_30天内到期物联卡.xls for
        // the 30-day option.
        if (rgExpire.getCheckedRadioButtonId() == R.id.rbExpired) {
            //到期
            start = "0001-01-01";
            stop = DateUtil.toString(now, "yyyy-MM-dd");
            filename = FileUtil.getIotcardDir() + File.separator + stop.replace("-", "") + "_已到期物联卡.xls";
        } else if (rgExpire.getCheckedRadioButtonId() == R.id.rbExpiresIn30Days) {
            //30天内到期
            start = DateUtil.toString(now, "yyyy-MM-dd");
            stop = DateUtil.toString(DateUtil.addDay(now, 30), "yyyy-MM-dd");
            filename = FileUtil.getIotcardDir() + File.separator + start.replace("-", "") + "_" + stop.replace("-", "") + "_30天内到期物联卡.xls";
        } else if (rgExpire.getCheckedRadioButtonId() == R.id.rbCustom) {
            //自选日期
            start = tvStart.getText().toString();
            stop = tvStop.getText().toString();
            filename = FileUtil.getIotcardDir() + File.separator + start.replace("-", "") + "_" + stop.replace("-", "") + "_物联卡.xls";
        } else if (rgExpire.getCheckedRadioButtonId() == R.id.rbYzx) {
            //2018年5月份前的物联卡
            start = DateUtil.getFirstDayOfNextMonth(new Date(), "yyyy-MM-dd");
            stop = DateUtil.getLastDayOfNextMonth(new Date(), "yyyy-MM-dd");
            filename = FileUtil.getIotcardDir() + File.separator + DateUtil.toString(now, "yyyyMMddHHmmss_") + "2018年5月份前的物联卡.xls";
            status = "yzx";
        } else {
            //全部
            start = "0001-01-01";
            // A window wide enough to cover any expiry date; the second-level timestamp gives
            // exports made in different seconds distinct file names.
            stop = "3018-01-01";
            filename = FileUtil.getIotcardDir() + File.separator + DateUtil.toString(now, "yyyyMMddHHmmss") + "_物联卡.xls";
        }
        Logger.d("start:" + start + ",stop:" + stop + ",filename:" + filename);
        // Effectively final copy so the lambdas below can use it.
        String finalFilename = filename;
        // A result rejected by filterSuccess emits no item, so share is not called for it.
        // handleResult writes the file, and the outcome is handed back on the main scheduler to
        // share or, on an error, to showError.
        IotcardManager.getIotcards(start, stop, status)
                .subscribeOn(AppSchedulers.main())
                .filter(this::filterSuccess)
                .subscribeOn(AppSchedulers.io())
                .map(result -> handleResult(result, finalFilename))
                .observeOn(AppSchedulers.main())
                .subscribe(filepath -> {
                    // filepath is the boolean from handleResult, true only when the sheet was
                    // saved.
                    share(filepath, finalFilename);
                }, (Throwable throwable) -> {
                    Logger.e(throwable);
                    showError("导出失败" + throwable.getMessage());
                });
    }

    /**
     * Dismisses the loading dialog, then either offers to share fileName or reports that writing
     * failed.
     */
    private void share(boolean rs, String fileName) {
        dismiss();
        if (rs) {
            showConfirm("导出成功", "保存在：" + fileName + "，是否要分享给他人？", new OnConfirmListener() {
                @Override
                public void confirm(View view) {
                    String xlsPath = fileName;
                    // Sends the saved file as EXTRA_STREAM, a content URI of the app's FileProvider
                    // that the receiver may read, with the Excel MIME type, through a chooser.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/vnd.ms-excel");
                    // The FileProvider authority is built from the package name plus ".provider".
                    String authority = getApplicationInfo().packageName + ".provider";
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(IotcardExportActivity.this, authority, new File(xlsPath)));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "发送"));
                }

                @Override
                public void cancel(View view) {
                }
            });
        } else {
            showError("导出失败,请重试！");
        }
    }

    /**
     * Used as the filter predicate, so false ends the chain; the error text goes through
     * runOnUiThread so it is shown on the main thread whichever thread calls this.
     */
    private Boolean filterSuccess(FxApiResult<ArrayList<IotcardInfo>> result) {
        if (!result.isSuccess()) {
            runOnUiThread(() -> showError("导出异常：[" + result.code + "]" + result.msg));
        }
        return result.isSuccess();
    }

    /**
     * Any exception is logged and turned into false, so share shows the failure instead of the
     * chain erroring; this includes a null data list, which makes the loop in getDatas throw.
     */
    private boolean handleResult(FxApiResult<ArrayList<IotcardInfo>> result, String filename) {
        try {
            String[] title = getTitleArray();
            ArrayList<ArrayList<String>> datas = getDatas(result.data);
            Exceler exceler = new Exceler();
            exceler.save2Excel(title, datas, filename);
            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * Fixed order is number, shop name, status, provider, expiry, keeping only the checked ones;
     * with nothing checked the header array is empty.
     */
    private String[] getTitleArray() {
        ArrayList<String> titles = new ArrayList<>();
        if (cbNumber.isChecked()) {
            titles.add("物联卡号");
        }
        if (cbMonitorName.isChecked()) {
            titles.add("店铺名称");
        }
        if (cbStatus.isChecked()) {
            titles.add("当前状态");
        }
        if (cbType.isChecked()) {
            titles.add("服务商");
        }
        if (cbExpiredTime.isChecked()) {
            titles.add("到期时间");
        }
        return titles.toArray(new String[titles.size()]);
    }

    /**
     * Builds one row per card, with cells added under the same checks and in the same order as
     * getTitleArray.
     */
    private ArrayList<ArrayList<String>> getDatas(ArrayList<IotcardInfo> iotcards) {
        ArrayList<ArrayList<String>> titleArray = new ArrayList<>();
        int id = rgExpire.getCheckedRadioButtonId();
        for (IotcardInfo iotcard : iotcards) {
            Logger.i(iotcard.toString());
            // Under the expired option, cards with status 7 are left out of the sheet.
            if (id == R.id.rbExpired && iotcard.iotcardStatus == 7) {
                continue;
            }
            ArrayList<String> item = new ArrayList<>();
            if (cbNumber.isChecked()) {
                item.add(iotcard.monitorMobile + "");
            }
            if (cbMonitorName.isChecked()) {
                item.add(iotcard.monitorName + "");
            }
            if (cbStatus.isChecked()) {
                // A status-0 card is written as expired when its expiry string is 1970-01-01 or
                // its expiry date is before now; otherwise the status text from the server is
                // used.
                if (iotcard.iotcardStatus == 0 && ("1970-01-01".equals(iotcard.expireStr) || (iotcard.expireDate != null && iotcard.expireDate.getTime() < System.currentTimeMillis()))) {
                    item.add("到期");
                } else {
                    item.add(iotcard.statusDes);
                }
            }
            if (cbType.isChecked()) {
                item.add(iotcard.typeDes);
            }
            if (cbExpiredTime.isChecked()) {
                // Empty or 1970-01-01 expiry strings become blank cells.
                if (TextUtils.isEmpty(iotcard.expireStr) || iotcard.expireStr.equals("1970-01-01")) {
                    item.add("");
                } else {
                    item.add(iotcard.expireStr);
                }
            }
            titleArray.add(item);
        }
        return titleArray;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbCustom) {
            customContainer.setVisibility(View.VISIBLE);
        } else {
            customContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示开始时间时间选择器
     */
    private void showStartDatePicker() {
        // Parses the shown start date so the picker opens on it.
        Date date = DateUtil.toDate(DateUtil.toUnix(tvStart.getText().toString(), "yyyy-MM-dd"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(year, month, dayOfMonth);
            Date date1 = calendar1.getTime();
            tvStart.setText(DateUtil.toString(date1, "yyyy-MM-dd"));
            // Choosing a start also moves the stop to 30 days later, keeping the default window
            // length.
            tvStop.setText(DateUtil.toString(DateUtil.addDay(date1, 30), "yyyy-MM-dd"));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 显示结束时间时间选择器
     */
    private void showStopDatePicker() {
        Date date = DateUtil.toDate(DateUtil.toUnix(tvStop.getText().toString(), "yyyy-MM-dd"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(year, month, dayOfMonth);
            Date date1 = calendar1.getTime();
            tvStop.setText(DateUtil.toString(date1, "yyyy-MM-dd"));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = dialog.getDatePicker();
        // The stop picker cannot go earlier than the shown start date.
        datePicker.setMinDate(DateUtil.toUnix(tvStart.getText().toString(), "yyyy-MM-dd"));
        dialog.show();
    }
}
