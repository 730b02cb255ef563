/*
 * Shows a fixed set of three device-type logo tiles and reports the tapped type code to a click
 * listener. The order of deviceTypes fixes the tile order, and each position indexes into it.
 */
package com.tortavex.yundun.engineering.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.engineering.R;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private OnItemClickListener<Integer> onItemClickListener;

    private Context context;

    private LayoutInflater inflater;

    // Device types: 1 = yundun, 0 = king lion, 2 = konlan
    private int[] deviceTypes = new int[]{1, 0, 2};

    public DeviceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<Integer> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.engineering_item_install_self, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example, position 0 gives code 1 and position 1 gives code 0.
        final int deviceType = deviceTypes[position];
        if (deviceType == 1) {
            holder.ivType.setImageResource(R.drawable.monitor_ic_yundun_logo);
        } else if (deviceType == 0) {
            holder.ivType.setImageResource(R.drawable.monitor_ic_king_lion_logo);
        } else if (deviceType == 2) {
            holder.ivType.setImageResource(R.drawable.monitor_ic_konlan_logo);
        }
        // The whole tile is clickable. The listener receives the type code as its item, alongside
        // the position.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, deviceType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceTypes.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        TextView tvType;

        public ViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_type);
            tvType = itemView.findViewById(R.id.tv_type);
        }
    }
}
