/*
 * Shows a read-only list of RechargePrice entries, each row showing the price and the mobile
 * number, using the same row layout as IotcardRechargeCheckAdapter. setIotcards swaps in the
 * caller's list and redraws every row. The rows have no click handling.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.List;

public class IotcardRechargeDetailAdapter extends RecyclerView.Adapter<IotcardRechargeDetailAdapter.ViewHolder> {

    private Context mContext;
    private List<IotcardOrder.RechargePrice> rechargeOrders = new ArrayList<>();

    public IotcardRechargeDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The list is kept by reference, so later changes made to it by the caller appear only after
     * another notify call.
     */
    public void setIotcards(List<IotcardOrder.RechargePrice> rechargeOrders) {
        this.rechargeOrders = rechargeOrders;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.business_item_iotcard_recharge_detail, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IotcardOrder.RechargePrice rechargePrice = rechargeOrders.get(position);
        holder.tvMoney.setText(rechargePrice.getPrice() + "");
        // The mobile number fills the card-number field of the shared row layout.
        holder.tvIotcardNumber.setText(rechargePrice.getMobile());
    }

    @Override
    public int getItemCount() {
        return rechargeOrders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMoney;
        TextView tvIotcardNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMoney = itemView.findViewById(R.id.tvMoney);
            tvIotcardNumber = itemView.findViewById(R.id.tvIotcardNumber);
        }
    }
}
