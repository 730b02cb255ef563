/*
 * Lists monitors by name with one selected row, index 0 by default. setMonitorInfoList replaces
 * the list and redraws; until it is called the list is null and no rows show. The selected row
 * shows the check icon in the warning colour, and the other rows are grey with the icon hidden. A
 * click rebinds only the old and new selected rows, then calls the listener set through
 * setOnItemClickListener.
 */
package com.tortavex.yundun.admin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.admin.R;

import java.util.List;

public class MonitorAdapter extends RecyclerView.Adapter<MonitorAdapter.ViewHolder> {
    private List<MonitorInfo> monitorInfoList;
    private Context mContext;
    //默认选择第一项
    private int mSelectedPosition = 0;

    private OnItemClickListener<MonitorInfo> onItemClickListener;

    public MonitorAdapter(Context context) {
        mContext = context;
    }

    public void setMonitorInfoList(List<MonitorInfo> list) {
        // The given list is held by reference. mSelectedPosition is not reset, so the same index
        // stays selected in the new list.
        monitorInfoList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<MonitorInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.admin_item_monitor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MonitorInfo monitorInfo = monitorInfoList.get(position);
        holder.tvName.setText(monitorInfo.monitorName);

        if (mSelectedPosition == position) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
        } else {
            holder.ivSelected.setVisibility(View.INVISIBLE);
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        }

        holder.itemView.setOnClickListener(view -> {
            // Only two rows are rebound. For example, with row 0 selected, tapping row 3 refreshes
            // rows 3 and 0; tapping the already selected row refreshes that row twice.
            int lastPosition = mSelectedPosition;
            mSelectedPosition = holder.getAdapterPosition();
            notifyItemChanged(mSelectedPosition);
            notifyItemChanged(lastPosition);
            if (onItemClickListener != null) {
                // The listener receives the position captured at bind time and that row's
                // MonitorInfo.
                onItemClickListener.onItemClick(holder.itemView, position, monitorInfo);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, as before setMonitorInfoList is first called, gives zero rows.
        return monitorInfoList == null ? 0 : monitorInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivSelected;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            ivSelected = view.findViewById(R.id.ivSelected);
        }
    }

}
