/*
 * Collects the details of a people-insurance application, lets the user choose coverage options,
 * and shows a premium that is recalculated from those options. Every field, choice and computed
 * value is kept in one shared FxInsuranceInfo. Widget callbacks write into it and then call
 * updatePremium, which refreshes the option labels and recomputes the premium from the stored
 * values. initData must run before initView, because initView reads the subCompany value that
 * initData sets. On pay, prepareSubmit validates the form and copies it into the shared record,
 * submit sends it to the insurance API, and a successful reply opens the payment screen with the
 * record the server returned.
 */
package com.tortavex.yundun.business.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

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
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.model.SearchInsurance;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.BaiduOcrManager;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.widget.dialog.ActionSheetDialog;
import com.tortavex.widget.dialog.NumberPickerDialog;
import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;
import com.tortavex.yundun.business.activity.InsuranceSearchActivity;
import com.tortavex.yundun.business.activity.InsurePeopleActivity;
import com.tortavex.yundun.business.activity.InsurePeoplePayActivity;
import com.tortavex.yundun.business.adapter.InsureBasicCoverageAdapter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class InsurePeopleNewFragment extends CommonFragment {
    /**
     * Deductible fractions. getPaymentAmount compares the stored deductible against these through
     * BigDecimal.valueOf, so a deductible must equal one of them exactly to get a non-zero
     * per-unit rate.
     */
    private static final double EXCESS_5 = 0.05;
    private static final double EXCESS_10 = 0.1;
    /**
     * Per-unit premium rates that getPaymentAmount multiplies by the basic coverage: 8 with fire
     * cover and 6 without. Both deductible levels currently use the same pair of values.
     */
    private static final double EXCESS_5_WITHOUT_FIRE = 6;
    private static final double EXCESS_5_WITH_FIRE = 8;
    private static final double EXCESS_10_WITHOUT_FIRE = 6;
    private static final double EXCESS_10_WITH_FIRE = 8;
    /**
     * Choices offered by the month picker. Each one must be a key of SHORT_FEE_RATE_MAP, or the
     * premium lookup unboxes null.
     */
    private static final String[] MONTH_SCOPES = {"12", "13", "14", "15", "18", "24"};
    /**
     * Labels for the deductible picker. selectExcess strips the percent sign and divides by 100,
     * so "10%" is stored as 0.1.
     */
    private static final String[] EXCESS_SCOPES = {"5%", "10%"};
    /**
     * Preset basic coverage amounts shown in the dialog grid. Custom amounts can be appended
     * through the dialog's input box.
     */
    private static final Integer[] BASIC_COVERAGE_SCOPES = {5, 10, 20, 30, 50, 100};
    private static final String[] GLASS_COVERAGE_SCOPES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Premium added per unit of glass coverage. For example, 3 units add 90 before the month
     * multiplier is applied.
     */
    private static final int GLASS_PRICE = 30;
    private static final int DEFAULT_MONTH_PERIODS = 12;
    private static final double DEFAULT_BASIC_COVERAGE = 10;
    private static final double DEFAULT_GLASS_COVERAGE = 0;
    private static final double DEFAULT_EXCESS = 0.05;
    private static final boolean DEFAULT_HAS_FIRE = true;
    /**
     * Multiplier applied to the premium for each policy length in months, from 12 (×1) to 24 (×2).
     * A month count outside 12–24 has no entry, and the lookup then fails when its result is
     * unboxed.
     */
    private static final HashMap<Integer, Double> SHORT_FEE_RATE_MAP = new HashMap<Integer, Double>() {
        {
            put(12, 1D);
            put(13, 1.1D);
            put(14, 1.2D);
            put(15, 1.3D);
            put(16, 1.4D);
            put(17, 1.5D);
            put(18, 1.6D);
            put(19, 1.7D);
            put(20, 1.8D);
            put(21, 1.85D);
            put(22, 1.9D);
            put(23, 1.95D);
            put(24, 2D);
        }
    };
    private static final int REQUEST_CODE_CITY_PICKER = 10088;
    /**
     * Options of the insured-party picker. updateInsuredPerson and prepareSubmit compare the
     * selected value against the two constants below, so each entry must stay equal to one of
     * them.
     */
    private static final String[] INSURED_PERSON_SCOPES = {"商户法人身份证", "商户营业执照"};
    private static final String INSURED_BOSS_ID_NUMBER = "商户法人身份证";
    private static final String INSURED_ALARM_LICENSE = "商户营业执照";
    /**
     * Request code for the ID-card camera. onActivityResult uses it to route the captured image to
     * OCR.
     */
    public static final int REQUEST_CODE_CAMERA = 10086;
    public static final int REQUEST_CODE_SEARCH_MONITOR = 1068;


    private EditText etMonitorName;
    private EditText etAddress;
    private EditText etBossName;
    private EditText etBossIDNumber;
    private EditText etBossMobile;
    private EditText etScope;
    private EditText etAlarmLicenseName;
    private EditText etAlarmLicenseCode;
    private EditText etBasicCoverage;

    private TextView btnBasicCoverage;
    private TextView tvBasicCoverage;
    private TextView tvGlassCoverage;
    private TextView tvExcess;
    private TextView tvMonthPeriods;
    private TextView tvPremium;
    private TextView tvExceptDate;
    private TextView tvArea;
    private TextView tvInsuredPerson;

    private Switch switchFire;
    private CheckBox ckbNotice;

    /**
     * View and adapter of the basic-coverage dialog. They are built once in initView and then
     * reused on every open.
     */
    private View basicCoverageDialogView;
    private View llInsuredAlarmLicense;
    private View llInsuredBossIdNumber;
    private RecyclerView rvBasicCoverage;

    private InsureBasicCoverageAdapter basicCoverageAdapter;
    private ActionSheetDialog basicCoverageDialog;

    private Button btnPay;

    /**
     * The single record that all inputs are written into. After a successful submit it is replaced
     * by the server's copy and passed to the payment screen.
     */
    private FxInsuranceInfo mFxInsuranceInfo = new FxInsuranceInfo();

    /**
     * Sent to the monitor search screen as its "rate" extra. Nothing in this fragment changes it.
     */
    private double mRate = 1;

    /**
     * Which insured-party type is selected. It decides which identity fields are shown and which
     * ones prepareSubmit validates.
     */
    private String insuredPerson;

    public static InsurePeopleNewFragment getInstance(Bundle bundle) {
        InsurePeopleNewFragment insurePeopleNewFragment = new InsurePeopleNewFragment();
        insurePeopleNewFragment.setArguments(bundle);
        return insurePeopleNewFragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_insure_people_new;
    }

    @Override
    public void initData(Bundle bundle) {

        if (bundle != null) {
            FxInsuranceInfo tf = (FxInsuranceInfo) bundle.getSerializable("data");
            if (tf != null) {
                mFxInsuranceInfo.monitorName = tf.monitorName;
                mFxInsuranceInfo.address = tf.address;
                mFxInsuranceInfo.monitorID = tf.monitorID;
                mFxInsuranceInfo.boss = tf.boss;
                mFxInsuranceInfo.idNumber = tf.idNumber;
                mFxInsuranceInfo.businessScope = tf.businessScope;
                // Null region parts are turned into empty strings, because initView concatenates
                // them into the area label and prepareSubmit checks them for emptiness.
                mFxInsuranceInfo.province = tf.province == null ? "" : tf.province;
                mFxInsuranceInfo.city = tf.city == null ? "" : tf.city;
                mFxInsuranceInfo.county = tf.county == null ? "" : tf.county;
                mFxInsuranceInfo.insuredPersonMobile = tf.insuredPersonMobile;
            } else {
                mFxInsuranceInfo.monitorID = bundle.getString("monitorId");
                mFxInsuranceInfo.monitorName = bundle.getString("monitorName");
                mFxInsuranceInfo.address = bundle.getString("address");
            }
            mFxInsuranceInfo.policyHolderEmail = bundle.getString("email");
            mFxInsuranceInfo.subCompany = bundle.getString("type");

        }
        // A missing or empty "type" argument falls back to this value. initView relies on
        // subCompany being non-null when it compares it.
        if (TextUtils.isEmpty(mFxInsuranceInfo.subCompany)) {
            mFxInsuranceInfo.subCompany = "ChinaPeople";
        }
        // fill fields to prevent null pointer
        if (mFxInsuranceInfo.province == null) {
            mFxInsuranceInfo.province = "";
        }
        if (mFxInsuranceInfo.city == null) {
            mFxInsuranceInfo.city = "";
        }
        if (mFxInsuranceInfo.county == null) {
            mFxInsuranceInfo.county = "";
        }
        mFxInsuranceInfo.company = "ChinaPeople";

        mFxInsuranceInfo.coverage = DEFAULT_BASIC_COVERAGE;
        mFxInsuranceInfo.glassCoverage = DEFAULT_GLASS_COVERAGE;
        mFxInsuranceInfo.deductible = DEFAULT_EXCESS;
        mFxInsuranceInfo.month = DEFAULT_MONTH_PERIODS;
        // Fire cover starts switched on. updatePremium later moves the switch to match this value.
        mFxInsuranceInfo.hasFire = 1;
        mFxInsuranceInfo.premium = getPaymentAmount();
    }

    @Override
    public void initView(View mRootView, Bundle bundle) {
        tvBasicCoverage = mRootView.findViewById(R.id.tv_basic_coverage);
        tvGlassCoverage = mRootView.findViewById(R.id.tv_glass_coverage);

        switchFire = mRootView.findViewById(R.id.switch_fire);
        // The click listener reads the state after the switch has toggled. The updatePremium call
        // that follows sets the switch again from hasFire, so the two stay in agreement.
        switchFire.setOnClickListener((v) -> {
            mFxInsuranceInfo.hasFire = switchFire.isChecked() ? 1 : 0;
            updatePremium();
        });

        tvExcess = mRootView.findViewById(R.id.tv_excess);
        tvMonthPeriods = mRootView.findViewById(R.id.tv_month_periods);
        tvPremium = mRootView.findViewById(R.id.tvMoney);
        tvArea = mRootView.findViewById(R.id.tvArea);
        tvExceptDate = mRootView.findViewById(R.id.tvExceptDate);
        etMonitorName = mRootView.findViewById(R.id.etMonitorName);
        etAddress = mRootView.findViewById(R.id.etAddress);
        etBossName = mRootView.findViewById(R.id.bossName);
        etBossIDNumber = mRootView.findViewById(R.id.bossIDNumber);
        etBossMobile = mRootView.findViewById(R.id.edit_text_boss_mobile);
        etScope = mRootView.findViewById(R.id.etScope);
        etAlarmLicenseName = mRootView.findViewById(R.id.et_license_name);
        etAlarmLicenseCode = mRootView.findViewById(R.id.et_license_code);

        tvInsuredPerson = mRootView.findViewById(R.id.tv_insured_person);
        llInsuredAlarmLicense = mRootView.findViewById(R.id.view_insured_alarm_license);
        llInsuredBossIdNumber = mRootView.findViewById(R.id.view_insured_boss_id_number);
        ckbNotice = mRootView.findViewById(R.id.ckb_notice);
        // Offsets 18 to 24 cover exactly the bracketed notice title in this text, so they must be
        // updated if the wording changes. Tapping the title moves the host activity's pager to
        // page 1, which means the fragment must be hosted by InsurePeopleActivity.
        SpannableString sp = new SpannableString("本人承诺投保信息的真实性，理解并同意《投保须知》的全部内容。");
        sp.setSpan(new FxClickableSpan(
                (v) -> {
                    InsurePeopleActivity activity = (InsurePeopleActivity) getActivity();
                    activity.viewPager.setCurrentItem(1, true);
                }),
                18, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView tvNotice = mRootView.findViewById(R.id.tv_notice);
        tvNotice.setText(sp);
        tvNotice.setMovementMethod(CustomLinkMovementMethod.getInstance());

        mRootView.findViewById(R.id.view_basic_coverage).setOnClickListener((v) -> {
            selectBasicCoverage();
        });

        mRootView.findViewById(R.id.view_glass_coverage).setOnClickListener((v) -> {
            selectGlassCoverage();
        });

        // For the PingAn sub-company the month arrow is hidden and no listener is attached, so the
        // period stays at the 12-month default.
        if (mFxInsuranceInfo.subCompany.equals("PingAn")) {
            mRootView.findViewById(R.id.iv_month).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.view_month_periods).setOnClickListener((v) -> {
                selectMonthPeriods();
            });
        }

        mRootView.findViewById(R.id.view_insured_person).setOnClickListener((v) -> {
            selectInsuredPerson();
        });

        mRootView.findViewById(R.id.ivMonitor).setOnClickListener((v) -> {
            searchMonitor();
        });

        mRootView.findViewById(R.id.linear_select_area).setOnClickListener((v) -> {
            selectArea();
        });

        mRootView.findViewById(R.id.ivExceptDate).setOnClickListener((v) -> {
            selectExceptDate();
        });

        mRootView.findViewById(R.id.iv_id_number).setOnClickListener((v) -> {
            loadIdNumberOcr();
        });

        mRootView.findViewById(R.id.linear_notice).setOnClickListener((v) -> {
            gotNotice();
        });

        btnPay = mRootView.findViewById(R.id.btnPay);
        btnPay.setOnClickListener((v) -> {
            // Validation and submission run inside a loading indicator. The API handlers dismiss
            // the indicator when a reply or error arrives.
            loading(this::prepareSubmit);
        });

        updatePremium();

        // The expected start date defaults to today. selectExceptDate later parses this label
        // back, so it must stay in yyyy-MM-dd form.
        tvExceptDate.setText(DateUtil.toString(new Date(), "yyyy-MM-dd"));

        etBossName.setText(mFxInsuranceInfo.boss);
        etBossIDNumber.setText(mFxInsuranceInfo.idNumber);
        etMonitorName.setText(mFxInsuranceInfo.monitorName);
        etAddress.setText(mFxInsuranceInfo.address);
        tvArea.setText(mFxInsuranceInfo.province + mFxInsuranceInfo.city + mFxInsuranceInfo.county);
        etScope.setText(mFxInsuranceInfo.businessScope);
        etBossMobile.setText(mFxInsuranceInfo.insuredPersonMobile);


        // The legal-person option is selected first, so only the ID-card fields are visible at the
        // start.
        insuredPerson = INSURED_BOSS_ID_NUMBER;
        updateInsuredPerson();

        basicCoverageDialogView = LayoutInflater.from(getContext()).inflate(R.layout.business_dialog_insurance_basic_coverage, null);
        rvBasicCoverage = basicCoverageDialogView.findViewById(R.id.rv_basic_coverage);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        rvBasicCoverage.setLayoutManager(manager);
        basicCoverageAdapter = new InsureBasicCoverageAdapter(getContext());
        // Picking a preset stores it, recomputes the premium and closes the dialog.
        // basicCoverageDialog is read when the click happens, so it can be created further down.
        basicCoverageAdapter.setOnItemClickListener((itemView, position, coverage) -> {
            mFxInsuranceInfo.coverage = coverage.doubleValue();
            updatePremium();
            basicCoverageDialog.dismiss();

        });
        rvBasicCoverage.setAdapter(basicCoverageAdapter);

        etBasicCoverage = basicCoverageDialogView.findViewById(R.id.et_basic_coverage);
        btnBasicCoverage = basicCoverageDialogView.findViewById(R.id.btn_basic_coverage);
        btnBasicCoverage.setOnClickListener((view) -> {
            try {
                int coverage = Integer.valueOf(etBasicCoverage.getText().toString());
                // A custom amount is taken only when it is positive, divisible by 5 and not already
                // listed. Otherwise the dialog stays open. Either way the input is cleared. Non-numeric
                // text is logged and ignored.
                if (coverage > 0 && coverage % 5 == 0 && !basicCoverageAdapter.hasCoverage(coverage)) {
                    basicCoverageAdapter.addCoverage(coverage);
                    mFxInsuranceInfo.coverage = (double) coverage;
                    updatePremium();
                    basicCoverageDialog.dismiss();
                }
            } catch (Exception e) {
                Logger.e(e);
            }
            etBasicCoverage.setText("", TextView.BufferType.EDITABLE);
            hideSoftInput();
        });

        basicCoverageAdapter.setCoverages(BASIC_COVERAGE_SCOPES);

        basicCoverageDialog = new ActionSheetDialog(getContext());
        basicCoverageDialog.setContentView(basicCoverageDialogView);
    }

    private void hideSoftInput() {
        // getCurrentFocus can be null when no view has focus. In that case nothing is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Highlights the stored coverage in the grid before showing the dialog. The value is truncated
     * to an int to match the adapter's entries.
     */
    public void selectBasicCoverage() {
        basicCoverageAdapter.setCurrentCoverage(mFxInsuranceInfo.coverage.intValue());
        basicCoverageDialog.show();
    }

    public void selectMonthPeriods() {
        // The picker starts on the current month count. The confirmed string is parsed back to an
        // int, and it is always one of MONTH_SCOPES.
        new NumberPickerDialog(getContext(), getString(R.string.business_insurance_month_periods), mFxInsuranceInfo.month + "", MONTH_SCOPES, false, new NumberPickerDialog.OnClickListener() {
            @Override
            public void onConfirm(View view, String value) {
                mFxInsuranceInfo.month = Integer.valueOf(value);
                updatePremium();
            }

            @Override
            public void onCancel(View view, String value) {
            }
        }).show();
    }

    public void selectExcess() {
        NumberPickerDialog.OnClickListener onClickListener = new NumberPickerDialog.OnClickListener() {
            @Override
            public void onConfirm(View view, String value) {
                mFxInsuranceInfo.deductible = Double.valueOf(value.replace("%", "")) / 100D;
                updatePremium();
            }

            @Override
            public void onCancel(View view, String value) {
            }
        };
        // The initial label is rebuilt from the fraction, so 0.05 becomes "5%", matching an entry
        // of EXCESS_SCOPES.
        new NumberPickerDialog(getContext(), getString(R.string.business_insurance_excess), ((int) (mFxInsuranceInfo.deductible * 100)) + "%", EXCESS_SCOPES, false, onClickListener).show();
    }

    public void selectGlassCoverage() {
        // The initial selection is the whole-number part of the glass coverage, shown as a string
        // to match GLASS_COVERAGE_SCOPES.
        new NumberPickerDialog(getContext(), getString(R.string.business_insurance_glass_coverage), mFxInsuranceInfo.glassCoverage.intValue() + "", GLASS_COVERAGE_SCOPES, false, new NumberPickerDialog.OnClickListener() {
            @Override
            public void onConfirm(View view, String value) {
                mFxInsuranceInfo.glassCoverage = Double.valueOf(value);
                updatePremium();
            }

            @Override
            public void onCancel(View view, String value) {
            }
        }).show();
    }

    /**
     * Opens the search screen through its route path. The chosen monitor comes back in
     * onActivityResult under REQUEST_CODE_SEARCH_MONITOR.
     */
    public void searchMonitor() {
        Bundle bundle = new Bundle();
        bundle.putDouble("rate", mRate);
        bundle.putInt("type", InsuranceSearchActivity.UNINSURANCE_MONITOR);
        startActivityForResult("/business/activity/insurance/search", bundle, REQUEST_CODE_SEARCH_MONITOR);
    }

    /**
     * The picked province, city and county come back as intent extras, which onActivityResult
     * copies into the record.
     */
    public void selectArea() {
        Intent intent = new Intent(getContext(), CityPickerActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CITY_PICKER);
    }

    public void selectExceptDate() {
        // Parses the current yyyy-MM-dd label. The month is reduced by one because
        // DatePickerDialog and Calendar count months from zero, so "2020-03-15" opens on month
        // index 2.
        String[] dates = tvExceptDate.getText().toString().split("-");
        int year = Integer.valueOf(dates[0]);
        int month = Integer.valueOf(dates[1]) - 1;
        int day = Integer.valueOf(dates[2]);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), (view, y, m, d) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(y, m, d);
            tvExceptDate.setText(DateUtil.toString(calendar.getTime(), "yyyy-MM-dd"));
        }, year, month, day);
        // The earliest selectable date is derived from today's date string, which blocks choosing
        // a start date in the past.
        datePickerDialog.getDatePicker().setMinDate(DateUtil.toUnix(DateUtil.toString(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd"));
        datePickerDialog.show();
    }

    /**
     * Insured-party choice. updateInsuredPerson then switches which identity block is visible.
     */
    public void selectInsuredPerson() {

        new NumberPickerDialog(getContext(),
                getString(R.string.business_insurance_boss),
                insuredPerson,
                INSURED_PERSON_SCOPES,
                false,
                new NumberPickerDialog.OnClickListener() {
                    @Override
                    public void onConfirm(View view, String value) {
                        insuredPerson = value;
                        updateInsuredPerson();
                    }

                    @Override
                    public void onCancel(View view, String value) {

                    }
                }
        ).show();
    }

    /**
     * Refreshes every option label from the record, recomputes the premium and shows it. The
     * premium is printed as a plain double, so the defaults display as "80.0".
     */
    private void updatePremium() {
        tvBasicCoverage.setText(mFxInsuranceInfo.coverage.intValue() + getString(R.string.business_insurance_coverage_unit));
        tvGlassCoverage.setText(mFxInsuranceInfo.glassCoverage.intValue() + getString(R.string.business_insurance_coverage_unit));
        switchFire.setChecked(mFxInsuranceInfo.hasFire == 1);
        tvExcess.setText((int) (mFxInsuranceInfo.deductible * 100) + getString(R.string.business_insurance_excess_unit));
        tvMonthPeriods.setText(mFxInsuranceInfo.month + getString(R.string.business_insurance_month_unit));
        mFxInsuranceInfo.premium = getPaymentAmount();
        tvPremium.setText(mFxInsuranceInfo.premium + "");
    }

    private void updateInsuredPerson() {
        tvInsuredPerson.setText(insuredPerson);
        // Any other value leaves both blocks as they are.
        if (insuredPerson.equals(INSURED_BOSS_ID_NUMBER)) {
            llInsuredAlarmLicense.setVisibility(View.GONE);
            llInsuredBossIdNumber.setVisibility(View.VISIBLE);
        } else if (insuredPerson.equals(INSURED_ALARM_LICENSE)) {
            llInsuredAlarmLicense.setVisibility(View.VISIBLE);
            llInsuredBossIdNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches an OCR access token, and when the reply code is 100000 opens the camera. The camera
     * writes its image to FileUtil's save file, tagged as the front of an ID card.
     */
    public void loadIdNumberOcr() {
        loading("加载组件", 5000L, () -> {
            BaiduOcrManager.getAccessToken().observeOn(AppSchedulers.main()).subscribe(
                    (result) -> {
                        if (result.code == 100000) {
                            // The token must be registered before the camera starts, because
                            // recIDCard relies on it when the image comes back.
                            OCRHelper.initAccessToken(getContext().getApplicationContext(), result.data);

                            Intent intent = new Intent(getContext().getApplicationContext(), CameraActivity.class);
                            intent.putExtra("outputFilePath",
                                    FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());
                            intent.putExtra("contentType", "IDCardFront");
                            dismiss();
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else {
                            showWarn("加载身份证扫描组件失败，您可以选择手动输入或者重试！");
                        }
                    },
                    (e) -> {
                        dismiss();
                        Logger.e(e);
                        showWarn("加载身份证扫描组件失败，您可以选择手动输入或者重试！");
                    }
            );
        }, null);
    }

    /**
     * Recognizes the ID-card image on one side and copies the number and name into the
     * legal-person fields. It then shows them in an alert so the user can check them against the
     * card.
     */
    private void recIDCard(String idCardSide, String filePath) {
        OCRHelper.recognizeIDCard(idCardSide, filePath, new OnResultListener<IDNumber>() {
            @Override
            public void onResult(IDNumber idNumber) {
                if (idNumber != null) {
                    dismiss();
                    etBossIDNumber.setText(idNumber.number);
                    etBossName.setText(idNumber.name);
                    String name = idNumber.name;
                    String number = idNumber.number;
                    showAlert("身份证识别结果",
                            "姓名：<font color='red'>  " + name + "</font>" +
                                    "<br/>" +
                                    "身份证号：<font color='red'>  " + number + "</font>" +
                                    "<br />" +
                                    "<br />" +
                                    "务必确保以上信息和身份证上的一致！"
                            , null);
                } else {
                    showWarn("无法识别，请重试！");
                }
            }

            @Override
            public void onError(Exception ex) {
                Logger.e(ex);
                showWarn("无法识别，请重试！");
            }
        });
    }


    /**
     * Lets the whole notice row toggle the checkbox, not just the box itself.
     */
    public void gotNotice() {
        ckbNotice.setChecked(!ckbNotice.isChecked());
    }

    /**
     * Reads the current options from the record and passes them to the calculation below.
     */
    private double getPaymentAmount() {
        return getPaymentAmount(
                mFxInsuranceInfo.coverage,
                mFxInsuranceInfo.glassCoverage,
                mFxInsuranceInfo.deductible,
                mFxInsuranceInfo.hasFire == 1,
                mFxInsuranceInfo.month);
    }

    /**
     * With a deductible that matches neither level, the per-unit rate stays 0 and only glass and
     * the fixed 5-unit prices can produce a premium. Example: coverage 20, no fire, 2 glass units,
     * 18 months gives (6×20 + 2×30) × 1.6 = 288.
     */
    private double getPaymentAmount(double coverage, double glassCoverage, double deductible, boolean hasFire, int month) {
        BigDecimal premium;

        boolean is5Percent = BigDecimal.valueOf(deductible).equals(BigDecimal.valueOf(EXCESS_5));
        boolean is10Percent = BigDecimal.valueOf(deductible).equals(BigDecimal.valueOf(EXCESS_10));

        double coverageAmount = 0;
        if (is5Percent) {
            coverageAmount = hasFire ? EXCESS_5_WITH_FIRE : EXCESS_5_WITHOUT_FIRE;
        } else if (is10Percent) {
            coverageAmount = hasFire ? EXCESS_10_WITH_FIRE : EXCESS_10_WITHOUT_FIRE;
        }

        // A basic coverage of 5 uses a fixed price (50 with fire, 40 without) instead of rate ×
        // coverage. So 5 with fire over 24 months gives 50 × 2 = 100.
        if ((int) coverage == 5) {
            premium = hasFire ? BigDecimal.valueOf(50) : BigDecimal.valueOf(40);
        } else {
            // Defaults: 8 × 10 = 80, plus 0 glass, times 1 for 12 months, gives 80.
            premium = BigDecimal.valueOf(coverageAmount).multiply(BigDecimal.valueOf(coverage));
        }
        premium = premium.add(BigDecimal.valueOf(glassCoverage).multiply(BigDecimal.valueOf(GLASS_PRICE)));
        premium = premium.multiply(BigDecimal.valueOf(SHORT_FEE_RATE_MAP.get(month)));
        premium = premium.divide(BigDecimal.valueOf(1D), BigDecimal.ROUND_CEILING);

        return premium.doubleValue();
    }

    /**
     * Each ensure call throws on its first failure. The catch then shows that message, so the
     * fields are checked in the order written and only the first problem is reported. Values that
     * passed before the failure stay written in the record. County is not checked.
     */
    public void prepareSubmit() {

        try {
            mFxInsuranceInfo.monitorName = ensureIsNotEmpty(etMonitorName.getText().toString(), "请输入商户名称");
            mFxInsuranceInfo.province = ensureIsNotEmpty(mFxInsuranceInfo.province, "请选择省份");
            mFxInsuranceInfo.city = ensureIsNotEmpty(mFxInsuranceInfo.city, "请选择城市或地区");
            mFxInsuranceInfo.address = ensureIsNotEmpty(etAddress.getText().toString(), "请输入地址");
            mFxInsuranceInfo.businessScope = ensureIsNotEmpty(etScope.getText().toString(), "请输入承保内容");

            // For the business-licence option, the boss and idNumber fields carry the company name
            // and the credit code instead of a person's name and ID number.
            if (insuredPerson.equals(INSURED_BOSS_ID_NUMBER)) {
                mFxInsuranceInfo.boss = ensureIsNotEmpty(etBossName.getText().toString(), "请输入姓名");
                mFxInsuranceInfo.idNumber = ensureIsIDNumber(etBossIDNumber.getText().toString(), "请输入正确的身份证号");
            } else {
                mFxInsuranceInfo.boss = ensureIsNotEmpty(etAlarmLicenseName.getText().toString(), "请输入公司名称");
                mFxInsuranceInfo.idNumber = ensureIsNotEmpty(etAlarmLicenseCode.getText().toString(), "请输入信用代码");
            }

            mFxInsuranceInfo.insuredPersonMobile = ensureIsMobile(etBossMobile.getText().toString(), "请输入正确联系方式");
            mFxInsuranceInfo.expectDate = tvExceptDate.getText().toString();

            // The submitting account's name, mobile and uid are taken from the signed-in user held
            // in Global.
            mFxInsuranceInfo.businessName = Global.userInfo.getName();
            mFxInsuranceInfo.businessMobile = Global.userInfo.getMobile();
            mFxInsuranceInfo.uid = Global.userInfo.getUid();

            // The notice checkbox is checked only after every field has passed, so a missing field
            // is reported before an unchecked notice.
            if (!ckbNotice.isChecked()) {
                showWarn("请阅读并确认页面下方的条款");
                return;
            }

            submit();

        } catch (IllegalArgumentException e) {
            showWarn(e.getMessage());
        } catch (Exception e) {
            Logger.e(e);
            showWarn(e.getMessage());
        }
    }

    /**
     * Returns the text unchanged when it is non-empty. Otherwise it throws
     * IllegalArgumentException carrying the message that prepareSubmit shows.
     */
    private String ensureIsNotEmpty(String text, String errorTip) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException(errorTip);
        } else {
            return text;
        }
    }

    /**
     * Rejects empty text and anything RegexUtil does not accept as a mobile number.
     */
    private String ensureIsMobile(String text, String errorTip) {
        if (TextUtils.isEmpty(text) || !RegexUtil.isMobile(text)) {
            throw new IllegalArgumentException(errorTip);
        } else {
            return text;
        }
    }

    /**
     * Rejects empty text and anything IDNumberUtil does not validate as an ID number.
     */
    private String ensureIsIDNumber(String text, String errorTip) {
        if (TextUtils.isEmpty(text) || !IDNumberUtil.validate(text)) {
            throw new IllegalArgumentException(errorTip);
        } else {
            return text;
        }
    }

    private void submit() {

        // The record goes out with an empty shop-photo array. The reply is handled on the main
        // thread.
        mFxInsuranceInfo.shopPhotos = new String[0];

        FxInsuranceManager.addInsuranceV2(mFxInsuranceInfo).observeOn(AppSchedulers.main()).subscribe(
                (result) -> handleAddInsuranceResult(result),
                (e) -> handleAddInsuranceError(e));
    }

    /**
     * Code 100000 means success: the returned record replaces the local one so the payment screen
     * gets the server's values. Code 100041 is shown as a warning alert. Any other code is logged
     * and shown as an error with its code prefixed.
     */
    private void handleAddInsuranceResult(FxApiResult<FxInsuranceInfo> result) {
        dismiss();

        String msg = "[" + result.code + "]" + result.msg;
        if (result.code == 100000) {
            this.mFxInsuranceInfo = result.data;
            goToPay();
        } else if (result.code == 100041) {
            Logger.i(msg);
            showAlert("警告", msg, v -> {
            });
        } else {
            Logger.w(msg);
            showError(msg);
        }
    }

    private void handleAddInsuranceError(Throwable err) {
        dismiss();
        Logger.e(err);
        showError("系统异常，请重试");
    }

    /**
     * The host activity is finished after the payment screen starts, so going back does not return
     * to this form.
     */
    private void goToPay() {
        dismiss();

        Intent intent = new Intent(getContext(), InsurePeoplePayActivity.class);
        intent.putExtra("data", mFxInsuranceInfo);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA) {
            // for baidu camera
            if (data != null) {
                // The image is read from FileUtil's save file, the same path passed to the camera
                // as outputFilePath. The returned contentType only chooses which side to
                // recognize.
                loading("识别中...", () -> {
                    String contentType = data.getStringExtra("contentType");
                    String filePath = FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath();
                    if (!TextUtils.isEmpty(contentType)) {
                        if ("IDCardFront".equals(contentType)) {
                            recIDCard("front",
                                    filePath);
                        } else if ("IDCardBack".equals(contentType)) {
                            recIDCard("back",
                                    filePath);
                        }
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_CITY_PICKER) {
            if (data != null) {
                mFxInsuranceInfo.province = data.getStringExtra("province");
                mFxInsuranceInfo.city = data.getStringExtra("city");
                mFxInsuranceInfo.county = data.getStringExtra("county");
                tvArea.setText(mFxInsuranceInfo.province + mFxInsuranceInfo.city + mFxInsuranceInfo.county);
            }
        } else if (requestCode == REQUEST_CODE_SEARCH_MONITOR) {
            if (data != null) {
                // The selection arrives as a serialized SearchInsurance. Its name and address go
                // into the editable fields, and its id is stored directly in the record.
                SearchInsurance searchInsurance = (SearchInsurance) data.getSerializableExtra("monitorInfo");
                etMonitorName.setText(searchInsurance.monitorName);
                etAddress.setText(searchInsurance.address);
                mFxInsuranceInfo.monitorID = searchInsurance.monitorId;
            }
        }
    }
}
