/*
 * Shows attendance records, each with a round avatar, a name line, a time, an address and a work
 * label coloured by its value. It builds on the refresh library's BaseRecyclerAdapter, overriding
 * its getAdapterItemCount and the headerOrBottom variants of the create and bind callbacks.
 * Records are only ever added, either appended or inserted at a position, and each add notifies
 * just the inserted row. The listener passed to the constructor receives row taps with the
 * position and record.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.tortavex.component.image.ImageUtil;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.AttendanceRecordModel;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.my.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRecordAdapter extends BaseRecyclerAdapter<AttendanceRecordAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickListener<AttendanceRecordModel> mOnItemClickListener;
    private List<AttendanceRecordModel> mRecords;

    public AttendanceRecordAdapter(Context context, OnItemClickListener<AttendanceRecordModel> onItemClickListener) {
        this.mContext = context;
        mRecords = new ArrayList<>();
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position, boolean headerOrBottom) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_item_attendance_record, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position, boolean headerOrBottom) {
        final AttendanceRecordModel item = mRecords.get(position);

        ImageUtil.loadCircle(mContext, item.avatar, viewHolder.avatar, null, R.drawable.base_ic_avatar);
        // Shows the mobile number alone when the name is null or empty; otherwise the name
        // followed by the mobile in parentheses, e.g. name "A" and mobile "1" give "A(1)".
        String name = TextUtils.isEmpty(item.name) ? item.mobile : item.name + "(" + item.mobile + ")";
        viewHolder.name.setText(name);
        viewHolder.time.setText(DateUtil.toString(item.time, "MM-dd HH:mm"));
        viewHolder.address.setText(item.address == null ? "" : item.address);

        String work = item.work;
        // A missing location, or a coordinate of exactly 0 on either axis, counts as having no GPS
        // fix and appends the "(无gps)" suffix to the label.
        if (item.latLng == null || item.latLng.longitude == 0 || item.latLng.latitude == 0) {
            work += "(无gps)";
        }
        viewHolder.work.setText(work);

        // The colour is chosen from the unsuffixed work value: the literal "上班" gets
        // R.color.success and any other value R.color.danger.
        int color = item.work.equals("上班") ? R.color.success : R.color.danger;
        viewHolder.work.setTextColor(ContextCompat.getColor(mContext, color));

        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position, item);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mRecords.size();
    }

    public void addRecord(AttendanceRecordModel model) {
        mRecords.add(model);
        notifyItemInserted(mRecords.size() - 1);
    }

    /**
     * The position must lie in 0..size, as ArrayList.add requires; rows from that position on move
     * down by one.
     */
    public void addRecord(AttendanceRecordModel model, int position) {
        mRecords.add(position, model);
        notifyItemInserted(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView address;
        TextView work;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivAvatar);
            name = itemView.findViewById(R.id.tvName);
            time = itemView.findViewById(R.id.tvTime);
            address = itemView.findViewById(R.id.tvAddress);
            work = itemView.findViewById(R.id.tvWork);
        }
    }
}
