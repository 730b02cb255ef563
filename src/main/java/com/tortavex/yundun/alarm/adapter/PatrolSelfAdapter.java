/*
 * Shows self-patrol records with a photo, name, address, a relative time label and a distance.
 * Each record's time string is parsed to a timestamp and compared with the current clock to choose
 * the label. Its distance string is parsed to a number for the metre or kilometre text. Row taps
 * go to the listener set through setOnItemClickListener.
 */
package com.tortavex.yundun.alarm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.core.util.DateUtil;
import com.tortavex.core.util.NumberUtil;
import com.tortavex.fxapi.model.PatrolSelfInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.alarm.R;

import java.util.ArrayList;
import java.util.List;

public class PatrolSelfAdapter extends RecyclerView.Adapter<PatrolSelfAdapter.ViewHolder> {

    private OnItemClickListener<PatrolSelfInfo> onItemClickListener;

    private List<PatrolSelfInfo> patrolSelfInfoList;

    private Context context;

    private LayoutInflater mInflater;

    public PatrolSelfAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        patrolSelfInfoList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener<PatrolSelfInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself and redraws all rows.
     */
    public void setPatrolSelfInfoList(List<PatrolSelfInfo> datas) {
        patrolSelfInfoList = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.alarm_item_patrol_self, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PatrolSelfInfo patrolSelfInfo = patrolSelfInfoList.get(position);
        // The photo address is passed unchanged, with the default drawable as placeholder.
        ImageUtil.load(context, patrolSelfInfo.photo, holder.ivPhoto, R.drawable.base_ic_monitor_default);
        holder.tvName.setText(patrolSelfInfo.monitorName);
        holder.tvAddress.setText(patrolSelfInfo.address);

        // time must match "yyyy-MM-dd HH:mm:ss" to be parsed.
        long timestamp = DateUtil.toUnix(patrolSelfInfo.time, "yyyy-MM-dd HH:mm:ss");
        // whole days elapsed since the patrol
        long timeDiffer = (System.currentTimeMillis() - timestamp) / (24 * 3600000);
        String time;
        // Over 365 days shows "很久前", 3 to 365 days the date as "M-d", 2 "前天" and 1 "昨天". Under one
        // day, and any time in the future, shows the clock time as "H:m". For example, 50 hours
        // ago gives 180000000 / 86400000 = 2, so the label is "前天".
        if (timeDiffer > 365) {
            time = "很久前";
        } else {
            if (timeDiffer >= 3) {
                time = DateUtil.toString(DateUtil.toUnix(patrolSelfInfo.time, "yyyy-MM-dd HH:mm:ss"), "M-d");
            } else if (timeDiffer == 2) {
                time = "前天";
            } else if (timeDiffer == 1) {
                time = "昨天";
            } else {
                time = DateUtil.toString(timestamp, "H:m");
            }
        }
        holder.tvTime.setText(time);
        // distance must be a numeric string; Double.parseDouble throws for null or non-numeric
        // text.
        double distanceDiffer = Double.parseDouble(patrolSelfInfo.distance);
        // Over 1000 m the value is shown in km with "#.0", so 1500 becomes 1.5 before formatting;
        // above 0 up to 1000 it is truncated to whole metres.
        if (distanceDiffer > 1000) {
            holder.tvDistance.setText(NumberUtil.toString(distanceDiffer / 1000, "#.0") + "km");
        } else if (distanceDiffer > 0) {
            holder.tvDistance.setText(((int) distanceDiffer) + "m");
        }
        // The listener gets the position captured at bind time.
        holder.itemView.setOnClickListener((View v) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, patrolSelfInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return patrolSelfInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;

        TextView tvName;

        TextView tvAddress;

        TextView tvTime;

        TextView tvDistance;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.image_view_shop_photo);
            tvName = itemView.findViewById(R.id.text_view_monitor_name);
            tvTime = itemView.findViewById(R.id.text_view_patrol_time);
            tvAddress = itemView.findViewById(R.id.text_view_address);
            tvDistance = itemView.findViewById(R.id.text_view_distance);
        }
    }
}
