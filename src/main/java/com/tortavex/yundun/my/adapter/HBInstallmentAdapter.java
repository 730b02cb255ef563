/*
 * Offers a fixed set of installment plans (3, 6 and 12 periods) as a single-choice list, showing
 * each plan's per-period amount and fee for the current payAmount. Amounts are worked in
 * hundredths of payAmount: getPrincipal and getProcedureFee return per-period values truncated
 * down, and onBindViewHolder divides by 100 to two decimals for display. The selected count starts
 * at 3. A tap updates selectedCount and selectedRemark, notifies the listener and redraws all
 * rows, and callers read the choice through getSelectedCount and getSelectedRemark.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.core.util.NumberUtil;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.my.R;
import com.tortavex.yundun.my.model.HBInstallment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HBInstallmentAdapter extends RecyclerView.Adapter<HBInstallmentAdapter.ViewHolder> {
  private Context context;
  private int selectedCount = 3;
  private BigDecimal payAmount = BigDecimal.valueOf(0);
  private List<HBInstallment> hbInstallments;
  private OnItemClickListener<HBInstallment> onItemClickListener;
  private String selectedRemark = "";

  public void setOnItemClickListener(OnItemClickListener<HBInstallment> onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setPayAmount(BigDecimal payAmount) {
    this.payAmount = payAmount;
    notifyDataSetChanged();
  }

  public int getSelectedCount() {
    return selectedCount;
  }

  public String getSelectedRemark() {
    return selectedRemark;
  }

  public HBInstallmentAdapter(Context context) {
    this.context = context;
    hbInstallments = new ArrayList<>();
    hbInstallments.add(new HBInstallment(3, 2.3));
    hbInstallments.add(new HBInstallment(6, 4.5));
    hbInstallments.add(new HBInstallment(12, 7.5));
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(context).inflate(R.layout.my_item_hb_pay, viewGroup, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, final int position) {
    final HBInstallment hbInstallment = hbInstallments.get(position);
    BigDecimal principal = getPrincipal(hbInstallment.getCount());
    BigDecimal procedureFee = getProcedureFee(hbInstallment.getCount(), hbInstallment.getRate());
    // Example with payAmount 100 and the 6-period plan at rate 4.5: principal 10000/6 = 1666, fee
    // 450/6 = 75, so total is 17.41 and fee 0.75.
    double total = principal.add(procedureFee).divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN).doubleValue();
    double fee = procedureFee.divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN).doubleValue();

    String content = "";
    String remark = "手续费" + NumberUtil.saveTwoDecimal(fee) + "元/期，费率" + hbInstallment.getRate() + "%";
    // The 3-period plan shows only the principal per period, e.g. 33.33 for payAmount 100, and its
    // remark adds a subsidy note equal to the per-period fee instead of adding the fee to the
    // shown amount.
    if (hbInstallment.getCount() == 3) {
      content = NumberUtil.saveTwoDecimal(principal.divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN).doubleValue())
          + "元 x " + hbInstallment.getCount() + "期";
      remark += ", 安达补贴" + NumberUtil.saveTwoDecimal(fee) + "元/期";
    } else {
      content = NumberUtil.saveTwoDecimal(total) + "元 x " + hbInstallment.getCount() + "期";
    }

    viewHolder.tvTitle.setText(content);
    viewHolder.tvRemark.setText(remark);

    if (selectedCount == hbInstallment.getCount()) {
      viewHolder.ivChecked.setImageResource(R.drawable.f_radio_button_checked);
      // Binding the selected row also records its text, so getSelectedRemark returns the default
      // 3-period text once that row has been bound, even with no tap.
      selectedRemark = content;
    } else {
      viewHolder.ivChecked.setImageResource(R.drawable.f_radio_button_normal);
    }

    final String finalContent = content;
    viewHolder.itemView.setOnClickListener(v -> {
      selectedCount = hbInstallment.getCount();
      selectedRemark = finalContent;

      if (onItemClickListener != null) {
        onItemClickListener.onItemClick(v, position, hbInstallment);
      }

      notifyDataSetChanged();
    });
  }

  private BigDecimal getPrincipal(int count) {
    return payAmount.multiply(new BigDecimal(100)).divide(new BigDecimal(count), BigDecimal.ROUND_DOWN);
  }

  /**
   * The whole fee is payAmount*100*rate/100 rounded half-even to a whole number, then split per
   * period with truncation, e.g. payAmount 100 at rate 2.3 gives 230, then 76 per period over 3
   * periods.
   */
  private BigDecimal getProcedureFee(int count, double rate) {
    BigDecimal amount = payAmount.multiply(new BigDecimal(100)).multiply(BigDecimal.valueOf(rate / 100))
        .setScale(0, BigDecimal.ROUND_HALF_EVEN);
    return BigDecimal.valueOf(amount.longValue()).divide(new BigDecimal(count), BigDecimal.ROUND_DOWN);
  }

  @Override public int getItemCount() {
    return hbInstallments.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView ivChecked;
    TextView tvTitle;
    TextView tvRemark;

    public ViewHolder(View itemView) {
      super(itemView);
      ivChecked = itemView.findViewById(R.id.iv_hb_checked);
      tvTitle = itemView.findViewById(R.id.tv_hb_title);
      tvRemark = itemView.findViewById(R.id.tv_hb_remark);
    }
  }
}
