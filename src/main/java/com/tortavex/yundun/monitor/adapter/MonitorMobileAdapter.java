/*
 * Shows phone numbers and ICCIDs, one row per MonitorMobileInfo, and reports row taps to the
 * listener given at construction. setMonitorMobileInfos swaps in a new list and redraws every row.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.model.MonitorMobileInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控点移动运营商界面适配器
 */
public class MonitorMobileAdapter extends RecyclerView.Adapter<MonitorMobileAdapter.ViewHolder>{

    private Context context;
    /**
     * Starts as an empty list. setMonitorMobileInfos may replace it with null, which getItemCount
     * treats as zero rows.
     */
    private List<MonitorMobileInfo> monitorMobileInfos;
    private OnItemClickListener<MonitorMobileInfo> onItemClickListener;

    public MonitorMobileAdapter(Context context, OnItemClickListener<MonitorMobileInfo> onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.monitorMobileInfos = new ArrayList<>();
    }

    /**
     * 更新数据
     *
     * @param monitorMobileInfos
     */
    public void setMonitorMobileInfos(List<MonitorMobileInfo> monitorMobileInfos) {
        this.monitorMobileInfos = monitorMobileInfos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.monitor_item_mobile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MonitorMobileInfo mobileInfo = monitorMobileInfos.get(position);
        // 设置图片和文字的间距
        holder.tvMobile.setCompoundDrawablePadding(20);
        holder.tvIccid.setCompoundDrawablePadding(20);
        // 设置文字
        holder.tvMobile.setText(mobileInfo.getMobile());
        holder.tvIccid.setText(mobileInfo.getIccid());
        // item点击事件
        holder.itemView.setOnClickListener((View v) ->{
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.itemView, position, mobileInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read from it.
        return monitorMobileInfos == null ? 0 : monitorMobileInfos.size();
    }

    /**
     * Finds the two text views once per inflated row so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvMobile;// 号码
        TextView tvIccid;// iccid

        ViewHolder(View itemView) {
            super(itemView);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvIccid = itemView.findViewById(R.id.tvIccid);
        }
    }
}
