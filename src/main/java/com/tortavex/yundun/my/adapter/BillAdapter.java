/*
 * Shows bill summaries, one row per BillOverview with its subject, payment time and a signed,
 * coloured amount. setBills swaps the whole list and redraws it, while addBills appends a batch of
 * bills and notifies only the new range so existing rows are not rebound.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.webapi.user.BillOverview;
import com.tortavex.yundun.my.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder> {

  private Context mContext;
  private List<BillOverview> billOverviews = Collections.synchronizedList(new ArrayList<BillOverview>());

  public void setBills(ArrayList<BillOverview> bills) {
    this.billOverviews = bills;
    notifyDataSetChanged();
  }

  public void addBills(ArrayList<BillOverview> bills) {
    // A null or empty batch returns early, so no zero-length range is notified.
    if(bills == null || bills.size() <= 0) return;
    // Read before addAll so it is the index of the first appended bill, e.g. 10 existing plus 5
    // new notifies positions 10 to 14.
    int start = billOverviews.size();
    billOverviews.addAll(bills);
    notifyItemRangeInserted(start,bills.size());
  }

  public BillAdapter(Context context){
    this.mContext = context;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(mContext).inflate(
        R.layout.my_item_bill, viewGroup,  false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, int i) {
    BillOverview bill = billOverviews.get(i);
    viewHolder.tvName.setText(bill.subject);
    viewHolder.tvTime.setText(DateUtil.toString(bill.paymentTime,"yyyy-MM-dd HH:mm:ss"));
    // Only amounts above zero get a leading "+" and the success colour; zero and negative amounts
    // are printed as they are in the title colour.
    if(bill.totalAmount > 0){
      viewHolder.tvMoney.setText("+" + bill.totalAmount);
      viewHolder.tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.success));
    }else{
      viewHolder.tvMoney.setText(bill.totalAmount+"");
      viewHolder.tvMoney.setTextColor(ContextCompat.getColor(mContext,R.color.title));
    }
  }

  @Override public int getItemCount() {
    return billOverviews.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    TextView tvName;
    TextView tvTime;
    TextView tvMoney;

    public ViewHolder(final View itemView) {
      super(itemView);
      tvName = itemView.findViewById(R.id.tvName);
      tvTime = itemView.findViewById(R.id.tvTime);
      tvMoney = itemView.findViewById(R.id.tvMoney);
    }
  }
}
