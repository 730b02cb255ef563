/*
 * Lets the user add one fee scheme, or edit or delete an existing one, for a monitor, and then
 * writes the whole scheme list back to the server. initData builds tempFeeSchemes as a
 * field-by-field copy of the incoming list, so edits leave feeSchemes untouched until the server
 * accepts them. preSubmit reads the form, converts fees to cents, changes the copy and calls
 * submit. A successful reply makes the copy the list returned through finish. A failed reply opens
 * a confirm dialog whose confirm resubmits the same copy, and the delete menu removes the current
 * month from the copy before submitting.
 */
package com.tortavex.yundun.monitor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.NumberUtil;
import com.tortavex.fxapi.model.MonitorFeeScheme;
import com.tortavex.fxapi.model.MonitorFeeSchemes;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.webapi.MonitorApi;
import com.tortavex.widget.DecimalInputTextWatcher;
import com.tortavex.widget.dialog.NumberPickerDialog;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.monitor.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class FeeSchemeAddActivity extends BaseActivity
    implements OnConfirmListener {
  /**
   * Values of the "type" extra; a missing extra means add mode.
   */
  public static final int TYPE_ADD = 1;
  public static final int TYPE_UPDATE = 2;
  TextView tvMonth;
  EditText etVipFee;
  EditText etInsurance;
  EditText etOriginal;
  Button btnSubmit;
  private int type;
  private MonitorFeeSchemes feeSchemes;
  private MonitorFeeScheme feeScheme;
  /**
   * Working copy that is edited and submitted; it replaces feeSchemes only after a successful
   * reply.
   */
  private MonitorFeeSchemes tempFeeSchemes;
  /**
   * The entry this screen last appended in add mode, so pressing submit again replaces it instead
   * of adding the same month twice.
   */
  private MonitorFeeScheme addedScheme;

  @Override protected int bindLayout() {
    return R.layout.monitor_activity_fee_scheme;
  }

  @Override protected void initData(Intent intent) {
    type = intent.getIntExtra("type", TYPE_ADD);
    // Must be present: its monitor id is read immediately.
    feeSchemes = (MonitorFeeSchemes) intent.getSerializableExtra("data");
    tempFeeSchemes = new MonitorFeeSchemes();
    tempFeeSchemes.setMonitorId(feeSchemes.getMonitorId());
    ArrayList<MonitorFeeScheme> schemes = new ArrayList<>();
    if (feeSchemes.getFeeSchemes() != null &&
        feeSchemes.getFeeSchemes().size() > 0) {
      // New objects are created so that changing the copy never alters the schemes held by the
      // caller's list.
      for (MonitorFeeScheme scheme : feeSchemes.getFeeSchemes()) {
        MonitorFeeScheme item = new MonitorFeeScheme();
        item.setMonth(scheme.getMonth());
        item.setCoverage(scheme.getCoverage());
        item.setOriginalFee(scheme.getOriginalFee());
        item.setVipFee(scheme.getVipFee());
        schemes.add(item);
      }
    }
    tempFeeSchemes.setFeeSchemes(schemes);
    if (type == TYPE_UPDATE) {
      // The edited entry is found later in the copy by matching this scheme's month.
      feeScheme = (MonitorFeeScheme) intent.getSerializableExtra("current");
    }
  }

  @Override protected void initView(Bundle savedInstanceState) {
    tvMonth = findViewById(R.id.tv_month);
    etVipFee = findViewById(R.id.et_vip_fee);
    etVipFee.addTextChangedListener(new DecimalInputTextWatcher(DecimalInputTextWatcher.Type.decimal, 2));
    etInsurance = findViewById(R.id.et_insurance_coverage);
    etInsurance.addTextChangedListener(new DecimalInputTextWatcher(DecimalInputTextWatcher.Type.decimal, 2));
    etOriginal = findViewById(R.id.et_original_fee);
    etOriginal.addTextChangedListener(new DecimalInputTextWatcher(DecimalInputTextWatcher.Type.decimal, 2));

    if (type == TYPE_UPDATE) {
      // Stored fees are in cents and are shown in yuan with two decimals, rounded half up: 1999
      // becomes 19.99.
      double vipFee = BigDecimal.valueOf(feeScheme.getVipFee())
          .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
          .doubleValue();
      double originalFee = BigDecimal.valueOf(feeScheme.getOriginalFee())
          .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP)
          .doubleValue();
      etVipFee.setText(NumberUtil.saveTwoDecimal(vipFee));
      tvMonth.setText(feeScheme.getMonth() + "个月");
      etInsurance.setText(feeScheme.getCoverage() + "");
      etOriginal.setText(NumberUtil.saveTwoDecimal(originalFee));
      // The month cannot change while editing, so the picker arrow is hidden and the row gets no
      // click listener.
      findViewById(R.id.iv_month).setVisibility(View.GONE);
    }
    else {
      tvMonth.setText("请选择服务时长");
      findViewById(R.id.monitor_fee_month).setOnClickListener(v -> {
        selectMonth();
      });
    }
    btnSubmit = findViewById(R.id.btn_submit);
    btnSubmit.setOnClickListener(v -> {
      // Errors thrown by preSubmit, such as an empty required field or an unparsable number,
      // become a warning.
      loading(() -> {
        try {
          preSubmit();
        } catch (Throwable e) {
          showWarn(e.getMessage());
        }
      });
    });
  }

  private void selectMonth() {
    // Offers only the durations not yet used in the copy, with the first remaining one
    // preselected; with 1 and 3 used, the list starts at "6".
    ArrayList<String> months = new ArrayList<>(FeeSchemesActivity.MONTHS);
    for (MonitorFeeScheme scheme : tempFeeSchemes.getFeeSchemes()) {
      String m = scheme.getMonth() + "";
      if (months.contains(m)) {
        months.remove(m);
      }
    }
    String[] src = new String[months.size()];
    NumberPickerDialog dialog =
        new NumberPickerDialog(this, "服务时长", months.get(0),
            months.toArray(src), false, new NumberPickerDialog.OnClickListener() {
          @Override public void onConfirm(View view, String number) {
            tvMonth.setText(number + "个月");
          }

          @Override public void onCancel(View view, String number) {

          }
        });
    dialog.show();
  }

  private void preSubmit() {
    String vipFee = EnsureNotEmpty(etVipFee, "请输入实际价格");
    String originalFee = EnsureNotEmpty(etOriginal, "请输入服务费用");
    // fees are sent in cents
    int vip = toBigDecimal(vipFee).multiply(
        BigDecimal.valueOf(100)).intValue();
    // For example, "19.99" becomes 1999, and intValue drops any fraction smaller than a cent.
    int original =
        toBigDecimal(originalFee).multiply(BigDecimal.valueOf(100)).intValue();
    String x = etInsurance.getText().toString();
    // Coverage is optional, and an empty field sends 0.
    int coverage = TextUtils.isEmpty(x) ? 0 : Integer.parseInt(x);
    if (type == TYPE_ADD) {
      MonitorFeeScheme item = new MonitorFeeScheme();
      item.setOriginalFee(original);
      item.setVipFee(vip);
      item.setCoverage(coverage);
      // The month is parsed back from the label. If no month was picked, the label still holds the
      // prompt text and parsing throws, which the submit handler shows as a warning.
      item.setMonth(Integer.valueOf(tvMonth.getText().toString().replace("个月", "")));
      if (addedScheme != null) {
        tempFeeSchemes.getFeeSchemes().remove(addedScheme);
      }
      tempFeeSchemes.getFeeSchemes().add(item);
      addedScheme = item;
      // Uses MonitorFeeScheme's natural ordering, so the new entry is placed among the existing
      // ones.
      Collections.sort(tempFeeSchemes.getFeeSchemes());
    }
    else if (type == TYPE_UPDATE) {
      // Updates the copy's entry with the same month. If none matches, the copy is submitted
      // unchanged.
      for (MonitorFeeScheme scheme : tempFeeSchemes.getFeeSchemes()) {
        if (scheme.getMonth() == feeScheme.getMonth()) {
          scheme.setVipFee(vip);
          scheme.setOriginalFee(original);
          scheme.setCoverage(coverage);
          break;
        }
      }
    }
    submit();
  }

  /**
   * The notice becomes the exception message, which the submit click handler displays.
   */
  private String EnsureNotEmpty(EditText editText, String notice)
      throws IllegalArgumentException {
    String result = editText.getText().toString();
    if (TextUtils.isEmpty(result)) {
      throw new IllegalArgumentException(notice);
    }
    return result;
  }

  private BigDecimal toBigDecimal(String number) {
    // Parses through double and then BigDecimal.valueOf, which uses the double's shortest string,
    // so "0.1" stays exactly 0.1.
    return BigDecimal.valueOf(Double.valueOf(number));
  }

  private void submit() {
    // Replies are observed on the main thread because both handlers update the UI.
    MonitorApi.setMonitorFeeSchemes(tempFeeSchemes)
        .observeOn(AppSchedulers.main())
        .subscribe(this::handleSetResult, this::handleSetFailed);
  }

  private void handleSetFailed(Throwable e) {
    dismiss();
    showWarn(e.getMessage());
  }

  private void handleSetResult(ApiResult result) {
    dismiss();
    if (result.isSuccess()) {
      feeSchemes = tempFeeSchemes;
      finish();
    }
    else {
      // Confirming this dialog resubmits the same copy without reading the form again.
      showConfirm("", result.code + ":" + result.msg, this);
    }
  }

  /**
   * Always reports RESULT_OK. Unless a submit succeeded, the data returned is still the list
   * received at start.
   */
  @Override public void finish() {
    Intent intent = new Intent();
    intent.putExtra("data", feeSchemes);
    setResult(Activity.RESULT_OK, intent);
    super.finish();
  }

  @Override public void confirm(View widget) {
    loading(() -> {
      submit();
    });
  }

  @Override public void cancel(View widget) {

  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    if (type == TYPE_UPDATE) {
      // Only an existing scheme can be deleted.
      getMenuInflater().inflate(R.menu.delete, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Removes the copy's entry with the current month, if any, and submits the shortened list. A
   * success then returns that list through finish.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    MonitorFeeScheme remove = null;
    for (MonitorFeeScheme scheme : tempFeeSchemes.getFeeSchemes()) {
      if (scheme.getMonth() == feeScheme.getMonth()) {
        remove = scheme;
        break;
      }
    }
    if (remove != null) {
      tempFeeSchemes.getFeeSchemes().remove(remove);
    }
    loading(() -> {
      submit();
    });
    return super.onOptionsItemSelected(item);
  }
}
