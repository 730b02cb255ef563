/*
 * Runs a Ping An policy application form. It prefills fields from an incoming FxInsuranceInfo,
 * then lets the user pick a coverage tier, start date, three-level shop address and ID card photo
 * (read by OCR) before validating and submitting. Validation goes through the check methods called
 * from preSubmit: each one either throws an IllegalArgumentException whose message is shown, or
 * copies a cleaned value into the shared InsuranceInfo. Submission is a chain of calls: upload
 * documents as base64, apply for the policy with the returned document group id, upload the ID
 * photo to Qiniu unless an earlier URL is reused, save the record, and open the payment screen.
 * The data field carries the prefill values and the chosen address codes, while idFilePath,
 * hasIdImage and isFromLocal track where the ID image came from.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.ocr.IDNumber;
import com.tortavex.component.ocr.OCRHelper;
import com.tortavex.component.ocr.OnResultListener;
import com.tortavex.component.ocr.camera.CameraActivity;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.component.util.FileUtil;
import com.tortavex.component.util.GlideHelper;
import com.tortavex.component.util.IDNumberUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.util.DateUtil;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.model.SearchInsurance;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.BaiduOcrManager;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.fxapi.webapi.InsuranceManager;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.fxapi.webapi.insurance.AddressInfo;
import com.tortavex.fxapi.webapi.insurance.ApplyResult;
import com.tortavex.fxapi.webapi.insurance.InsuranceInfo;
import com.tortavex.fxapi.webapi.insurance.InsuranceUploadDocument;
import com.tortavex.fxapi.webapi.insurance.InsuranceUploadResult;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.AddressData;
import com.tortavex.yundun.business.R;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

@Route(path = "/business/activity/insure")
public class InsurePingAnActivity extends BaseActivity {

    private TextView tv5;
    private TextView tv10;
    private TextView tv20;
    private TextView tv30;
    private TextView tv50;
    /**
     * The coverage button currently highlighted, kept so the next selection can restore its normal
     * colour and background; it is null until the first changeCoverage call.
     */
    private TextView selectedScheme;
    private EditText etMobile;
    private EditText etEmail;
    private TextView tvBeginDate;
    private TextView tvEndDate;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvCounty;
    private EditText etAddress;

    private EditText etBossName;
    private EditText etBossIDNumber;
    private EditText etBossAddress;
    private EditText etBossMobile;
    private TextView tvBossBirthday;
    private RadioGroup rbGroup;
    private TextView tvStealLimit;
    private TextView tvMainLimit;
    private TextView tvMoney;

    private EditText etMonitorName;
    private ImageView ivMonitor;

    /**
     * Prefill source and also the live store for the province, city and county names and codes
     * picked in onActivityResult; checkMonitorAddress and saveInsurance read the address from
     * here, not from the TextViews.
     */
    private FxInsuranceInfo data;
    /**
     * Request body built up by the check methods; it starts with scheme "1849894", the same scheme
     * the 5 tier selects.
     */
    private InsuranceInfo insuranceInfo;
    /**
     * Local path of the ID card image: set to a fresh camera target in initOcr, or to the
     * downloaded copy in init, and reset to "" by the close button so checkIDPicture fails.
     */
    private String idFilePath;
    /**
     * Whether the clause checkbox is ticked; preSubmit refuses to submit while this is false.
     */
    private boolean isNotice;
    private ImageView ivNotice;
    public static final int REQUEST_CODE_SEARCH_MONITOR = 1068;
    /**
     * Decides what a tap on the ID image does: preview the existing image when true, or start the
     * OCR camera flow when false.
     */
    private boolean hasIdImage;
    private ImageView ivClose;
    private ImageView ivID;
    public static final int REQUEST_PROVINCE = 0x65;
    public static final int REQUEST_CITY = 0x66;
    public static final int REQUEST_COUNTY = 0x67;
    public static final String INSURANCE_EMAIL = "insurance_email";


    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insure_pingan;
    }

    @Override
    protected void initData(Intent intent) {
        // "1849894" matches the 5 tier in changeCoverage, so the request already has a scheme
        // before init applies the prefilled coverage.
        insuranceInfo = new InsuranceInfo("1849894");
        // A full record passed as "data" takes priority; only when it is absent is a record built
        // from the separate monitorId, monitorName and address extras.
        data = (FxInsuranceInfo) intent.getSerializableExtra("data");
        if (data == null) {
            data = new FxInsuranceInfo();
            data.monitorID = intent.getStringExtra("monitorId");
            data.monitorName = intent.getStringExtra("monitorName");
            data.address = intent.getStringExtra("address");
        }
        // A missing coverage falls back to 5, so init always highlights one tier.
        if (data.coverage == null) {
            data.coverage = 5d;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack("平安保险");

        findViewById(R.id.tvTips).setSelected(true);

        tv5 = findViewById(R.id.tv5);
        tv10 = findViewById(R.id.tv10);
        tv20 = findViewById(R.id.tv20);
        tv30 = findViewById(R.id.tv30);
        tv50 = findViewById(R.id.tv50);

        tv5.setOnClickListener(v -> changeCoverage(5d));
        tv10.setOnClickListener(v -> changeCoverage(10d));
        tv20.setOnClickListener(v -> changeCoverage(20d));
        tv30.setOnClickListener(v -> changeCoverage(30d));
        tv50.setOnClickListener(v -> changeCoverage(50d));

        tvMainLimit = findViewById(R.id.tvMainLimit);
        tvStealLimit = findViewById(R.id.tvStealLimit);
        tvMoney = findViewById(R.id.tvMoney);

        etMobile = findViewById(R.id.etMobile);
        // The policy holder mobile defaults to the signed-in user's number but stays editable.
        etMobile.setText(Global.userInfo.getMobile());

        etEmail = findViewById(R.id.etEmail);
        // Prefills the email saved by the last successful checkAppEmail.
        etEmail.setText(getEmail());

        etBossName = findViewById(R.id.etBossName);
        etBossIDNumber = findViewById(R.id.etBossIdNumber);
        tvBossBirthday = findViewById(R.id.tvBossBirthday);
        etBossAddress = findViewById(R.id.etBossAddress);
        etBossAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etBossMobile = findViewById(R.id.etBossMobile);

        rbGroup = findViewById(R.id.rbGroup);
        rbGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Records the sex code as soon as the selection changes, including checks made by init
            // and by OCR; checkBossGender derives it again at submit time.
            insuranceInfo.setSexCode(checkedId == R.id.rbGenderM ? "M" : "F");
        });

        ivID = findViewById(R.id.ivID);
        setIdImageClickListener();

        ivClose = findViewById(R.id.ivClose);
        // Clearing the image sets idFilePath to "", so checkIDPicture rejects the form until a new
        // photo is taken. isFromLocal is left as it was.
        ivClose.setOnClickListener(v -> {
            idFilePath = "";
            hasIdImage = false;
            ivID.setImageResource(R.drawable.add);
            ivClose.setVisibility(View.GONE);
        });

        tvBeginDate = findViewById(R.id.tvBeginDate);
        tvEndDate = findViewById(R.id.tvEndDate);

        tvProvince = findViewById(R.id.tvProvince);
        tvCity = findViewById(R.id.tvCity);
        tvCounty = findViewById(R.id.tvCounty);
        etAddress = findViewById(R.id.etAddress);

        etMonitorName = findViewById(R.id.etMonitorName);
        ivMonitor = findViewById(R.id.ivMonitor);
        // Opens the monitor search for uninsured monitors; the chosen monitor's name and address
        // come back through REQUEST_CODE_SEARCH_MONITOR.
        ivMonitor.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putDouble("rate", 1d);
            args.putInt("type", InsuranceSearchActivity.UNINSURANCE_MONITOR);
            startActivityForResult("/business/activity/insurance/search", args, REQUEST_CODE_SEARCH_MONITOR);
        });

        ivNotice = findViewById(R.id.ivNotice);
        ivNotice.setOnClickListener(v -> {
            isNotice = !isNotice;
            ivNotice.setImageResource(isNotice ? R.drawable.f_check_box_checked : R.drawable.f_check_box_normal);
        });

        //投保条款
        findViewById(R.id.tvClause).setOnClickListener(v -> {
            gotoInsuranceClauseActivity();
        });

        findViewById(R.id.tvInformation).setOnClickListener(v -> {
            gotoInsuranceInformationActivity();
        });

        // Must run after every findViewById above, because init writes into those views and
        // changeCoverage updates the limit and premium TextViews.
        init();

        findViewById(R.id.btnNow).setOnClickListener(v -> {
            // Validation and submission run inside a loading dialog with a 20000 timeout. Only the
            // timeout shows the generic error here; validation errors are shown by preSubmit
            // itself.
            loading("正在保存...", 20000, () -> {
                preSubmit();
            }, isTimeout -> {
                if (isTimeout) {
                    showError("保存失败，请重试");
                }
            });
        });
        // Starts the scheme query as the last step of setting up the screen; if it does not finish
        // in time, the screen closes.
        loadingQuerySchemes();
    }

    /**
     * Fills the form from data. The begin date defaults to tomorrow, and updateDate derives the
     * end date from it.
     */
    private void init() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        updateDate(calendar.getTime());
        etAddress.setText(data.address);

        etMonitorName.setText(data.monitorName);
        changeCoverage(data.coverage);
        etBossName.setText(data.boss);
        etBossIDNumber.setText(data.idNumber);
        etBossAddress.setText(data.insuredPersonAddress);
        etBossMobile.setText(data.insuredPersonMobile);

        if (!TextUtils.isEmpty(data.insuredPersonBirthday))
            tvBossBirthday.setText(data.insuredPersonBirthday);
        if (!TextUtils.isEmpty(data.insuredPersonGender)) {
            rbGroup.check(data.insuredPersonGender.equals("M") ? R.id.rbGenderM : R.id.rbGenderF);
        }

        if (!TextUtils.isEmpty(data.province) && !TextUtils.isEmpty(data.provinceCode))
            tvProvince.setText(data.province);
        if (!TextUtils.isEmpty(data.city) && !TextUtils.isEmpty(data.cityCode))
            tvCity.setText(data.city);
        if (!TextUtils.isEmpty(data.county) && !TextUtils.isEmpty(data.countyCode))
            tvCounty.setText(data.county);

        // With an earlier ID image URL, the image is downloaded into the ID picture folder. The
        // local copy then becomes idFilePath, so the file check and base64 upload see a real file.
        // isFromLocal is set to false so applyPolicy reuses data.idUrl instead of uploading again.
        if (!TextUtils.isEmpty(data.idUrl)) {//设置历史图片
            GlideHelper.savePicture(this, FileUtil.getIDPicDir(), System.currentTimeMillis() + ".jpg", data.idUrl,
                    result -> {
                        ImageUtil.load(this, result, ivID, R.drawable.base_ic_monitor_default);
                        ivClose.setVisibility(View.VISIBLE);
                        idFilePath = result;
                        hasIdImage = true;
                        isFromLocal = false;
                    });
        }
    }

    /**
     * Maps a coverage amount to its tier button and scheme number. Any value other than 5, 10, 20,
     * 30 or 50 falls back to the 5 tier, so a prefilled coverage of 15 shows and submits the 5
     * scheme.
     */
    private void changeCoverage(Double coverage) {
        if (coverage == 5d) {
            changeCoverage(tv5, 5, "1849894");
        } else if (coverage == 10d) {
            changeCoverage(tv10, 10, "1847519");
        } else if (coverage == 20d) {
            changeCoverage(tv20, 20, "1847520");
        } else if (coverage == 30d) {
            changeCoverage(tv30, 30, "1847523");
        } else if (coverage == 50d) {
            changeCoverage(tv50, 50, "1847524");
        } else {
            changeCoverage(tv5, 5, "1849894");
        }
    }

    /**
     * Both displayed limits show the tier number, and the premium shown is ten times it: the 20
     * tier displays limits 20 and 20 with a premium of 200.
     */
    private void changeCoverage(TextView current, int limit, String schemeNo) {
        tvStealLimit.setText(limit + "");
        tvMainLimit.setText(limit + "");
        tvMoney.setText(limit * 10 + "");

        // Restores the previous button's normal look before highlighting the new one, so exactly
        // one tier appears selected.
        if (selectedScheme != null) {
            selectedScheme.setTextColor(ContextCompat.getColor(this, R.color.content));
            selectedScheme.setBackgroundResource(R.drawable.button_round_bg_normal);
        }

        current.setTextColor(ContextCompat.getColor(this, R.color.primary));
        current.setBackgroundResource(R.drawable.button_round_bg_selected);
        selectedScheme = current;

        // The scheme number is the only part of the choice stored in the request; the displayed
        // numbers are not read back.
        insuranceInfo.setSchemeNo(schemeNo);
    }

    private void setIdImageClickListener() {
        ivID.setOnClickListener(view -> {
            // An image is already attached, so the tap opens a preview of that single local file
            // instead of retaking it.
            if (hasIdImage) {
                Bundle args = new Bundle();
                String[] array = {idFilePath};
                args.putStringArray("string_array", array);
                args.putString("name", "身份证");
                startActivity("/base/activity/preview", args, false);
            } else {
                // With no image yet, the OCR component must get an access token before the camera
                // opens; a 5000 timeout reports failure.
                loading("加载组件", 5000, () -> {
                    initOcr();
                }, isTimeout -> {
                    if (isTimeout) {
                        showError("加载失败，请重试");
                    }
                });
            }
        });
    }

    private void initOcr() {
        // doOnNext runs before observeOn, so OCRHelper gets its token on the emitting thread
        // before the UI callback decides whether to open the camera.
        BaiduOcrManager.getAccessToken()
                .doOnNext(result -> initOcrAccessToken(result))
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    dismiss();
                    // 100000 is the success code checked here. Only then is a new timestamped
                    // target path chosen and the camera started.
                    if (result.code == 100000) {
                        Intent intent = new Intent(InsurePingAnActivity.this, CameraActivity.class);
                        // idFilePath is set before the camera runs so the REQUEST_CODE_CAMERA
                        // branch of onActivityResult can load the file. If the camera is
                        // cancelled, the path points to a file that checkIDPicture will find
                        // missing.
                        idFilePath = FileUtil.getIDPicDir() + File.separator + System.currentTimeMillis() + ".jpg";
                        intent.putExtra("outputFilePath", idFilePath);
                        intent.putExtra("contentType", "IDCardFront");
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    } else {
                        showWarn("组件加载失败，请重试！");
                    }
                }, e -> {
                    Logger.e(e);
                    dismiss();
                    showWarn("组件加载失败，请重试！");
                });
    }

    /**
     * The token is handed to OCRHelper only on success; a failed result leaves OCR uninitialised,
     * and the subscribe callback then shows a warning.
     */
    private void initOcrAccessToken(FxApiResult<String> result) {
        if (result.isSuccess()) {
            OCRHelper.initAccessToken(this, result.data);
        }
    }

    /**
     * Closes the activity if the timeout fires. querySchemes only dismisses the dialog on success,
     * and its error path just logs, so an error also ends in the timeout.
     */
    private void loadingQuerySchemes() {
        loading("加载中...", 5000, () -> {
            querySchemes();
        }, b -> {
            if (b) finish();
        });
    }

    private void querySchemes() {
        // The returned schemes are not used; success only dismisses the loading dialog started by
        // loadingQuerySchemes.
        InsuranceManager.querySchemes().subscribe(schemes -> {
            dismiss();
        }, e -> {
            Logger.e(e);
        });
    }

    public static final int REQUEST_CODE_CAMERA = 10086;
    /**
     * True unless the ID image was downloaded from data.idUrl in init. applyPolicy uploads a new
     * image whenever this is true.
     */
    private boolean isFromLocal = true;

    private void loadOCR() {
        loading("识别中...", () -> {
            recIDCard(idFilePath);
        });
    }

    private void recIDCard(String path) {
        // Reads the front side of the ID card. On success, the name, number, address, gender and
        // birthday replace whatever the user had typed.
        OCRHelper.recognizeIDCard("front", path, new OnResultListener<IDNumber>() {
            @Override
            public void onResult(IDNumber idNumber) {
                dismiss();
                if (idNumber != null) {
                    etBossIDNumber.setText(idNumber.number);
                    etBossName.setText(idNumber.name);
                    etBossAddress.setText(idNumber.address);

                    // Any gender other than "男" checks the female button, and the group listener
                    // updates the sex code either way.
                    if (idNumber.gender.equals("男")) {
                        rbGroup.check(R.id.rbGenderM);
                    } else {
                        rbGroup.check(R.id.rbGenderF);
                    }

                    // yyyyMMdd -> yyyy-MM-dd
                    String birthday = idNumber.birthday.substring(0, 4) + "-"
                            + idNumber.birthday.substring(4, 6) + "-"
                            + idNumber.birthday.substring(6);
                    tvBossBirthday.setText(birthday);

                    // Shows the recognised values in HTML with red highlighting so the user can
                    // compare them with the card before submitting.
                    String res = "姓名：<font color='red'>  " + idNumber.name + "</font>" +
                            "<br/>性别：<font color='red'>  " + idNumber.gender + "</font>" +
                            "<br/>生日：<font color='red'>  " + birthday + "</font>" +
                            "<br/>地址：<font color='red'>  " + idNumber.address + "</font>" +
                            "<br/>身份证号：<font color='red'>  " + idNumber.number + "</font>" +
                            "<br /><br />务必确保以上信息和身份证上的一致！";

                    showAlert("身份证识别结果", res, null);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.e(e);
                dismiss();
            }
        });
    }

    /**
     * Opens a birthday picker seeded from the current yyyy-MM-dd text, or today if the field has
     * no dash. The month is reduced by one because Calendar months count from zero, so "-05-"
     * opens May. Dates after today cannot be chosen.
     */
    public void selectBirthday(View view) {
        String beginDate = tvBossBirthday.getText().toString();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        int year;
        int month;
        int day;

        if (!TextUtils.isEmpty(beginDate) && beginDate.contains("-")) {
            String[] array = beginDate.split("-");
            year = Integer.valueOf(array[0]);
            month = Integer.valueOf(array[1]) - 1;
            day = Integer.valueOf(array[2]);
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year1, month1, day1) -> {
            updateBirthday(year1, month1, day1);
        }, year, month, day);

        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Assumes tvBeginDate already holds a yyyy-MM-dd value, which init guarantees through
     * updateDate.
     */
    public void showDatePickerDialog(View view) {
        String beginDate = tvBeginDate.getText().toString();
        String array[] = beginDate.split("-");
        int year = Integer.valueOf(array[0]);
        int month = Integer.valueOf(array[1]) - 1;
        int day = Integer.valueOf(array[2]);
        DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year1, month1, day1) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year1, month1, day1);
            updateDate(calendar.getTime());
        }, year, month, day);

        DatePicker datePicker = dialog.getDatePicker();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        // The minimum is tomorrow. Formatting to yyyy-MM-dd and parsing back drops the time of
        // day, so tomorrow itself stays selectable rather than only times after now.
        datePicker.setMinDate(DateUtil.toUnix(DateUtil.toString(calendar.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
        dialog.show();
    }

    /**
     * The period lasts one year minus a day: a start on day 10 of a month ends on day 9 of the
     * same month a year later. The end date is always recomputed from the begin date.
     */
    private void updateDate(Date fromDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fromDate);
        calendar.add(Calendar.YEAR, 1);
        calendar.add(Calendar.DATE, -1);
        tvBeginDate.setText(DateUtil.toString(fromDate, "yyyy-MM-dd"));

        tvEndDate.setText(DateUtil.toString(calendar.getTime(), "yyyy-MM-dd"));
    }

    /**
     * The month arrives from the picker already zero-based, so it goes straight into Calendar.set.
     */
    private void updateBirthday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        tvBossBirthday.setText(DateUtil.toString(calendar.getTime(), "yyyy-MM-dd"));
    }

    /**
     * The checks run in the order the user will see the errors. Each one that passes writes its
     * value into insuranceInfo, so by the time submit runs the request holds every field. The
     * clause checkbox is checked last, so its warning only appears once all fields are valid.
     */
    private void preSubmit() {
        try {
            checkAppMobile();
            checkAppEmail();
            checkIDPicture();
            checkBossName();
            checkBossMobile();
            checkIDNumber();
            checkBossBirthday();
            checkBossGender();
            checkBossAddress();
            insuranceInfo.setBeginDate(tvBeginDate.getText().toString());
            insuranceInfo.setEndDate(tvEndDate.getText().toString());
            checkMonitorName();
            checkMonitorAddress();
            if (isNotice) {
                submit();
            } else {
                showWarn("请阅读并确认页面下方的条款");
            }
        } catch (Exception ex) {
            // Every check throws IllegalArgumentException with a user-facing message, which is
            // shown directly here.
            showError(ex.getMessage());
        }
    }

    private void checkAppMobile() {
        // Special characters are filtered before the empty and mobile-format checks, so input made
        // only of such characters counts as empty.
        String mobile = StringUtils.filterSpecialCharacters(etMobile.getText().toString());
        if (TextUtils.isEmpty(mobile)) {
            throw new IllegalArgumentException("投保人手机号不能为空");
        } else if (!RegexUtil.isMobile(mobile)) {
            throw new IllegalArgumentException("投保人手机号不正确");
        } else insuranceInfo.setAppMobile(mobile);
    }

    private void checkAppEmail() {
        String email = StringUtils.filterSpecialCharacters(etEmail.getText().toString());
        if (TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException("邮箱不能为空");
        } else if (!RegexUtil.isEmail(email)) {
            throw new IllegalArgumentException("邮箱不正确");
        } else {
            insuranceInfo.setEmail(email);
            // The email is saved only after it passes validation, so getEmail only prefills a
            // valid address from an earlier attempt.
            saveEmail(email);
        }
    }

    private void saveEmail(String email) {
        SharedPreferencesManager.saveString(INSURANCE_EMAIL, email);
    }

    private String getEmail() {
        String value = SharedPreferencesManager.getString(INSURANCE_EMAIL);
        // A stored value of "default" is treated the same as nothing stored, leaving the field
        // blank.
        if (TextUtils.isEmpty(value) || value.equals("default")) {
            return "";
        }
        return value;
    }

    private void checkIDPicture() {
        try {
            // new File throws NullPointerException while idFilePath is still null. The catch turns
            // that, like a missing file, into the same "choose an ID image" message.
            File file = new File(idFilePath);
            if (!file.exists()) throw new IllegalArgumentException("请选择老板身份证图片");
        } catch (Exception ex) {
            Logger.w(ex);
            throw new IllegalArgumentException("请选择老板身份证图片");
        }
    }

    private void checkBossName() {
        String bossName = StringUtils.filterSpecialCharacters(etBossName.getText().toString());
        if (TextUtils.isEmpty(bossName)) {
            throw new IllegalArgumentException("老板姓名不能为空");
        } else insuranceInfo.setBeneficaryName(bossName);
    }

    private void checkBossMobile() {
        String bossMobile = StringUtils.filterSpecialCharacters(etBossMobile.getText().toString());
        if (TextUtils.isEmpty(bossMobile)) {
            throw new IllegalArgumentException("老板手机号不能为空");
        } else if (!RegexUtil.isMobile(bossMobile)) {
            throw new IllegalArgumentException("老板手机号不正确");
        } else insuranceInfo.setBeneficaryMobile(bossMobile);
    }

    private void checkIDNumber() {
        String idNumber = StringUtils.filterSpecialCharacters(etBossIDNumber.getText().toString());
        if (TextUtils.isEmpty(idNumber)) {
            throw new IllegalArgumentException("老板身份证号不能为空");
        } else if (!IDNumberUtil.validate(idNumber)) {
            throw new IllegalArgumentException("老板身份证号不正确");
        } else insuranceInfo.setCertificateNo(idNumber);
    }

    private void checkBossBirthday() {
        String birthday = StringUtils.filterSpecialCharacters(tvBossBirthday.getText().toString());
        if (TextUtils.isEmpty(birthday)) {
            throw new IllegalArgumentException("老板生日不能为空");
        } else insuranceInfo.setBirthday(birthday);
    }

    private void checkBossGender() {
        // With no button checked the id is -1, which is not rbGenderM, so the code falls back to
        // "F".
        int id = rbGroup.getCheckedRadioButtonId();
        insuranceInfo.setSexCode(id == R.id.rbGenderM ? "M" : "F");
    }

    private void checkBossAddress() {
        String bossAddress = StringUtils.filterSpecialCharacters(etBossAddress.getText().toString());
        if (TextUtils.isEmpty(bossAddress)) {
            throw new IllegalArgumentException("老板住址不能为空");
        } else insuranceInfo.setBeneficaryAddress(bossAddress);
    }

    /**
     * Only checks that the name is present; saveInsurance reads the field again when building the
     * saved record.
     */
    private void checkMonitorName() {
        String monitorName = StringUtils.filterSpecialCharacters(etMonitorName.getText().toString());
        if (TextUtils.isEmpty(monitorName)) {
            throw new IllegalArgumentException("店铺名称不能为空");
        }
    }

    /**
     * Province, city and county must each have both a name and a code, checked in the order they
     * are picked. Only then is the street text combined with them into the risk address of the
     * request.
     */
    private void checkMonitorAddress() {
        if (TextUtils.isEmpty(data.provinceCode) || TextUtils.isEmpty(data.province)) {
            throw new IllegalArgumentException("请选择省份");
        } else if (TextUtils.isEmpty(data.cityCode) || TextUtils.isEmpty(data.city)) {
            throw new IllegalArgumentException("请选择城市");
        } else if (TextUtils.isEmpty(data.countyCode) || TextUtils.isEmpty(data.county)) {
            throw new IllegalArgumentException("请选择区域、县城");
        } else {
            String monitorAddress = StringUtils.filterSpecialCharacters(etAddress.getText().toString());
            if (TextUtils.isEmpty(monitorAddress)) {
                throw new IllegalArgumentException("店铺地址不能为空");
            } else {
                insuranceInfo.setRiskMapJson(data.provinceCode, data.province, data.cityCode,
                        data.city, data.countyCode, data.county, monitorAddress);
            }
        }
    }

    private void submit() {
        uploadImages();
    }

    /**
     * Runs off the main thread. The string resource business_license_name is used both as an asset
     * file name and as the document code. The asset bitmap and the ID image are both sent as
     * base64, with the ID file name taken after the last separator: ".../123.jpg" gives "123.jpg".
     */
    private void uploadImages() {
        String documentCode = getString(R.string.business_license_name);
        RxObservable.just(documentCode)
                .map(code -> {
                    Bitmap bitmap;
                    try (InputStream in = getAssets().open(code)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    String image = ImageUtil.getBase64String(bitmap);

                    int currentIndex = idFilePath.lastIndexOf(File.separator);
                    String fileName = idFilePath.substring(currentIndex + 1);
                    String base64ImageIdCard = ImageUtil.getBase64String(idFilePath);
                    return new InsuranceUploadDocument(documentCode, image, fileName, base64ImageIdCard);
                })
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(document -> {
                    uploadDocumentAttachment(document);
                }, e -> {
                    Logger.e(e);
                    showError(e.getMessage());
                });
    }

    /**
     * Upload errors end the chain with a message; on success the result goes on to applyPolicy.
     */
    private void uploadDocumentAttachment(InsuranceUploadDocument document) {
        InsuranceManager.uploadDocumentAttachment(document)
                .observeOn(AppSchedulers.main())
                .subscribe(
                        result -> applyPolicy(result),
                        e -> {
                            Logger.e(e);
                            showError(e.getMessage());
                        });
    }

    /**
     * The document group id from the upload must be set before applying, because the application
     * refers to the uploaded documents by that id.
     */
    private void applyPolicy(InsuranceUploadResult result) {
        insuranceInfo.setDocumentGroupId(result.getResult().getDocumentGroupId());
        InsuranceManager.applyPolicy(insuranceInfo)
                .observeOn(AppSchedulers.main())
                .subscribe(
                        result1 -> {
                            // Only the string "200" counts as an accepted application; anything
                            // else shows the server message.
                            if (result1.resultCode.equals("200")) {
                                // A reused history image, one that came from data.idUrl and was
                                // not replaced by a camera photo, keeps its existing URL. Every
                                // other case uploads the local file first.
                                AppSchedulers.ioExecute(()->{
                                    if (!TextUtils.isEmpty(data.idUrl) && !isFromLocal) {
                                        saveInsurance(result1, data.idUrl);
                                    } else {
                                        uploadIdPicture(result1);
                                    }
                                });
                            } else {
                                showError(result1.resultMessage);
                            }
                        }, e -> {
                            Logger.e(e.getMessage());
                            showError(e.getMessage());
                        });
    }

    private void uploadIdPicture(ApplyResult result) {
        // Gets a Qiniu upload token, then uploads idFilePath under a random
        // "pic/idnumber/<uuid>.jpg" key. saveInsurance runs only when the upload reports success.
        QiniuManager.getUploadToken().subscribe(result2 -> {
            if (result2.isSuccess()) {
                QiNiuHelper.upload(idFilePath,
                        "pic/idnumber/" + UUID.randomUUID().toString() + ".jpg",
                        result2.data,
                        (key, info, response) -> {
                            Logger.d("upload complete, the key is " + key + " " + response + " " + info.isSuccess + " " + info.statusCode);
                            if (info.isSuccess) {
                                // The public URL is the fixed image host followed by the upload
                                // key.
                                String imageUrl = "http://img.cdn-host.example/" + key;
                                Logger.d("上传成功：" + imageUrl);
                                saveInsurance(result, imageUrl);
                            }
                        }, (key, percent) -> {
                        });
            }
        }, e -> {
            Logger.e(e);
        });
    }

    /**
     * Builds the record saved to the server from the accepted application, the user profile and
     * the values the check methods stored in insuranceInfo. It can be called from a background
     * thread, which is why the response is observed on the main thread.
     */
    private void saveInsurance(ApplyResult result, String imageUrl) {
        FxInsuranceInfo model = new FxInsuranceInfo();
        model.company = "PingAn";
        model.addTime = new Date();
        model.uid = Global.userInfo.getUid();
        model.businessMobile = Global.userInfo.getMobile();
        model.businessName = Global.userInfo.getName();
        model.monitorID = data.monitorID;
        model.monitorName = StringUtils.filterSpecialCharacters(etMonitorName.getText().toString());
        model.businessScope = "";

        model.payUrl = result.payUrl;
        model.documentId = insuranceInfo.documentGroupId;
        // Converts the insured amount back to tier units: a totalInsuredAmount of 200000 gives a
        // coverage of 20.0.
        model.coverage = insuranceInfo.totalInsuredAmount / 10000.0;
        model.premium = insuranceInfo.totalActualPremium * 1d;
        // The begin and end strings are parsed as yyyy-MM-dd and turned into Date objects, while
        // expectDate keeps the begin date as the original string.
        model.effectiveDate = DateUtil.toDate(DateUtil.toUnix(insuranceInfo.insuranceBeginDate, "yyyy-MM-dd"));
        model.expirationDate = DateUtil.toDate(DateUtil.toUnix(insuranceInfo.insuranceEndDate, "yyyy-MM-dd"));
        model.expectDate = insuranceInfo.insuranceBeginDate;

        model.province = data.province;
        model.provinceCode = data.provinceCode;
        model.city = data.city;
        model.cityCode = data.cityCode;
        model.county = data.county;
        model.countyCode = data.countyCode;
        model.address = StringUtils.filterSpecialCharacters(etAddress.getText().toString());

        model.policyHolderMobile = insuranceInfo.applicantInfo.mobileTelephone;
        model.policyHolderEmail = insuranceInfo.applicantInfo.email;

        model.idUrl = imageUrl;
        model.boss = insuranceInfo.beneficaryInfo.name;
        model.idNumber = insuranceInfo.beneficaryInfo.certificateNo;
        model.insuredPersonMobile = insuranceInfo.beneficaryInfo.mobileTelephone;
        model.insuredPersonAddress = insuranceInfo.beneficaryInfo.address;
        model.insuredPersonBirthday = insuranceInfo.beneficaryInfo.birthday;
        model.insuredPersonGender = insuranceInfo.beneficaryInfo.sexCode;

        FxInsuranceManager.addInsuranceV2(model).observeOn(AppSchedulers.main()).subscribe(response -> {
            dismiss();
            String res = "[" + response.code + "]" + response.msg;
            // 100000 means saved and leads to payment. 100041 is shown as a warning dialog that
            // changes nothing. Any other code is shown and logged as an error.
            if (response.code == 100000) {
                toPayActivity(response.data);
            } else if (response.code == 100041) {
                showAlert("警告", res, view -> {
                });
                Logger.i(res);
            } else {
                showError(res);
                Logger.w(res);
            }
        }, e -> {
            Logger.e(e);
            dismiss();
            showError(e.getMessage());
        });
    }

    /**
     * Passes the premium, payment URL and saved record id to the payment screen, then finishes so
     * Back does not return to the submitted form.
     */
    private void toPayActivity(FxInsuranceInfo model) {
        Intent intent = new Intent(this, InsurePingAnPayActivity.class);
        intent.putExtra("data", model.premium);
        intent.putExtra("url", model.payUrl);
        intent.putExtra("id", model.id);

        startActivity(intent);
        finish();
    }

    public void getProvince(View view) {
        Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("type", AddressInfo.PROVINCE);
        startActivityForResult(intent, REQUEST_PROVINCE);
    }

    /**
     * A city list needs the chosen province code, so the picker opens only after a province is
     * selected.
     */
    public void getCity(View view) {
        if (!TextUtils.isEmpty(data.provinceCode)) {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("type", AddressInfo.CITY);
            intent.putExtra("province", data.provinceCode);
            startActivityForResult(intent, REQUEST_CITY);
        } else {
            showError("请选择省份");
        }
    }

    /**
     * A county list needs both province and city codes, checked in that order so the message names
     * the first missing level.
     */
    public void getCounty(View view) {
        if (TextUtils.isEmpty(data.provinceCode)) {
            showError("请选择省份");
        } else if (TextUtils.isEmpty(data.cityCode)) {
            showError("请选择城市");
        } else {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("type", AddressInfo.COUNTY);
            intent.putExtra("province", data.provinceCode);
            intent.putExtra("city", data.cityCode);
            startActivityForResult(intent, REQUEST_COUNTY);
        }
    }

    private void gotoInsuranceClauseActivity() {
        Intent intent = new Intent(this, InsurePingAnClauseActivity.class);
        startActivity(intent);
    }

    private void gotoInsuranceInformationActivity() {
        Intent intent = new Intent(this, InsurePingAnInformationActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter named data shadows the field, so the field is written through this.data
        // throughout.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PROVINCE) {
                AddressData addressData = (AddressData) data.getSerializableExtra("data");
                if (addressData != null) {
                    // A new province clears the stored city and county codes and names and resets
                    // their placeholders, so a city from another province cannot survive into
                    // checkMonitorAddress.
                    this.data.provinceCode = addressData.code;
                    this.data.province = addressData.name;

                    tvProvince.setText(addressData.name);
                    this.data.cityCode = "";
                    this.data.city = "";
                    tvCity.setText("选择店铺所在城市");
                    this.data.countyCode = "";
                    this.data.county = "";
                    tvCounty.setText("选择店铺所在区域、县城");
                }
            } else if (requestCode == REQUEST_CITY) {
                AddressData addressData = (AddressData) data.getSerializableExtra("data");
                if (addressData != null) {
                    // A new city likewise clears the county.
                    this.data.cityCode = addressData.code;
                    this.data.city = addressData.name;

                    tvCity.setText(addressData.name);
                    this.data.countyCode = "";
                    this.data.county = "";
                    tvCounty.setText("选择店铺所在区域、县城");
                }
            } else if (requestCode == REQUEST_COUNTY) {
                AddressData addressData = (AddressData) data.getSerializableExtra("data");
                if (addressData != null) {
                    this.data.countyCode = addressData.code;
                    this.data.county = addressData.name;

                    tvCounty.setText(addressData.name);
                }
            } else if (requestCode == REQUEST_CODE_SEARCH_MONITOR) {
                // Only the visible monitor name and address are filled in; data.monitorID keeps
                // its earlier value.
                if (data != null) {
                    SearchInsurance monitor = (SearchInsurance) data.getSerializableExtra("monitorInfo");
                    etMonitorName.setText(monitor.monitorName);
                    etAddress.setText(monitor.address);
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                // Uses the path chosen in initOcr rather than anything in the returned intent. It
                // marks the image as a camera image so applyPolicy uploads it, then runs OCR on
                // it.
                if (data == null) return;
                if (!TextUtils.isEmpty(idFilePath)) {
                    ImageUtil.load(this, idFilePath, ivID);
                    hasIdImage = true;
                    isFromLocal = true;
                    ivClose.setVisibility(View.VISIBLE);
                    loadOCR();
                }
            }
        }
    }
}
