/*
 * Shows a fixed menu of four recharge categories, one row per entry in categories, and fills each
 * row's count once updateData supplies the statistics. Clicking a row reports its category key to
 * the listener. Row order follows the categories array: next month, this month, expired, then
 * manual.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.webapi.iotcard.IotcardStatisticsData;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.Calendar;

public class IotcardToBePaidAdapter extends RecyclerView.Adapter<IotcardToBePaidAdapter.ViewHolder> {

    private Context context;
    private IotcardStatisticsData data;
    /**
     * Keys matched by the switch in onBindViewHolder. The row position indexes this array and
     * getItemCount returns its length, so each key added here adds a row.
     */
    private String[] categories = new String[]{"next", "current", "expired", "self"};
    private OnItemClickListener<String> onItemClickListener;

    public IotcardToBePaidAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.business_item_iotcard_to_be_paid, parent, false);
        return new ViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String category = categories[position];
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        // Cleared first because a recycled holder can still show a count from another category.
        // The "self" row never sets a count.
        holder.tvCount.setText("");
        switch (category) {
            case "yzx": // 联通
                holder.tvTitle.setText("2018年5月前的联通卡充值");
                // A count is set only once data has arrived and the value is above zero. Otherwise
                // tv_count stays empty.
                if (data != null && data.yzx > 0) {
                    holder.tvCount.setText(data.yzx + "");
                }
                break;
            case "current": // 本月
                holder.tvTitle.setText("本月到期卡充值");
                if (data != null && data.current > 0) {
                    holder.tvCount.setText(data.current + "");
                }
                break;
            case "next": // 下个月
                holder.tvTitle.setText("下月到期卡充值");
                if (data != null && data.next > 0) {
                    holder.tvCount.setText(data.next + "");
                }
                break;
            case "expired": // 已到期
                holder.tvTitle.setText("已到期或已停机卡充值");
                if (data != null && data.expired > 0) {
                    holder.tvCount.setText(data.expired + "");
                }
                break;
            case "self":
                holder.tvTitle.setText("手动充值");
                break;
        }
        // position and category are captured at bind time. The row set is fixed and is only ever
        // fully redrawn, so they stay valid.
        holder.itemView.setOnClickListener((view) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position, category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    /**
     * Refreshes every row. Passing null blanks all counts.
     */
    public void updateData(IotcardStatisticsData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}
