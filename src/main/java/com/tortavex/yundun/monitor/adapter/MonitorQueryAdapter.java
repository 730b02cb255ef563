/*
 * Shows search results as rows of photo, name and address, one per MonitorInfo. setMonitorInfos
 * replaces the list and redraws all rows. Taps go to the listener from setOnItemClickListener,
 * which may be set or cleared at any time because it is read only when a row is tapped.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询监控列表适配器
 */
public class MonitorQueryAdapter extends RecyclerView.Adapter<MonitorQueryAdapter.ViewHolder>{

    private Context context;
    /**
     * Begins empty so getItemCount returns zero before the first setMonitorInfos; a later null
     * also counts as zero rows.
     */
    private List<MonitorInfo> monitorInfos = new ArrayList<>();
    private OnItemClickListener<MonitorInfo> onItemClickListener;

    public MonitorQueryAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<MonitorInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMonitorInfos(List<MonitorInfo> monitorInfos) {
        this.monitorInfos = monitorInfos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.monitor_item_query, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured together with the bind-time position by the click lambda below.
        final MonitorInfo monitorInfo = monitorInfos.get(position);
        // 图片
        ImageUtil.load(context, monitorInfo.shopPhoto, holder.ivMonitorPicture, R.drawable.base_ic_monitor_default);
        // 名称
        holder.tvMonitorName.setText(monitorInfo.monitorName);
        // 地址
        holder.tvMonitorAddress.setText(monitorInfo.address);
        // 点击事件
        holder.itemView.setOnClickListener((View v) -> {
            // The reported position is the one at bind time. The only list change here goes
            // through notifyDataSetChanged, which rebinds rows, so it stays current.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, monitorInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return monitorInfos == null ? 0 : monitorInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivMonitorPicture;// 监控点图片
        TextView tvMonitorName;// 监控点名称
        TextView tvMonitorAddress;// 监控点地址

        public ViewHolder(View itemView) {
            super(itemView);
            ivMonitorPicture = itemView.findViewById(R.id.iv_monitor_picture);
            tvMonitorName = itemView.findViewById(R.id.tv_monitor_name);
            tvMonitorAddress = itemView.findViewById(R.id.tv_monitor_address);
        }
    }
}
