/*
 * Shows Ticket objects as coupon rows with a name, an amount and an expiry date, and reports a
 * tapped row's ticket to an optional listener. The list starts as null. setItems replaces it with
 * the caller's own list object, and the add methods create an empty list first if none exists yet,
 * then insert and refresh.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.Ticket;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    private Context mContext;
    private List<Ticket> mItems;

    public CouponAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps a reference to the given list rather than a copy, so the adapter shares it with the
     * caller; null clears the rows.
     */
    public void setItems(List<Ticket> lists) {
        mItems = lists;
        notifyDataSetChanged();
    }

    /**
     * Lets the add methods work before setItems has been called.
     */
    private void initItems() {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
    }

    private OnItemClickListener<Ticket> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<Ticket> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null or empty input returns early with no refresh.
     */
    public void addItems(List<Ticket> lists) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        initItems();
        mItems.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * index must lie between 0 and the current size; otherwise the list's add throws
     * IndexOutOfBoundsException.
     */
    public void addItems(int index, List<Ticket> lists) {
        if (lists == null || lists.size() == 0) {
            return;
        }
        initItems();
        mItems.addAll(index, lists);
        notifyDataSetChanged();
    }

    public void addItem(Ticket ticket) {
        if (ticket == null) {
            return;
        }
        initItems();
        mItems.add(ticket);
        // Appending adds a row at the end, so only that last position is announced; for example,
        // with 3 items the new ticket goes in at index 3.
        notifyItemInserted(mItems.size() - 1);
    }

    public void addItem(int index, Ticket ticket) {
        if (ticket == null) {
            return;
        }
        initItems();
        mItems.add(index, ticket);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.business_item_ticket, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int index = position;
        final Ticket ticketPolicy = mItems.get(position);
        // Sets the background tint on every bind, so each row is drawn white whatever an earlier
        // bind left on the view.
        holder.itemView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.white)));
        holder.tvTitle.setText(ticketPolicy.getName());
        // The int cast drops any fractional part, so an amount of 9.9 shows as 9.
        holder.tvAmount.setText((int) ticketPolicy.getAmount() + "");
        holder.tvStatus.setText("有效期至" + DateUtil.toString(ticketPolicy.getExpirationTime(), "yyyy.MM.dd"));
        // index and ticketPolicy are kept from this bind, so a click reports the row's position
        // and ticket as they were when it was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, index, ticketPolicy);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvAmount;
        TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }

}
