/*
 * Hub screen for the insurance business: it shows order counters and badges, a promotional banner,
 * and entry points to search, company selection and the order lists. Each onResume shows a loading
 * state and fetches statistics. The result fills the counters and badges and sets the shared
 * fields mRate, mLicense and email. Those fields gate navigation: check() applies the rate rules,
 * blocking at 2.0 or more and warning above 1.0 unless the user opted out, and checkLicense() then
 * requires an uploaded license before running the action. Order buttons go through the common
 * router screen, while the insurer icons open the insurer screen directly.
 */
package com.tortavex.yundun.business.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.widget.BadgeView;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.StatisticsData;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.fxapi.webapi.insurance.InsuranceActivity;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.business.InsuranceHelper;
import com.tortavex.yundun.business.R;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Map;

@Route(path = "/business/activity/insurance")
public class InsureMainActivity extends BaseActivity {
    private TextView tvSearch, tvMonth, tvNon, tvOver;
    private ImageView ivBack, ivCheck, ivRefunded, ivExecuted, ivObligation, ivPingAn;
    private String mLicense;//营业执照
    /**
     * Badges keyed by statistic name, cached so each refresh updates the existing badge instead of
     * attaching another one to the same view.
     */
    private Map<String, BadgeView> bvMap;
    private TextView tvActivity;
    private LinearLayout tips;
    private TextView tvTips;
    /**
     * Premium multiplier from the server, raised to at least 1.0 on load; 1.0 means no surcharge,
     * above 1.0 triggers a warning and 2.0 or more blocks insuring.
     */
    private double mRate = 1.0;
    /**
     * Forwarded to the company, insurer and email screens; stays empty until a statistics load
     * succeeds.
     */
    private String email = "";

    @Override
    protected int bindLayout() {
        return R.layout.business_activity_insurance_new;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvSearch = findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(v -> {
            loading(getString(R.string.business_license_check), () ->{
                check(() -> startActivityWithDouble("/business/activity/insurance/search","rate",mRate,false));
            });
        });
        // Leads to company selection with rate and email, which InsureCompanyActivity forwards
        // unchanged to the insurer screen.
        findViewById(R.id.notFxInsurance).setOnClickListener(v -> {
            loading(getString(R.string.business_license_check), () ->{
                check(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("rate",mRate);
                    bundle.putString("email",email);
                    startActivity("/business/activity/insure/company",bundle,false);
                });
            });
        });
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(v -> onBackPressed());
        tvMonth = findViewById(R.id.tvMonth);
        tvNon = findViewById(R.id.tvNon);
        tvOver = findViewById(R.id.tvOver);
        ivObligation = findViewById(R.id.ivObligation);
        ivCheck = findViewById(R.id.ivCheck);
        ivRefunded = findViewById(R.id.ivRefunded);
        ivExecuted = findViewById(R.id.ivExecuted);
        ivPingAn = findViewById(R.id.ivPingAn);

        // Fixed label badge on the PingAn icon; unlike the counter badges it is not cached in
        // bvMap.
        BadgeView bv = new BadgeView(this);
        bv.setText(getString(R.string.business_insurance_company_tips));
        bv.setBackground(5, ContextCompat.getColor(this, R.color.warning));
        bv.setTargetView(ivPingAn);
        bv.setTextSize(1, 10);

        Calendar targetCalendar = InsuranceHelper.getTargetCalendar();
        Calendar now = Calendar.getInstance();
        // The tips banner is made visible only while the current time is before the date from
        // InsuranceHelper.
        if(now.before(targetCalendar)){
            tvTips = findViewById(R.id.tvTips);
            tvTips.setSelected(true);
            tips = findViewById(R.id.tips);
            tips.setVisibility(View.VISIBLE);
        }


        tvActivity = findViewById(R.id.tv_activity);
        // The banner loads once when the view is built, while statistics reload on every resume.
        loadActivity();
    }

    @Override
    protected void initData(Intent intent) {
        bvMap = new ArrayMap<>();
    }

    private void loadActivity() {
        FxInsuranceManager.getActivity()
                .observeOn(AppSchedulers.main())
                .subscribe(result -> updateActivity(result), e -> Logger.e(e));
    }

    /**
     * A failed result hides the banner; a successful one shows it even when data is null, in which
     * case the text is left unchanged.
     */
    private void updateActivity(FxApiResult<InsuranceActivity> result) {
        if (result.isSuccess()) {
            InsuranceActivity activity = result.data;
            if (activity != null) {
                tvActivity.setText(activity.getTitle());
                // Category 101 opens the link in the web screen, and only when a link exists; 0
                // and 102 open the share screen; any other category gets no click handler.
                switch (activity.getCategory()) {
                    case 101:
                        if (!TextUtils.isEmpty(activity.getLink())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", activity.getLink());
                            bundle.putString("title", activity.getTitle());
                            tvActivity.setOnClickListener(v -> {
                                startActivity("/base/activity/web", bundle, false);
                            });
                        }
                        break;
                    case 0:
                    case 102:
                        tvActivity.setOnClickListener(this::goShare);
                }
            }
            tvActivity.setVisibility(View.VISIBLE);
        } else {
            tvActivity.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新数据
     */
    private void updateStatistics(){
        // Both timeouts and other errors show a dialog that finishes this screen on dismiss, so a
        // failed load does not leave stale counters on screen.
        FxInsuranceManager.getStatisticsData()
                .observeOn(AppSchedulers.main())
                .subscribe(result -> updateStatisticsData(result), e -> {
                    Logger.e(e);
                    if (e instanceof SocketTimeoutException) {
                        showError("加载超时，请重试", dialog -> InsureMainActivity.this.finish());
                    } else {
                        showError("加载失败，请重试！", dialog -> InsureMainActivity.this.finish());
                    }
                });
    }

    /**
     * 更新数据状态
     * @param result 返回的数据结果
     */
    private void updateStatisticsData(FxApiResult<StatisticsData> result){
        // 100000 is the success code here; any other code shows the server message and finishes
        // the screen.
        if(result.code==100000){
            StatisticsData data = result.data;
            Logger.d(data.toString());
            tvMonth.setText(data.current+"");
            tvNon.setText(data.non + "");
            tvOver.setText(data.due + "");
            // Only these three counters get badges; ivExecuted is looked up but never badged.
            attachBadgeView(data.check, ivCheck, "check");
            attachBadgeView(data.obligation, ivObligation, "obligation");
            attachBadgeView(data.refunded, ivRefunded, "refunded");

            // Rates below 1.0 are raised to 1.0; for example, 0.8 becomes 1.0 while 1.3 stays 1.3.
            mRate = data.rate<1.0? 1.0 : data.rate;
            mLicense = data.license;
            email = data.email;

            // The runnable runs only when checkRate lets it through. At 2.0 or more neither branch
            // runs, and with an active warning it waits for the user to confirm.
            checkRate(() -> {
                if (TextUtils.isEmpty(mLicense)) {
                    showUploadLicenseDialog();
                } else {
                    dismiss();
                }
            });
        }else{
            Logger.w("[" + result.code + "]" + result.msg);
            showError(result.msg, dialog ->  InsureMainActivity.this.finish());
        }
    }

    private void attachBadgeView(int num, View v, String key) {
        // A count of zero or less gives null text, paired with setHideOnNull(true); for example, 3
        // shows "3" while 0 gives null.
        String text = num > 0 ? num + "" : null;
        BadgeView bv = bvMap.get(key);
        // A badge is created and bound to its view only on the first use of its key.
        if (bv == null) {
            bv = new BadgeView(this);
            bv.setHideOnNull(true);
            bv.setBackground(9, ContextCompat.getColor(this, R.color.danger));
            bv.setTargetView(v);
        }
        bv.setText(text);
        bvMap.put(key, bv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the counts, rate and license current after returning
        // from the order, license or insurer screens.
        loading(() -> updateStatistics());
    }

    /**
     * 检查是否上传营业执照
     */
    private void checkLicense(final Runnable runnable) {
        // An empty license shows the upload dialog and drops the runnable, so the user must start
        // the action again after uploading.
        if (TextUtils.isEmpty(mLicense)) {
            showUploadLicenseDialog();
        } else {
            dismiss();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void showUploadLicenseDialog() {
        showConfirm("营业执照", "您还没有上传营业执照，营业执照是保险公司审核的重要依据，缺少的话将不能投保！", "立即上传", "有空再传", new OnConfirmListener() {
            @Override
            public void confirm(View v) {
                // On return, onResume refetches the statistics, which refreshes mLicense.
                startActivityWithString("/login/activity/LicenseActivity", "uid", Global.userInfo.getUid(), false);
            }

            @Override
            public void cancel(View v) {
                // Declining the upload closes this screen entirely.
                InsureMainActivity.this.finish();
            }
        });
    }

    /**
     * Same rate rules as check(), but without the license step, which the caller's runnable
     * handles itself.
     */
    public void checkRate(final Runnable runnable){
        if(mRate>=2.0){//不能投保
            showAlert("警告", "由于保险公司认定贵公司的赔付率过高，暂时不能投保，敬请谅解！", null);
        }else if(mRate>1.0){
            // ins_tips defaults to true, so the surcharge warning shows until the user picks 不再提示
            // once; after that the action runs directly.
            boolean check = SharedPreferencesManager.getBoolean("ins_tips", true);
            if(check){
                // The rate is shown as a truncated percentage; for example, 1.35 shows 135% and
                // 1.999 shows 199%.
                showConfirm("警告",
                        "由于保险公司认定贵公司的赔付率过高，您公司保费上涨至<font color='red'>"+ (int)(mRate*100)+"%</font>，已投保单不受影响，请悉知！",
                        "去投保", "不再提示", new OnConfirmListener() {
                            @Override
                            public void confirm(View v) {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }

                            @Override
                            public void cancel(View v) {
                                // Opting out only saves the flag and does not run the action; the
                                // next attempt skips the warning.
                                SharedPreferencesManager.saveBoolean("ins_tips", false);
                            }
                        });
            }else{
                dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }
        }else{
            dismiss();
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    /**
     * Gate for actions the user starts: rate rules first, then the license check, and only after
     * both the runnable.
     */
    public void check(final Runnable runnable){
        if(mRate>=2.0){//不能投保
            showAlert("警告", "由于保险公司认定贵公司的赔付率过高，暂时不能投保，敬请谅解！", null);
        }else if(mRate>1.0){
            boolean check = SharedPreferencesManager.getBoolean("ins_tips", true);
            if(check){
                showConfirm("警告",
                        "由于保险公司认定贵公司的赔付率过高，您公司保费上涨至<font color='red'>"+ (int)(mRate*100)+"%</font>，已投保单不受影响，请悉知！",
                        "去投保", "不再提示", new OnConfirmListener() {
                            @Override
                            public void confirm(View v) {
                                InsureMainActivity.this.checkLicense(runnable);
                            }

                            @Override
                            public void cancel(View v) {
                                SharedPreferencesManager.saveBoolean("ins_tips", false);
                            }
                        });
            }else{
                dismiss();
                checkLicense(runnable);
            }
        }else{
            dismiss();
            checkLicense(runnable);
        }
    }

    /**
     * Order and counter views map to a fragment route, opened inside the common screen together
     * with the route and a nested "bundle" of arguments.
     */
    public void onClick(View v) {
        String route = null;
        Bundle data = new Bundle();
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.refunded) {//已退保
            route = "/business/fragment/insurance/refunded";
        } else if (v.getId() == R.id.executed) {//已承保
            route = "/business/fragment/insurance/executed";
        } else if (v.getId() == R.id.check) {//审核中
            route = "/business/fragment/insurance/check";
        } else if (v.getId() == R.id.obligation) {//待支付
            route = "/business/fragment/insurance/InsuranceObligationV2Fragment";
        } else if (v.getId() == R.id.allOrder) {//全部订单
            route = "/business/fragment/insurance/all";
        } else if (v.getId() == R.id.linearLicense) {//营业执照
            route = "/business/fragment/license";
            bundle.putString("license", mLicense);
        } else if (v.getId() == R.id.linearMonth) {//本月推送
            route = "/business/fragment/insurance/month";
        } else if (v.getId() == R.id.linearNon) {//未承保
            route = "/business/fragment/insurance/non";
        } else if (v.getId() == R.id.linearOver) {//即将到期
            route = "/business/fragment/insurance/over";
        } else if (v.getId() == R.id.ivPingAn) {//平安
            Bundle bundle2 = new Bundle();
            bundle2.putString("type", "PingAn");
            bundle2.putDouble("rate",mRate);
            bundle2.putString("email",email);
            startActivity("/business/activity/InsurePeopleActivity", bundle2, false);
            return;
        } else if (v.getId() == R.id.iv_people) {//中国人保
            Bundle bundle2 = new Bundle();
            bundle2.putString("type", "ChinaPeople");
            bundle2.putDouble("rate",mRate);
            bundle2.putString("email",email);
            startActivity("/business/activity/InsurePeopleActivity", bundle2, false);
            return;
        }
        bundle.putDouble("rate",mRate);
        data.putBundle("bundle", bundle);
        data.putString("route", route);
        // Unrecognised views leave route null, so nothing is started.
        if(!TextUtils.isEmpty(route)) {
            startActivity("/base/activity/common", data, false);
        }
    }

    public void goEmail(View v) {
        Intent intent = new Intent(this, EmailActivity.class);
        intent.putExtra("email", email);
        startActivity(intent);
    }

    public void goShare(View view) {
        startActivity(new Intent(this, InsuranceShareActivity.class));
    }

}
