/*
 * Collects a merchant insurance application on one form, validates it, submits it to the server
 * and can pay for it through Alipay. initData seeds or restores the shared FxInsuranceInfo object.
 * initView binds the widgets to that object and wires the pickers, whose results come back through
 * onActivityResult; it updates both the object and the on-screen values, then recalculates the
 * premium. Submitting runs prepareSubmit, which validates the fields in order and copies them into
 * the object, and then submit posts it. On success the server's copy replaces the local one, and
 * payV2 either opens a separate pay screen or fetches an order string, launches Alipay and has the
 * server confirm the payment.
 */
package com.tortavex.yundun.business.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.component.alipay.AlipayClient;
import com.tortavex.component.alipay.AlipayResult;
import com.tortavex.component.ocr.IDNumber;
import com.tortavex.component.ocr.OCRHelper;
import com.tortavex.component.ocr.OnResultListener;
import com.tortavex.component.ocr.activity.FileUtil;
import com.tortavex.component.ocr.camera.CameraActivity;
import com.tortavex.component.util.IDNumberUtil;
import com.tortavex.component.widget.citypicker.CityPickerActivity;
import com.tortavex.component.widget.textview.CustomLinkMovementMethod;
import com.tortavex.component.widget.textview.FxClickableSpan;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.DateUtil;
import com.tortavex.core.util.RegexUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.BusinessScope;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.model.SearchInsurance;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.BaiduOcrManager;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.activity.ItemSelectActivity;
import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.activity.InsuranceSearchActivity;
import com.tortavex.yundun.business.activity.InsurePeopleActivity;
import com.tortavex.yundun.business.activity.InsurePeoplePayActivity;
import com.tortavex.yundun.monitor.adapter.BusinessScopeAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * Form screen for the application; it also listens for taps on the business-scope chips, so each
 * chip toggles its name in the scope text field.
 */
@Deprecated
public class InsurePeopleFragment extends CommonFragment implements OnItemClickListener<BusinessScope> {
    /**
     * Request codes that onActivityResult uses to tell which picker or screen returned; each
     * launcher in this class passes one of them.
     */
    public static final int REQUEST_CODE_CAMERA = 10086;
    public static final int REQUEST_CODE_SEARCH_MONITOR = 1068;
    public static final int REQUEST_CODE_COVERAGE = 10089;
    public static final int REQUEST_CODE_GLASS = 10090;
    private static final int REQUEST_CODE_CITY_PICKER = 10088;

    private TextView tvProperty;
    private TextView tvLimit;
    private TextView tvBurglary;
    private TextView tvMoney;
    private TextView tvGlass;
    private TextView tvArea;
    private TextView tvExceptDate;
    private EditText etMonitorName;
    private EditText etAddress;
    private EditText etBossName;
    private EditText etBossIDNumber;
    private EditText etBossMobile;
    private EditText etEmail;
    private EditText etScope;
    private Button btnLater;
    private Button btnNow;
    private CheckBox ckbNotice;
    private RecyclerView rvScopes;

    /**
     * Single object shared by every step: restored in initData, filled by the pickers and by
     * prepareSubmit, sent by submit and then replaced by the server's copy, whose id the payment
     * calls use.
     */
    private FxInsuranceInfo mFxInsuranceInfo;
    /**
     * Passed to the monitor search and to the success screen; it is not reassigned anywhere in
     * this class.
     */
    private double mRate = 1.0;

    /**
     * Index into the 5-to-100 list built in selectCoverage; index 1 is (1 + 1) * 5 = 10, which
     * matches DEFAULT_COVERAGE, so the picker opens on the preselected value.
     */
    private int coveragePosition = 1; // 默认10
    /**
     * Index into the 0-to-10 glass list, where index i holds the value i, so 0 matches the initial
     * glass text.
     */
    private int glassCoveragePosition = 0; // 默认0

    private static final String DEFAULT_COVERAGE = "10";

    /**
     * Creates the info object up front so initData can copy restored values into it before any
     * view exists.
     */
    public InsurePeopleFragment() {
        mFxInsuranceInfo = new FxInsuranceInfo();
    }

    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static InsurePeopleFragment getInstance(Bundle bundle) {
        InsurePeopleFragment fragment = new InsurePeopleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insure_people;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores only the fields listed here from the saved "data" object, plus the email from
        // its own key; coverage, premium and picker positions are reset below instead.
        if (savedInstanceState != null) {
            FxInsuranceInfo bundleInsuranceInfo = (FxInsuranceInfo) savedInstanceState.getSerializable("data");
            if (bundleInsuranceInfo != null) {
                mFxInsuranceInfo.monitorName = bundleInsuranceInfo.monitorName;
                mFxInsuranceInfo.address = bundleInsuranceInfo.address;
                mFxInsuranceInfo.monitorID = bundleInsuranceInfo.monitorID;
                mFxInsuranceInfo.boss = bundleInsuranceInfo.boss;
                mFxInsuranceInfo.idNumber = bundleInsuranceInfo.idNumber;
                mFxInsuranceInfo.businessScope = bundleInsuranceInfo.businessScope;
                mFxInsuranceInfo.province = bundleInsuranceInfo.province == null ? "" : bundleInsuranceInfo.province;
                mFxInsuranceInfo.city = bundleInsuranceInfo.city == null ? "" : bundleInsuranceInfo.city;
                mFxInsuranceInfo.county = bundleInsuranceInfo.county == null ? "" : bundleInsuranceInfo.county;
                mFxInsuranceInfo.insuredPersonMobile = bundleInsuranceInfo.insuredPersonMobile;
            }
            mFxInsuranceInfo.policyHolderEmail = savedInstanceState.getString("email");
        }
        // Null region parts become empty strings, so the area text built in initView does not show
        // the word null, and ensureIsNotEmpty in prepareSubmit still rejects them.
        if (mFxInsuranceInfo.province == null) {
            mFxInsuranceInfo.province = "";
        }
        if (mFxInsuranceInfo.city == null) {
            mFxInsuranceInfo.city = "";
        }
        if (mFxInsuranceInfo.county == null) {
            mFxInsuranceInfo.county = "";
        }
        // These defaults agree with updateMoney: 10 * 8 + 0 * 30 = 80, the same premium that
        // initView shows in tvMoney.
        mFxInsuranceInfo.coverage = 10.0;
        mFxInsuranceInfo.glassCoverage = 0.0;
        mFxInsuranceInfo.premium = 80.0;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        tvBurglary = view.findViewById(R.id.tvBurglary);
        tvProperty = view.findViewById(R.id.tvProperty);
        tvLimit = view.findViewById(R.id.tvLimit);
        tvMoney = view.findViewById(R.id.tvMoney);
        tvGlass = view.findViewById(R.id.tv_glass_insurance);
        tvArea = view.findViewById(R.id.tvArea);
        tvExceptDate = view.findViewById(R.id.tvExceptDate);
        etMonitorName = view.findViewById(R.id.etMonitorName);
        etEmail = view.findViewById(R.id.edit_text_email);
        etAddress = view.findViewById(R.id.etAddress);
        etBossName = view.findViewById(R.id.bossName);
        etBossIDNumber = view.findViewById(R.id.bossIDNumber);
        etBossMobile = view.findViewById(R.id.edit_text_boss_mobile);
        etScope = view.findViewById(R.id.etScope);

        rvScopes = view.findViewById(R.id.rvScopes);
        // Three horizontal rows of scope chips; each chip tap calls onItemClick on this fragment.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        rvScopes.setLayoutManager(layoutManager);
        BusinessScopeAdapter adapter = new BusinessScopeAdapter(getActivity(), this);
        adapter.setItems(MonitorDB.getBusinessScope());
        rvScopes.setAdapter(adapter);

        ckbNotice = view.findViewById(R.id.ckb_notice);

        // Characters 18 to 24 of this sentence are the bracketed notice title, so only that part
        // is clickable; it switches the host activity's pager to page 1, and the cast assumes the
        // host is InsurePeopleActivity.
        SpannableString spannableString = new SpannableString("本人承诺投保信息的真实性，理解并同意《投保须知》的全部内容。");
        ClickableSpan clickableSpan = new FxClickableSpan(v -> ((InsurePeopleActivity) getActivity()).viewPager.setCurrentItem(1, true));
        spannableString.setSpan(clickableSpan, 18, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tvNotice = view.findViewById(R.id.tv_notice);
        tvNotice.setText(spannableString);
        tvNotice.setMovementMethod(CustomLinkMovementMethod.getInstance());


        view.findViewById(R.id.linear_select_coverage).setOnClickListener(v -> selectCoverage());
        view.findViewById(R.id.linear_select_glass).setOnClickListener(v -> selectGlass());
        view.findViewById(R.id.ivMonitor).setOnClickListener(v -> searchMonitor());
        view.findViewById(R.id.linear_select_area).setOnClickListener(v -> selectArea());
        view.findViewById(R.id.ivExceptDate).setOnClickListener(v -> selectExceptDate());
        view.findViewById(R.id.iv_id_number).setOnClickListener(v -> loadIdNumberOcr());
        view.findViewById(R.id.linear_notice).setOnClickListener(v -> gotNotice());

        btnLater = view.findViewById(R.id.btnLater);
        btnNow = view.findViewById(R.id.btnNow);
        // Both buttons run the same validation and submission inside a loading state; true pays
        // right away through Alipay, while false creates the order and hands over to the separate
        // pay screen.
        btnNow.setOnClickListener(v -> loading(() -> prepareSubmit(true)));
        btnLater.setOnClickListener(v -> loading(() -> prepareSubmit(false)));

        // The initial display matches the defaults from initData, and the three coverage labels
        // show the same value; prepareSubmit later reads coverage from tvLimit and the premium
        // from tvMoney.
        tvLimit.setText(DEFAULT_COVERAGE);
        tvProperty.setText(DEFAULT_COVERAGE);
        tvMoney.setText("80");
        tvGlass.setText("0");
        tvBurglary.setText(DEFAULT_COVERAGE);
        // The expected date starts as today in yyyy-MM-dd, the format that selectExceptDate parses
        // back.
        tvExceptDate.setText(DateUtil.toString(new Date(), "yyyy-MM-dd"));

        etBossName.setText(mFxInsuranceInfo.boss);
        etBossIDNumber.setText(mFxInsuranceInfo.idNumber);
        etMonitorName.setText(mFxInsuranceInfo.monitorName);
        etAddress.setText(mFxInsuranceInfo.address);
        tvArea.setText(mFxInsuranceInfo.province + mFxInsuranceInfo.city + mFxInsuranceInfo.county);
        etScope.setText(mFxInsuranceInfo.businessScope);
        etBossMobile.setText(mFxInsuranceInfo.insuredPersonMobile);
        // The server email is fetched only when none was restored, so a restored value is not
        // overwritten.
        if (TextUtils.isEmpty(mFxInsuranceInfo.policyHolderEmail)) {
            loadEmail();
        } else {
            etEmail.setText(mFxInsuranceInfo.policyHolderEmail);
        }
    }

    private void loadEmail() {
        UserApi.getEmail().observeOn(AppSchedulers.main())
                .subscribe(this::handleLoadEmail, this::handleLoadEmailError);
    }

    /**
     * Applies the fetched email only when the call succeeded and the value passes the email check;
     * otherwise the result is only logged, and the field keeps whatever the user typed.
     */
    private void handleLoadEmail(FxApiResult<String> result) {
        if (result.isSuccess() && RegexUtil.isEmail(result.data)) {
            mFxInsuranceInfo.policyHolderEmail = result.data;
            etEmail.setText(mFxInsuranceInfo.policyHolderEmail);
        } else {
            Logger.w(result.toString());
        }
        Logger.d(mFxInsuranceInfo.policyHolderEmail);
    }

    private void handleLoadEmailError(Throwable e) {
        Logger.e(e);
    }

    @SuppressWarnings("all")
    public void selectCoverage() {
        Intent intent = new Intent(getContext(), ItemSelectActivity.class);
        intent.putExtra("title", getString(R.string.business_insurance_select_coverage));
        intent.putExtra("position", coveragePosition);
        // Twenty options from 5 to 100 in steps of 5: index i gives (i + 1) * 5, so index 3 gives
        // 20.
        String[] data = new String[20];
        for (int i = 0; i < 20; i++) {
            data[i] = (i + 1) * 5 + "";
        }
        intent.putExtra("data", data);
        startActivityForResult(intent, REQUEST_CODE_COVERAGE);
    }

    @SuppressWarnings("all")
    public void selectGlass() {
        Intent intent = new Intent(getContext(), ItemSelectActivity.class);
        intent.putExtra("title", "玻璃险保额（万元）");
        intent.putExtra("position", glassCoveragePosition);
        // Eleven glass amounts, 0 through 10, where each text equals its index.
        String[] data = new String[11];
        for (int i = 0; i < data.length; i++) {
            data[i] = i + "";
        }
        intent.putExtra("data", data);
        startActivityForResult(intent, REQUEST_CODE_GLASS);
    }

    public void searchMonitor() {
        Bundle bundle = new Bundle();
        bundle.putDouble("rate", mRate);
        bundle.putInt("type", InsuranceSearchActivity.UNINSURANCE_MONITOR);
        // Routes to the search screen for monitors without insurance; its result arrives under
        // REQUEST_CODE_SEARCH_MONITOR.
        startActivityForResult("/business/activity/insurance/search", bundle, REQUEST_CODE_SEARCH_MONITOR);
    }

    /**
     * The city picker returns province, city and county strings, which are handled under
     * REQUEST_CODE_CITY_PICKER.
     */
    public void selectArea() {
        Intent intent = new Intent(getContext(), CityPickerActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CITY_PICKER);
    }

    @SuppressWarnings("all")
    public void selectExceptDate() {
        // Opens the picker at the date currently shown by splitting the yyyy-MM-dd text; the month
        // is reduced by 1 because DatePickerDialog months are zero-based, so a month part of 03
        // becomes 2.
        String exceptDate = tvExceptDate.getText().toString();
        String[] temp = exceptDate.split("-");
        int year = Integer.valueOf(temp[0]);
        int mouth = Integer.valueOf(temp[1]) - 1;
        int day = Integer.valueOf(temp[2]);
        // The picked month is already zero-based, so it goes straight into Calendar.set and is
        // then formatted back to yyyy-MM-dd.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (view, year1, month, dayOfMouth) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year1, month, dayOfMouth);
            tvExceptDate.setText(DateUtil.toString(calendar.getTime(), "yyyy-MM-dd"));
        }, year, mouth, day);
        // Today's date is formatted and parsed back, so the minimum is the start of today rather
        // than the current moment, and today itself stays selectable.
        dialog.getDatePicker().setMinDate(DateUtil.toUnix(DateUtil.toString(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd"));
        dialog.show();
    }

    public void loadIdNumberOcr() {
        // A token is fetched from the server first; only when its code is 100000 is the OCR helper
        // initialised with it and the camera opened. The camera writes its photo to FileUtil's
        // save file, and onActivityResult reads it back from the same path.
        loading("加载组件", 5000L, () -> {
            BaiduOcrManager.getAccessToken().observeOn(AppSchedulers.main()).subscribe(result -> {
                if (result.code == 100000) {
                    OCRHelper.initAccessToken(getContext().getApplicationContext(), result.data);
                    Intent intent = new Intent(getContext().getApplicationContext(), CameraActivity.class);
                    intent.putExtra("outputFilePath", FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());
                    intent.putExtra("contentType", "IDCardFront");

                    // Dismisses the loading state before leaving for the camera.
                    dismiss();
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    showWarn("加载身份证扫描组件失败，您可以选择手动输入或者重试！");
                }
            });
        }, null);
    }

    public void gotNotice() {
        // Tapping the notice row toggles the checkbox, which prepareSubmit requires to be checked.
        ckbNotice.setChecked(!ckbNotice.isChecked());
    }

    public void updateMoney() {
        // The premium is 8 per unit of coverage plus 30 per unit of glass coverage, truncated to
        // an int for display; coverage 20 and glass 2 give 160 + 60 = 220.
        double total = mFxInsuranceInfo.coverage * 8 + mFxInsuranceInfo.glassCoverage * 30;
        tvMoney.setText("" + (int) total);
    }

    /**
     * Recognises the photo at filePath; on a result it fills the ID number and name fields and
     * shows both in red HTML, so the user can compare them with the card.
     */
    private void recIDCard(String idCardSide, String filePath) {
        OCRHelper.recognizeIDCard(idCardSide, filePath, new OnResultListener<IDNumber>() {
            @Override
            public void onResult(IDNumber result) {
                // A null result is treated like an error: it only warns and leaves the fields
                // unchanged.
                if (result != null) {
                    dismiss();
                    etBossIDNumber.setText(result.number);
                    etBossName.setText(result.name);
                    String name = result.name;
                    String number = result.number;
                    showAlert("身份证识别结果", "姓名：" + "<font color='red'>" + "  " + name + "</font>" + "<br/>" +
                            "身份证号：" + "<font color='red'>" + "  " + number + "</font>" + "<br />" +
                            "<br />务必确保以上信息和身份证上的一致！", null);
                } else {
                    showWarn("无法识别，请重试！");
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.e(e);
                showWarn("无法识别，请重试！");
            }
        });
    }

    /**
     * Runs each check in field order; the first one that fails throws an IllegalArgumentException
     * whose message is the prompt shown to the user, so later fields are not touched.
     */
    public void prepareSubmit(boolean pay) {
        try {

            mFxInsuranceInfo.monitorName = ensureIsNotEmpty(etMonitorName.getText().toString(), "请输入商户名称");
            mFxInsuranceInfo.province = ensureIsNotEmpty(mFxInsuranceInfo.province, "请选择省份");
            mFxInsuranceInfo.city = ensureIsNotEmpty(mFxInsuranceInfo.city, "请选择城市或地区");
            mFxInsuranceInfo.address = ensureIsNotEmpty(etAddress.getText().toString(), "请输入地址");
            mFxInsuranceInfo.businessScope = ensureIsNotEmpty(etScope.getText().toString(), "请输入承保内容");
            mFxInsuranceInfo.boss = ensureIsNotEmpty(etBossName.getText().toString(), "请输入姓名");
            mFxInsuranceInfo.policyHolderEmail = ensureIsEmail(etEmail.getText().toString(), "请输入正确邮箱");
            mFxInsuranceInfo.idNumber = ensureIsIDNumber(etBossIDNumber.getText().toString(), "请输入正确的身份证号");
            mFxInsuranceInfo.insuredPersonMobile = ensureIsMobile(etBossMobile.getText().toString(), "请输入正确联系方式");
            // Coverage and premium come from the displayed text, which onActivityResult and
            // updateMoney keep in step with the picks.
            mFxInsuranceInfo.coverage = Double.valueOf(tvLimit.getText().toString());
            mFxInsuranceInfo.premium = Double.valueOf(tvMoney.getText().toString());
            mFxInsuranceInfo.expectDate = tvExceptDate.getText().toString();
            mFxInsuranceInfo.company = "ChinaPeople";
            mFxInsuranceInfo.businessName = Global.userInfo.getName();
            mFxInsuranceInfo.businessMobile = Global.userInfo.getMobile();
            mFxInsuranceInfo.uid = Global.userInfo.getUid();

            // The notice checkbox is tested after the fields are copied, so the object already
            // holds the entered values when this returns.
            if (!ckbNotice.isChecked()) {
                showWarn("请阅读并确认页面下方的条款");
                return;
            }

            submit(pay);

        } catch (IllegalArgumentException e) {
            showWarn(e.getMessage());
        } catch (Exception e) {
            Logger.e(e);
            showWarn(e.getMessage());
        }
    }

    /**
     * Each ensure helper returns the value unchanged when it passes, so the caller can validate
     * and assign in one line; an empty value fails every one of them.
     */
    private String ensureIsNotEmpty(String value, String errorMsg) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(errorMsg);
        }
        return value;
    }

    private String ensureIsEmail(String value, String errorMsg) {
        if (TextUtils.isEmpty(value) || !RegexUtil.isEmail(value)) {
            throw new IllegalArgumentException(errorMsg);
        }
        return value;
    }

    private String ensureIsMobile(String value, String errorMsg) {
        if (TextUtils.isEmpty(value) || !RegexUtil.isMobile(value)) {
            throw new IllegalArgumentException(errorMsg);
        }
        return value;
    }

    private String ensureIsIDNumber(String value, String errorMsg) {
        if (TextUtils.isEmpty(value) || !IDNumberUtil.validate(value)) {
            throw new IllegalArgumentException(errorMsg);
        }
        return value;
    }

    @SuppressWarnings("all")
    private void submit(boolean pay) {
        // Sends an empty photo list with the application.
        mFxInsuranceInfo.shopPhotos = new String[]{};

        // On code 100000 the object returned by the server replaces the local one, so payV2 has
        // its id. Code 100041 shows a warning dialog and any other code shows an error; both show
        // the code and message as "[code]msg".
        FxInsuranceManager.addInsuranceV2(mFxInsuranceInfo).observeOn(AppSchedulers.main()).subscribe(handleAddInsurance -> {
            dismiss();
            String result = "[" + handleAddInsurance.code + "]" + handleAddInsurance.msg;
            if (handleAddInsurance.code == 100000) {
                mFxInsuranceInfo = handleAddInsurance.data;
                payV2(pay);
            } else if (handleAddInsurance.code == 100041) {
                showAlert("警告", result, v -> {
                });
                Logger.i(result);
            } else {
                showError(result);
                Logger.w(result);
            }
        }, this::handleAddInsuranceError);
    }

    private void handleAddInsuranceError(Throwable e) {

    }

    private void payV2(boolean pay) {
        // Without immediate payment, the created order is handed to the pay screen and this
        // activity finishes, so going back does not return to the form.
        if (!pay) {
            dismiss();
            Intent intent = new Intent(getContext(), InsurePeoplePayActivity.class);
            intent.putExtra("data", mFxInsuranceInfo);
            startActivity(intent);
            getActivity().finish();
            return;
        }

        // The payment subject is the insured name followed by the integer premium in brackets; a
        // premium of 80 gives name(80).
        String subject = mFxInsuranceInfo.boss + "(" + mFxInsuranceInfo.premium.intValue() + ")";

        FxInsuranceManager.getInsurancePayOrderString(mFxInsuranceInfo.id, mFxInsuranceInfo.premium.intValue(), subject, "bx")
                .observeOn(AppSchedulers.main()).subscribe(this::handlePayOrderStringGetResult, this::handlePayOrderStringGetError);
    }

    private void handlePayOrderStringGetError(Throwable e) {

    }

    /**
     * Only code 100000 carries an order string; it is passed to the Alipay client, and the
     * resulting status is handled by handleAlipayResult on the main thread.
     */
    private void handlePayOrderStringGetResult(FxApiResult<String> result) {
        if (result.code == 100000) {
            AlipayClient.payV2(getActivity(), result.data).observeOn(AppSchedulers.main())
                    .subscribe(this::handleAlipayResult, this::handleAlipayError);
        } else {
            showWarn(result.msg);
        }
    }


    /**
     * Shown whenever the payment check cannot confirm success; acknowledging it finishes the
     * activity, so the user cannot pay again from this form.
     */
    private void showErrorTips() {
        showAlert("警告", "检查支付结果失败，如果您已经支付过了，请勿重复支付，及时与我们联系", v -> getActivity().finish());
    }

    /**
     * Errors without a message are dropped without any display or log.
     */
    private void handleAlipayError(Throwable e) {
        String errorMsg = e.getMessage();
        if (!TextUtils.isEmpty(errorMsg)) {
            showError(errorMsg);
            Logger.e(errorMsg);
        }
    }

    private void handleAlipayResult(AlipayResult alipayResult) {
        // The status string chooses the branch: "9000" asks the server to confirm the payment,
        // "6001" sends the user to the pending-payment list, and any other value is shown as an
        // error code.
        String status = alipayResult.getStatus();
        switch (status) {
            case "9000":
                // Server data of 1 opens the success route with the company type, rate and email;
                // any other data, a failing code or an error shows showErrorTips.
                FxInsuranceManager.checkInsurancePayResult(mFxInsuranceInfo.id).observeOn(AppSchedulers.main())
                        .subscribe(result -> {
                            dismiss();
                            if (result.code == 100000) {
                                if (result.data.intValue() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "ChinaPeople");
                                    bundle.putDouble("rate", mRate);
                                    bundle.putString("email", mFxInsuranceInfo.policyHolderEmail);
                                    startActivity("/business/activity/insurance/success", bundle, true);
                                } else {
                                    // 支付成功，但是服务器认为失败
                                    showErrorTips();
                                }
                            } else {
                                // 接口调用失败
                                showErrorTips();
                            }
                        }, e -> {
                            // 网络错误、或者是 result 为空
                            showErrorTips();
                        });
                break;
            case "6001":
                dismiss();
                // After the alert is acknowledged, the common activity opens on the
                // pending-payment fragment and this activity finishes.
                showAlert("警告", "支付取消，您可以在待付款中继续完成订单支付！", v -> {
                    startActivityWithString("/base/activity/common",
                            "route", "/business/fragment/insurance/InsuranceObligationV2Fragment", false);
                    getActivity().finish();
                });
                break;
            default:
                showError("错误码：" + status);
                break;
        }
    }


    @SuppressWarnings("all")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the launched screen returned RESULT_OK, and each branch
        // also ignores a null intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SEARCH_MONITOR) {
                if (data != null) {
                    // A picked monitor fills the name and address fields and stores its id, which
                    // is not shown on screen.
                    SearchInsurance searchInsurance = (SearchInsurance) data.getSerializableExtra("monitorInfo");
                    etMonitorName.setText(searchInsurance.monitorName);
                    etAddress.setText(searchInsurance.address);
                    mFxInsuranceInfo.monitorID = searchInsurance.monitorId;
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                if (data != null) {
                    // Recognition runs inside a loading state; the content type returned by the
                    // camera chooses the card side, and the file path is rebuilt the same way
                    // loadIdNumberOcr built it.
                    loading("识别中...", () -> {
                        String contentType = data.getStringExtra("contentType");
                        String filePath = FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath();
                        if (!TextUtils.isEmpty(contentType)) {
                            if ("IDCardFront".equals(contentType)) {
                                recIDCard("front", filePath);
                            } else if ("IDCardBack".equals(contentType)) {
                                recIDCard("back", filePath);
                            }
                        }
                    });
                }
            } else if (requestCode == REQUEST_CODE_CITY_PICKER) {
                if (data != null) {
                    mFxInsuranceInfo.province = data.getStringExtra("province");
                    mFxInsuranceInfo.city = data.getStringExtra("city");
                    mFxInsuranceInfo.county = data.getStringExtra("county");
                    // The region is displayed as province, city and county joined without
                    // separators.
                    tvArea.setText(mFxInsuranceInfo.province + mFxInsuranceInfo.city + mFxInsuranceInfo.county);
                }
            } else if (requestCode == REQUEST_CODE_COVERAGE) {
                if (data != null) {
                    String result = data.getStringExtra("data");
                    // The position is stored so the picker reopens on this value next time; the
                    // value updates the object, all three coverage labels and then the premium.
                    coveragePosition = data.getIntExtra("position", 0);
                    mFxInsuranceInfo.coverage = Double.valueOf(result);
                    tvProperty.setText(result);
                    tvBurglary.setText(result);
                    tvLimit.setText(result);
                    updateMoney();
                }
            } else if (requestCode == REQUEST_CODE_GLASS) {
                if (data != null) {
                    String result = data.getStringExtra("data");
                    // Glass coverage changes only its own label and the premium total.
                    glassCoveragePosition = data.getIntExtra("position", 0);
                    mFxInsuranceInfo.glassCoverage = Double.valueOf(result);
                    tvGlass.setText(result);
                    updateMoney();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, BusinessScope item) {
        // Toggles the tapped scope in the comma-separated text: a new name is appended, an
        // existing one is removed together with its separating comma, and the chip style follows
        // the new state.
        String str = "";
        TextView textView = (TextView) view;
        String oldValue = etScope.getText().toString();
        if (TextUtils.isEmpty(oldValue)) {
            str = item.name;
            textView.setBackgroundResource(R.drawable.base_bg_corners_blue);
            textView.setTextColor(Color.WHITE);
        } else {
            if (!oldValue.contains(item.name)) {
                str = oldValue + "," + item.name;
                textView.setBackgroundResource(R.drawable.base_bg_corners_blue);
                textView.setTextColor(Color.WHITE);
            } else {
                // With the text "A,B", tapping A removes "A," to leave "B", and tapping B removes
                // ",B" to leave "A"; when the text is exactly the name, it becomes empty.
                if (oldValue.startsWith(item.name)) {
                    str = oldValue.replace(item.name + (oldValue.equals(item.name) ? "" : ","), "");
                } else {
                    str = oldValue.replace("," + item.name, "");
                }
                textView.setBackgroundResource(R.drawable.base_bg_corners_border_dashed);
                textView.setTextColor(Color.BLACK);
            }
        }
        etScope.setText(str);
    }
}
