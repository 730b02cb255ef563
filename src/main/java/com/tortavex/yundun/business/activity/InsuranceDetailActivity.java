/*
 * Shows one insurance record fetched by the id passed in the "id" extra, and lets the user pay,
 * renew, insure again or open the policy depending on the record's state. onResume either starts
 * loadingInsuranceInfo or redraws from a record already held. loadingInsuranceInfo requests the
 * record and stores a matching result in mFxInsuranceInfo. attachInsuranceInfo fills every field,
 * and it must call setInsuranceStatus before its section switch because that call sets mStatus. A
 * failed request replaces the main panel with an error panel whose click retries the load.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.pdf.PdfActivity;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Other screens reach this one through this route with an "id" string extra;
 * InsuranceSearchActivity opens it that way for items whose status is not SearchInsurance.Non.
 */
@Route(path = "/business/activity/insurance/detail")
public class InsuranceDetailActivity extends BaseActivity {

    private TextView
            tvMonitorName,
            tvStatus,
            tvBoss,
            tvOperate,
            tvBasicCoverage,
            tvPremium,
            tvArea,
            tvAddress,
            tvScope,
            tvMonthPeriods,
            tvGlassCoverage,
            tvExcess,
            tvHasFire,
            tvInsuranceDate,
            tvPolicy,
            tvEffectiveDate,
            tvExpirationDate,
            tvAuditDate,
            tvPassMsg,
            tvError;
    /**
     * Null until a load succeeds; onResume uses null to choose between fetching and redrawing.
     */
    private FxInsuranceInfo mFxInsuranceInfo;
    private String mId;
    private ImageView ivShop;
    private View viewPolicy;
    private LinearLayout linearError, linearMain;
    private LinearLayout linearPay, linearExecuted, linearRefunded;
    /**
     * Set only by setInsuranceStatus and read by attachInsuranceInfo to pick which of linearPay,
     * linearExecuted and linearRefunded are visible; a record that falls into the unknown branch
     * leaves it unset, and on a first load the switch is then skipped.
     */
    private String mStatus;

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        tvMonitorName = findViewById(R.id.tvMonitorName);
        tvStatus = findViewById(R.id.tvStatus);
        tvBoss = findViewById(R.id.tvBoss);
        tvOperate = findViewById(R.id.tvOperate);
        tvBasicCoverage = findViewById(R.id.tv_basic_coverage);
        tvPremium = findViewById(R.id.tvPremium);
        tvArea = findViewById(R.id.tvArea);
        tvAddress = findViewById(R.id.tvAddress);
        tvScope = findViewById(R.id.tvScope);
        tvMonthPeriods = findViewById(R.id.tv_month_periods);
        tvGlassCoverage = findViewById(R.id.tv_glass_coverage);
        tvExcess = findViewById(R.id.tv_excess);
        tvHasFire = findViewById(R.id.tv_has_fire);
        tvInsuranceDate = findViewById(R.id.tvInsuranceDate);
        tvPolicy = findViewById(R.id.tvPolicy);
        tvEffectiveDate = findViewById(R.id.tvEffectiveDate);
        tvExpirationDate = findViewById(R.id.tvExpirationDate);
        tvAuditDate = findViewById(R.id.tvAuditDate);
        tvPassMsg = findViewById(R.id.tvPassMsg);
        ivShop = findViewById(R.id.ivShop);
        viewPolicy = findViewById(R.id.viewPolicy);
        linearPay = findViewById(R.id.linearPay);
        linearExecuted = findViewById(R.id.linearExecuted);
        linearRefunded = findViewById(R.id.linearRefunded);
        tvError = findViewById(R.id.tvError);
        linearError = findViewById(R.id.linearError);
        linearMain = findViewById(R.id.linearMain);
    }

    private void loadingInsuranceInfo() {
        // With no id there is nothing to request, so the error panel is shown and no retry
        // listener is attached, unlike the two failure paths below.
        if (TextUtils.isEmpty(mId)) {
            dismiss();
            tvError.setText("参数错误，返回重新进入！");
            linearError.setVisibility(View.VISIBLE);
            linearMain.setVisibility(View.GONE);
            return;
        }
        // observeOn moves both callbacks to the main scheduler because each of them touches views.
        addDisposable(FxInsuranceManager.getInsuranceById(mId).observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    // Only a code of 100000 is taken as data; any other code, like a thrown error,
                    // shows the error panel, whose click reruns this method through loading(...).
                    if (result.code == 100000) {
                        mFxInsuranceInfo = result.data;
                        attachInsuranceInfo();
                    } else {
                        dismiss();
                        tvError.setText("加载数据失败，点我重新加载!");
                        linearError.setVisibility(View.VISIBLE);
                        linearMain.setVisibility(View.GONE);
                        linearError.setOnClickListener(view -> loading(this::loadingInsuranceInfo));
                    }
                }, throwable -> {
                    dismiss();
                    tvError.setText("加载数据失败，点我重新加载!");
                    linearError.setVisibility(View.VISIBLE);
                    linearMain.setVisibility(View.GONE);
                    linearError.setOnClickListener(view -> loading(this::loadingInsuranceInfo));
                }));
    }

    private void attachInsuranceInfo() {
        dismiss();
        // A result with null data leaves the screen as it was, after dismiss() has already run.
        if (mFxInsuranceInfo == null) return;
        tvMonitorName.setText(mFxInsuranceInfo.monitorName);
        String picUrl;
        // The picture falls back from the first shop photo to idUrl and then to an empty string,
        // which loadCircle receives along with the default monitor drawable.
        if (mFxInsuranceInfo.shopPhotos != null && mFxInsuranceInfo.shopPhotos.length > 0
                && !TextUtils.isEmpty(mFxInsuranceInfo.shopPhotos[0])) {
            picUrl = mFxInsuranceInfo.shopPhotos[0];
        } else if (!TextUtils.isEmpty(mFxInsuranceInfo.idUrl)) {
            picUrl = mFxInsuranceInfo.idUrl;
        } else {
            picUrl = "";
        }
        ImageUtil.loadCircle(this, picUrl, ivShop, null, R.drawable.base_ic_monitor_default);
        // Must run before the switch below, since it sets mStatus.
        setInsuranceStatus(mFxInsuranceInfo);
        String boss, last8 = "";
        // An 18-character idNumber keeps its first 6 and last 4 characters around eight asterisks,
        // e.g. ABCDEF12345678WXYZ becomes ABCDEF********WXYZ; other lengths are shown whole, and
        // an empty one leaves the brackets empty.
        if (!TextUtils.isEmpty(mFxInsuranceInfo.idNumber)) {
            if (mFxInsuranceInfo.idNumber.length() == 18) {
                last8 = mFxInsuranceInfo.idNumber.substring(0, 6);
                last8 += "********";
                last8 += mFxInsuranceInfo.idNumber.substring(14);
            } else {
                last8 = mFxInsuranceInfo.idNumber;
            }
        }
        boss = mFxInsuranceInfo.boss.trim() + "(" + last8 + ")";
        tvBoss.setText(boss);
        // intValue drops any fraction, so a coverage of 50000.9 shows as 50000 followed by the
        // unit string.
        tvBasicCoverage.setText(mFxInsuranceInfo.coverage.intValue() + getString(R.string.business_insurance_coverage_unit));
        tvPremium.setText(mFxInsuranceInfo.premium.intValue() + getString(R.string.business_insurance_premium_unit));
        tvArea.setText(mFxInsuranceInfo.province + mFxInsuranceInfo.city + mFxInsuranceInfo.county);
        tvAddress.setText(mFxInsuranceInfo.address);
        tvScope.setText(mFxInsuranceInfo.businessScope);
        tvMonthPeriods.setText(mFxInsuranceInfo.month
                + getString(R.string.business_insurance_month_unit));
        tvGlassCoverage.setText(mFxInsuranceInfo.glassCoverage.intValue()
                + getString(R.string.business_insurance_coverage_unit));
        // deductible is scaled by 100 and cut to an int, so 0.25 shows as 25 before the excess
        // unit.
        tvExcess.setText((int) (mFxInsuranceInfo.deductible * 100)
                + getString(R.string.business_insurance_excess_unit));
        // Only hasFire == 1 reads as yes; every other value reads as no.
        tvHasFire.setText(getString(mFxInsuranceInfo.hasFire == 1 ? R.string.business_yes : R.string.business_no));
        if (!TextUtils.isEmpty(mStatus)) {
            // executed and refunded each show the payment section plus their own section,
            // obligation hides all three, and check or any other set value shows only the payment
            // section.
            switch (mStatus) {
                case "executed":
                    linearPay.setVisibility(View.VISIBLE);
                    linearExecuted.setVisibility(View.VISIBLE);
                    linearRefunded.setVisibility(View.GONE);
                    break;
                case "refunded":
                    linearPay.setVisibility(View.VISIBLE);
                    linearRefunded.setVisibility(View.VISIBLE);
                    linearExecuted.setVisibility(View.GONE);
                    break;
                case "obligation":
                    linearExecuted.setVisibility(View.GONE);
                    linearPay.setVisibility(View.GONE);
                    linearRefunded.setVisibility(View.GONE);
                    break;
                default:
                    linearPay.setVisibility(View.VISIBLE);
                    linearExecuted.setVisibility(View.GONE);
                    linearRefunded.setVisibility(View.GONE);
                    break;
            }
        }
        tvInsuranceDate.setText(getFormatDate(mFxInsuranceInfo.finishTime));
        tvPolicy.setText(mFxInsuranceInfo.policyNumber);
        tvEffectiveDate.setText(getFormatDate(mFxInsuranceInfo.effectiveDate));
        tvExpirationDate.setText(getFormatDate(mFxInsuranceInfo.expirationDate));
        tvAuditDate.setText(getFormatDate(mFxInsuranceInfo.auditTime));
        tvPassMsg.setText(mFxInsuranceInfo.passMsg);
        // A pdfUrl takes priority and opens the PDF viewer; otherwise policy and policy1, in that
        // order, are shown as pictures if at least one is non-empty; with neither, the policy row
        // is hidden.
        if (!TextUtils.isEmpty(mFxInsuranceInfo.pdfUrl)) {
            viewPolicy.setOnClickListener(view -> previewPdf(mFxInsuranceInfo.pdfUrl));
            viewPolicy.setVisibility(View.VISIBLE);
        } else if (!(TextUtils.isEmpty(mFxInsuranceInfo.policy) && TextUtils.isEmpty(mFxInsuranceInfo.policy1))) {
            ArrayList<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(mFxInsuranceInfo.policy)) {
                urls.add(mFxInsuranceInfo.policy);
            }
            if (!TextUtils.isEmpty(mFxInsuranceInfo.policy1)) {
                urls.add(mFxInsuranceInfo.policy1);
            }
            viewPolicy.setOnClickListener(view -> previewPictures(urls, mFxInsuranceInfo.monitorName));
            viewPolicy.setVisibility(View.VISIBLE);
        } else {
            viewPolicy.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            mId = intent.getStringExtra("id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A return to this screen redraws from the held record without a new request; only a
        // screen that has no record yet fetches one.
        if (mFxInsuranceInfo == null) {
            loading(this::loadingInsuranceInfo);
        } else {
            attachInsuranceInfo();
        }
    }

    /**
     * Passes the title as "name" and the picture URLs as a "string_array" array, keeping policy
     * ahead of policy1.
     */
    private void previewPictures(ArrayList<String> urls, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putStringArray("string_array", urls.toArray(new String[]{}));
        startActivity("/base/activity/preview", bundle, false);
    }

    private void previewPdf(String url) {
        // The millisecond timestamp gives each preview a distinct local file name. boss and
        // monitorName go into the path with characters not allowed in file names replaced.
        String fileName = FileUtil.getInsurancePolicyDir() + File.separator + safeFileName(mFxInsuranceInfo.boss) + "_" + safeFileName(mFxInsuranceInfo.monitorName) + "_" + System.currentTimeMillis() + ".pdf";
        // PdfActivity receives the remote URL, the file name built above and a boss-monitorName
        // title.
        Intent intent = new Intent(this, PdfActivity.class);
        intent.putExtra("PDF_URL", url);
        intent.putExtra("FILE_NAME", fileName);
        intent.putExtra("TITLE", mFxInsuranceInfo.boss + "-" + mFxInsuranceInfo.monitorName);
        startActivity(intent);
    }

    /**
     * String.valueOf turns a null name into the text "null"; backslash, slash, colon, asterisk,
     * question mark, double quote, angle brackets, pipe and control characters 0x00 to 0x1F each
     * become an underscore, e.g. "A/B:C" becomes "A_B_C".
     */
    private static String safeFileName(String name) {
        return String.valueOf(name).replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }

    private String getFormatDate(Date date) {
        // Formats a date as a four-digit year, month and day joined by hyphens.
        return DateUtil.toString(date, "yyyy-MM-dd");
    }

    /**
     * Maps the record to the status label, the tvOperate action and mStatus, testing in this
     * order: unpaid first, then passCode 0, 1 and -1, and anything else as unknown.
     */
    private void setInsuranceStatus(FxInsuranceInfo info) {
        if (info.isPay == 0) {
            tvStatus.setText("待付款");

            mStatus = "obligation";
            // Without a payUrl the operate button is hidden rather than left without an action.
            if (!TextUtils.isEmpty(info.payUrl)) {
                tvOperate.setText("付款");
                tvOperate.setOnClickListener(view -> {
                    Intent intent = new Intent(InsuranceDetailActivity.this, InsurePingAnPayActivity.class);
                    // The pay screen gets the premium under "data", plus the payment URL and the
                    // record id.
                    intent.putExtra("data", info.premium);
                    intent.putExtra("url", info.payUrl);
                    intent.putExtra("id", info.id);
                    startActivity(intent);
                });
            } else {
                tvOperate.setVisibility(View.GONE);
            }
        } else if (info.passCode == 0) {
            tvStatus.setText("待审核");
            mStatus = "check";
            tvOperate.setVisibility(View.GONE);
        } else if (info.passCode == 1) {
            // expireDays above 30 reads as in force, 1 to 30 as a countdown (12 shows "12天后到期"), 0
            // as due today, and any negative value as expired.
            int expireDays = DateUtil.apartDays(new Date(), info.expirationDate);
            if (expireDays > 30) {
                tvStatus.setText("已生效");
            } else if (expireDays > 0) {
                tvStatus.setText(expireDays + "天后到期");
            } else if (expireDays == 0) {
                tvStatus.setText("今天到期");
            } else {
                tvStatus.setText("已到期");
            }
            mStatus = "executed";
            tvOperate.setText("续保");
            // Renewal passes the whole record, serialized under "data", to the insure company
            // route.
            tvOperate.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", info);
                startActivity("/business/activity/insure/company", bundle, true);
            });
        } else if (info.passCode == -1) {
            // isRefund == 1 shows refunded and any other value shows refund pending; both cases
            // set mStatus to refunded.
            if (info.isRefund == 1) {
                tvStatus.setText("已退款");
            } else {
                tvStatus.setText("待退款");
            }

            mStatus = "refunded";
            tvOperate.setText("投保");
            // Insuring again sends the monitor fields and a fixed rate of 1 under the same keys
            // that InsuranceSearchActivity uses for an uninsured monitor, but here url is the
            // whole shopPhotos array rather than one string.
            tvOperate.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("monitorId", info.monitorID);
                bundle.putString("address", info.address);
                bundle.putStringArray("url", info.shopPhotos);
                bundle.putString("monitorName", info.monitorName);
                bundle.putDouble("rate", 1);
                startActivity("/business/activity/insure/company", bundle, true);
            });
        } else {
            tvStatus.setText("未知");
            tvOperate.setVisibility(View.GONE);
        }
        // The warning tint is applied after every branch, so the badge color is the same for every
        // state.
        Drawable b = tvStatus.getBackground();
        b.setTint(ContextCompat.getColor(this, R.color.warning));
    }
}
