/*
 * Shows patrol entries for a BaseActivity, each with shop photo, name, address and a status text:
 * a distance while the patrol is open and a time once it is done. Tapping the photo opens the
 * preview screen through the activity's route-based startActivity, and tapping the row reports the
 * item to the OnItemClickListener. The add, remove and refresh methods edit the list and send
 * matching per-item notices, so RecyclerView updates single rows without a full redraw.
 */
package com.tortavex.yundun.alarm.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.core.util.DateUtil;
import com.tortavex.core.util.NumberUtil;
import com.tortavex.fxapi.model.PatrolInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PatrolAdapter extends RecyclerView.Adapter<PatrolAdapter.ViewHolder> {

    BaseActivity mActivity;

    private OnItemClickListener<PatrolInfo> mOnItemClickListener;

    List<PatrolInfo> mPatrolInfos = new ArrayList<>();

    public PatrolAdapter(BaseActivity activity, OnItemClickListener<PatrolInfo> onItemClickListener) {
        this.mActivity = activity;
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself. When it differs from the held list and that list is non-empty,
     * the old list is cleared first, which also empties that list object for any other holder.
     */
    public void setDatas(List<PatrolInfo> list) {
        if (mPatrolInfos != list && mPatrolInfos.size() > 0) {
            mPatrolInfos.clear();
        }
        mPatrolInfos = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.alarm_patrol_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PatrolInfo patrolInfo = mPatrolInfos.get(position);
        // An empty shopPhoto loads the default drawable; otherwise "-img64" is appended to the
        // photo address.
        ImageUtil.load(mActivity, TextUtils.isEmpty(patrolInfo.shopPhoto) ? R.drawable
                .base_ic_monitor_default : patrolInfo.shopPhoto + "-img64", holder.pic, R
                .drawable.base_ic_monitor_default);
        // Only rows with a photo get a preview tap, which passes the raw photo address and the
        // monitor name in a two-entry Bundle.
        if (!TextUtils.isEmpty(patrolInfo.shopPhoto)) {
            holder.pic.setOnClickListener((View view) -> {
                Bundle data = new Bundle(2);
                data.putString("url", patrolInfo.shopPhoto);
                data.putString("monitorName", patrolInfo.monitorName);
                mActivity.startActivity("/base/activity/preview", data, false);
            });
        } else {
            // Clearing the listener does not reset clickability, so setClickable(false) is also
            // needed when a recycled view once had a photo.
            holder.pic.setOnClickListener(null);
            holder.pic.setClickable(false);
        }
        holder.name.setText(patrolInfo.monitorName);
        holder.address.setText(patrolInfo.address);
        // Distances over 1000 are shown in kilometres (千米) with pattern "#.0", so 3000 shows
        // "3.0千米". Values from 1 to 1000 are truncated whole metres (米), and exactly 1000 shows
        // "1000米". Zero or negative leaves the text empty.
        holder.status.setText("");
        if (patrolInfo.status == 0) {   // 没有巡检完成
            if (patrolInfo.distance > 1000) {
                holder.status.setText(NumberUtil.toString(patrolInfo.distance / 1000, "#.0") + "千米");
            } else if (patrolInfo.distance > 0) {
                holder.status.setText(((int) patrolInfo.distance) + "米");
            }
        } else if (patrolInfo.status == 1) {
            // Status 1 shows the time from getLongTime() as "M-dd HH:mm"; any other status keeps
            // the empty text.
            holder.status.setText(DateUtil.toString(patrolInfo.getLongTime(), "M-dd HH:mm"));
        }

        holder.itemView.setOnClickListener((view) -> {
            // The position is read at tap time because addData and remove shift rows without
            // rebinding the others, so a captured position could be stale; NO_POSITION means the
            // row no longer has a place in the adapter.
            int pos = holder.getAdapterPosition();
            if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(view, pos, patrolInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPatrolInfos.size();
    }

    /**
     * Appends and notifies an insert at the new last index.
     */
    public void addData(PatrolInfo info) {
        mPatrolInfos.add(info);
        notifyItemInserted(mPatrolInfos.size() - 1);
    }

    /**
     * Inserts at pos and shifts later rows down; pos must lie between 0 and the current size.
     */
    public void addData(int pos, PatrolInfo info) {
        mPatrolInfos.add(pos, info);
        notifyItemInserted(pos);
    }

    public void clear() {
        mPatrolInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Writes the new coordinates into the item itself; set stores the same object back, and
     * notifyItemChanged rebinds only that row.
     */
    public void refresh(int position, double latitude, double longitude) {
        PatrolInfo info = mPatrolInfos.get(position);
        info.longitude = longitude;
        info.latitude = latitude;
        mPatrolInfos.set(position, info);
        notifyItemChanged(position);
    }

    /**
     * Removes the row and notifies its removal; later rows move up by one.
     */
    public void remove(int position) {
        mPatrolInfos.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView status;
        TextView address;
        ImageView pic;

        public ViewHolder(View v) {
            super(v);
            pic = v.findViewById(R.id.image);
            name = v.findViewById(R.id.title);
            address = v.findViewById(R.id.content);
            status = v.findViewById(R.id.remark);
        }
    }
}
