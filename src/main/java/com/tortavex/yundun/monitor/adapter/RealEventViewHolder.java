/*
 * Holds the views of one event row, found once by id when the holder is created. RealEventAdapter
 * can then fill the icon, title, time, event text, remark, network type and device/location on
 * every bind without searching the layout again.
 */
package com.tortavex.yundun.monitor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.yundun.monitor.R;

class RealEventViewHolder extends RecyclerView.ViewHolder {

    ImageView ivEvent;

    TextView tvMonitorName;
    TextView tvTime;
    TextView tvDeviceAndLocation;
    TextView tvEvent;
    TextView tvRemark;
    TextView tvNetworkType;

    RealEventViewHolder(View view) {
        super(view);
        tvMonitorName = view.findViewById(R.id.tvTitle);
        ivEvent = view.findViewById(R.id.ivEvent);
        tvTime = view.findViewById(R.id.tvTime);
        tvEvent = view.findViewById(R.id.tvEvent);
        tvRemark = view.findViewById(R.id.tvRemark);
        tvNetworkType = view.findViewById(R.id.tvNetworkType);
        tvDeviceAndLocation = view.findViewById(R.id.tvDeviceAndLocation);
    }


}
