/*
 * Shows IotcardOrder rows in a RecyclerView, each with a title, a whole-number amount and a status
 * icon, and passes row clicks to an optional listener. setOrders replaces the list wholesale,
 * addOrders extends it and remove shortens it by order id. Each change sends the matching
 * RecyclerView notification, so only the affected rows rebind. Click handlers read the holder's
 * current adapter position, so they stay correct after inserts and removals shift rows.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IotcardOrderAdapter extends RecyclerView.Adapter<IotcardOrderAdapter.ViewHolder> {
    /**
     * Starts as an empty synchronized list. setOrders replaces it with the caller's list, after
     * which addOrders and remove change that caller-owned list directly.
     */
    List<IotcardOrder> orders = Collections.synchronizedList(new ArrayList<IotcardOrder>());
    private Context context;
    private OnItemClickListener<IotcardOrder> onItemClickListener;

    public IotcardOrderAdapter(Context context) {
        this.context = context;
    }

    public void setOrders(List<IotcardOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last item and notifies only the new range: with 10 rows plus 3 new
     * ones, start is 10 and rows 10 through 12 are inserted. Null or empty input does nothing.
     */
    public void addOrders(List<IotcardOrder> orders) {
        if (orders != null && orders.size() > 0) {
            int start = this.orders.size();
            this.orders.addAll(orders);
            notifyItemRangeInserted(start, orders.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener<IotcardOrder> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.business_item_iotcard_order, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final IotcardOrder order = orders.get(position);
        String title = null;
        // createType 1 uses the order's own name. Any other type builds the title from the
        // creation date and the number of detail entries, so an order with 3 details shows a count
        // of 3.
        if (order.createType == 1) {
            title = order.createName;
        } else {
            title = DateUtil.toString(order.createTime, "yyyy年MM月dd日") + "充值" + order.details.size() + "张";
        }
        holder.tvTitle.setText(title);
        // The cast drops the fractional part, so an amount of 12.9 shows as 12.
        holder.tvAmount.setText((int) order.amount + "");
        switch (order.status) {
            case IotcardOrder.CREATED: // 等待支付
                holder.ivIcon.setImageResource(R.drawable.pay);
                break;
            case IotcardOrder.PAID: // 正在执行
                holder.ivIcon.setImageResource(R.drawable.in_progress);
                break;
            case IotcardOrder.CANCEL: // 已取消
                holder.ivIcon.setImageResource(R.drawable.cancel);
                break;
            case IotcardOrder.COMPLETED: // 已完成
                holder.ivIcon.setImageResource(R.drawable.success_circle);
                break;
            // Any status outside the four known constants gets the generic icon.
            default:
                holder.ivIcon.setImageResource(R.drawable.all);
        }
        // order is captured at bind time; the position is read when the row is clicked.
        holder.itemView.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, currentPosition, order);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when setOrders was given null.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Searches linearly for the first order whose id equals orderId and removes only that match.
     * An unknown id leaves both the list and the view unchanged.
     */
    public void remove(String orderId) {
        int deletePosition = -1;
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).id.equals(orderId)) {
                deletePosition = i;
                break;
            }
        }
        if (deletePosition > -1) {
            orders.remove(deletePosition);
            notifyItemRemoved(deletePosition);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvTitle;
        TextView tvAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmount = itemView.findViewById(R.id.tvAmount);
        }
    }
}
