/*
 * Shows rechargeable cards as selectable rows and keeps the chosen cards as RechargePrice entries
 * keyed by mobile number. Tapping a row toggles its entry, rebinds that row and reports the new
 * total of selected prices to the listener. selectAll and unSelectAll change every row at once.
 * Because selection is matched by mobile string, getAllMoney counts only selected cards that are
 * in the current list. getSelectedMobiles hands out the live selection list itself.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.iotcard.IotcardRecharge;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IotcardRechargeAdapter extends RecyclerView.Adapter<IotcardRechargeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Replaced by reference with the caller's list in setIotcards.
     */
    private List<IotcardRecharge> iotcardInfos = Collections.synchronizedList(new ArrayList<IotcardRecharge>());
    /**
     * The selected cards. contains and removeOrder match entries by mobile string, not by row
     * position, so a selection is tied to the card rather than to where it sits in the list.
     */
    private ArrayList<IotcardOrder.RechargePrice> rechargeOrders = new ArrayList<>();
    private OnItemClickListener<Double> onItemClickListener;

    public IotcardRechargeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setIotcards(ArrayList<IotcardRecharge> iotcards) {
        this.iotcardInfos = iotcards;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Double> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<IotcardOrder.RechargePrice> getSelectedMobiles() {
        return rechargeOrders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.business_item_iotcard_recharge, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final IotcardRecharge recharge = iotcardInfos.get(position);
        // selected is computed at bind time and captured by the click handler. notifyItemChanged
        // after each toggle rebinds the row, so the next tap sees the fresh state.
        boolean selected = contains(recharge.monitorMobile);
        setSelectImageViewState(holder.ivSelect, selected);
        holder.tvMonitorName.setText(recharge.monitorName);
        holder.tvMoney.setText(recharge.price + "");
        holder.tvIotcardNumber.setText(recharge.monitorMobile);
        holder.itemView.setOnClickListener((v) -> {
            if (selected) {
                removeOrder(recharge.monitorMobile);
            } else {
                IotcardOrder.RechargePrice rechargeOrder = new IotcardOrder.RechargePrice();
                rechargeOrder.setMobile(recharge.monitorMobile);
                rechargeOrder.setPrice(recharge.price);
                rechargeOrders.add(rechargeOrder);
            }
            // Rebinds only the tapped row to flip its checkbox, then reports the sum over every
            // selected card in the list; for example, two selected cards priced 20 and 30 give 50.
            notifyItemChanged(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, getAllMoney());
            }
        });
    }

    private void setSelectImageViewState(ImageView imageView, boolean selected) {
        if (selected) {
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.f_check_box_checked));
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.f_check_box_normal));
        }
    }

    /**
     * Returns the sum of every listed card's price, not only the newly added ones, because after
     * this call every listed card is selected. Cards that are already selected are not added
     * twice.
     */
    public double selectAll() {
        double allMoney = 0;
        for (IotcardRecharge iotcardInfo : iotcardInfos) {
            allMoney += iotcardInfo.price;
            if (!contains(iotcardInfo.monitorMobile)) {
                IotcardOrder.RechargePrice rechargeOrder = new IotcardOrder.RechargePrice();
                rechargeOrder.setMobile(iotcardInfo.monitorMobile);
                rechargeOrder.setPrice(iotcardInfo.price);
                rechargeOrders.add(rechargeOrder);
            }
        }
        notifyDataSetChanged();
        return allMoney;
    }

    /**
     * Empties the selection and returns 0, the new total.
     */
    public int unSelectAll() {
        rechargeOrders.clear();
        notifyDataSetChanged();
        return 0;
    }

    /**
     * Sums prices from the card list for cards whose mobile is selected, so a selected entry whose
     * card is no longer listed adds nothing.
     */
    public double getAllMoney() {
        double allMoney = 0;
        for (IotcardRecharge iotcardInfo : iotcardInfos) {
            if (contains(iotcardInfo.monitorMobile)) {
                allMoney += iotcardInfo.price;
            }
        }
        return allMoney;
    }

    /**
     * Scans the whole selection, comparing mobile strings with equals.
     */
    private boolean contains(String mobile) {
        for (IotcardOrder.RechargePrice r : rechargeOrders) {
            if (r.getMobile().equals(mobile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loops over an array copy so entries can be removed from the live list mid-loop without a
     * ConcurrentModificationException. Every entry with that mobile is removed, not just the
     * first.
     */
    private void removeOrder(String mobile) {
        IotcardOrder.RechargePrice[] rechargeOrders = this.rechargeOrders.toArray(new IotcardOrder.RechargePrice[0]);
        for (IotcardOrder.RechargePrice rechargeOrder : rechargeOrders) {
            if (rechargeOrder.getMobile().equals(mobile)) {
                this.rechargeOrders.remove(rechargeOrder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return iotcardInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonitorName;
        TextView tvMoney;
        TextView tvIotcardNumber;
        ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMonitorName = itemView.findViewById(R.id.tvMonitorName);
            tvMoney = itemView.findViewById(R.id.tvMoney);
            tvIotcardNumber = itemView.findViewById(R.id.tvIotcardNumber);
            ivSelect = itemView.findViewById(R.id.ivSelect);
        }
    }
}
