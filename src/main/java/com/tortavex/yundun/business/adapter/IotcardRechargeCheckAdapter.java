/*
 * Lists the cards of a recharge under review, each row showing one card number and its price. It
 * also offers the total of those prices and a conversion into RechargePrice entries. setIotcards
 * replaces the backing list and redraws every row, and getAmount and getRechargeItems both read
 * whichever list is current.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.iotcard.IotcardRechargeCheck;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;

public class IotcardRechargeCheckAdapter extends RecyclerView.Adapter<IotcardRechargeCheckAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<IotcardRechargeCheck> rechargeOrders = new ArrayList<>();

    public IotcardRechargeCheckAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setIotcards(ArrayList<IotcardRechargeCheck> rechargeOrders) {
        this.rechargeOrders = rechargeOrders;
        notifyDataSetChanged();
    }

    /**
     * Adds up every entry's price. An empty list gives 0.
     */
    public double getAmount() {
        double amount = 0;
        for (IotcardRechargeCheck rechargeOrder : rechargeOrders) {
            amount += rechargeOrder.getPrice();
        }
        return amount;
    }

    /**
     * Builds new RechargePrice objects, mapping the card number to the mobile and copying the
     * price. The result is a fresh list, so adding to or removing from it does not change the
     * adapter's rows.
     */
    public ArrayList<IotcardOrder.RechargePrice> getRechargeItems() {
        ArrayList<IotcardOrder.RechargePrice> rechargeItems = new ArrayList<>();
        for (IotcardRechargeCheck rechargeOrder : rechargeOrders) {
            IotcardOrder.RechargePrice  rechargeItem = new IotcardOrder.RechargePrice();
            rechargeItem.setMobile(rechargeOrder.getCardNum());
            rechargeItem.setPrice(rechargeOrder.getPrice());
            rechargeItems.add(rechargeItem);
        }
        return rechargeItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.business_item_iotcard_recharge_detail, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IotcardRechargeCheck rechargeOrder = rechargeOrders.get(position);
        // Price is shown with Java's default string conversion of the value.
        holder.tvMoney.setText(rechargeOrder.getPrice() + "");
        holder.tvIotcardNumber.setText(rechargeOrder.getCardNum());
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
