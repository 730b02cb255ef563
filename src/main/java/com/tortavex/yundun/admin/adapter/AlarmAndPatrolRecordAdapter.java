/*
 * Shows alarm and patrol records in a refreshable RecyclerView, backed by an in-memory list of
 * AlarmAndPatrolViewModel. Callers fill the list with addRecord, empty it with clearRecord and
 * replace one row's picture with updatePic, and each change triggers a redraw. onBindViewHolder
 * turns a record into a thumbnail, name, remark, result, time and handler, plus a coloured status
 * for records of viewModelType 1. Tapping the thumbnail opens the preview route with all pictures,
 * and tapping the row calls the listener given to the constructor.
 */
package com.tortavex.yundun.admin.adapter;

import android.os.Bundle;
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
import com.tortavex.core.Logger;
import com.tortavex.fxapi.model.PatrolUpdate;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.admin.R;
import com.tortavex.yundun.admin.viewmodel.AlarmAndPatrolViewModel;
import com.tortavex.yundun.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 报警记录适配器
 */
public class AlarmAndPatrolRecordAdapter extends BaseRecyclerAdapter<AlarmAndPatrolRecordAdapter.ViewHolder> {

    private List<AlarmAndPatrolViewModel> mRecords;
    private BaseActivity mActivity;

    private OnItemClickListener<AlarmAndPatrolViewModel> mOnItemClickListener;

    public AlarmAndPatrolRecordAdapter(BaseActivity activity, OnItemClickListener<AlarmAndPatrolViewModel> onItemClickListener) {
        mActivity = activity;
        mRecords = new ArrayList<>();
        mOnItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView igvImage;
        private TextView txvName;
        private TextView txvRemark;
        private TextView txvTime;
        private TextView txvResult;
        private TextView txvUser;
        private TextView tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            igvImage = itemView.findViewById(R.id.igv_patrol_record_image);
            txvName = itemView.findViewById(R.id.txv_patrol_record_name);
            txvTime = itemView.findViewById(R.id.txv_patrol_record_Time);
            txvResult = itemView.findViewById(R.id.txv_patrol_record_result);
            txvRemark = itemView.findViewById(R.id.txv_patrol_record_remark);
            txvUser = itemView.findViewById(R.id.txv_patrol_record_user);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.admin_item_patrol_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        AlarmAndPatrolViewModel record = mRecords.get(position);
        if (record == null) return;
        if (record.handlePictures != null && record.handlePictures.length > 0) {
            // Only the first picture becomes the thumbnail, with the default monitor icon as
            // placeholder. The preview route receives the monitor name and the whole array.
            ImageUtil.load(mActivity, record.handlePictures[0],
                    holder.igvImage, R.drawable.base_ic_monitor_default);
            holder.igvImage.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("name", record.monitorName);
                bundle.putStringArray("string_array", record.handlePictures);
                mActivity.startActivity("/base/activity/preview", bundle, false);
            });
        } else {
            // Clearing the listener and clickability matters because holders are recycled. A
            // holder last bound to a record with pictures would otherwise still open that record's
            // preview.
            ImageUtil.load(mActivity, Integer.valueOf(R.drawable.base_ic_monitor_default), holder.igvImage);
            holder.igvImage.setOnClickListener(null);
            holder.igvImage.setClickable(false);
        }
        holder.txvName.setText(record.monitorName);
        holder.txvRemark.setText(record.handleRemark);
        holder.txvResult.setText(record.handleResult);
        holder.txvTime.setText(record.handleTime);
        // Shows the mobile number when the handler name is null or empty.
        holder.txvUser.setText(TextUtils.isEmpty(record.handleName) ? record.handleMobile : record.handleName);
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position, record);
            }
        });
        // alarm items show their handling status
        if (record.viewModelType == 1) {
            // Status 0 shows nothing and 1 shows the description in the success colour. Any other
            // value, such as 2, shows the description in the danger colour.
            if (record.status == 0) {
                holder.tvStatus.setText("");
            } else if (record.status == 1) {
                holder.tvStatus.setText(record.description);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.success));
            } else {
                holder.tvStatus.setText(record.description);
                holder.tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.danger));
            }
        } else {
            // Other record types blank the status so that a recycled alarm row leaves no stale
            // text.
            holder.tvStatus.setText("");
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mRecords.size();
    }

    public void addRecord(AlarmAndPatrolViewModel record) {
        addRecord(record, mRecords.size());
    }

    public void clearRecord() {
        try {
            // Redraws only when something was actually removed. Any exception is logged rather
            // than thrown.
            if (mRecords != null && mRecords.size() > 0) {
                mRecords.clear();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void addRecord(AlarmAndPatrolViewModel record, int position) {
        // position must be between 0 and size inclusive, or List.add throws. Later records move
        // down by one and the whole list redraws.
        mRecords.add(position, record);
        notifyDataSetChanged();
    }

    private boolean isContains(AlarmAndPatrolViewModel record) {
        boolean isContains = false;
        // Scans the list in order, comparing monitorId with equals on each stored record, and
        // stops at the first match.
        Iterator<AlarmAndPatrolViewModel> iterator = mRecords.iterator();
        while (iterator.hasNext()) {
            AlarmAndPatrolViewModel item = iterator.next();
            if (item.monitorId.equals(record.monitorId)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    public void updatePic(PatrolUpdate update) {
        AlarmAndPatrolViewModel record = mRecords.get(update.position);
        // An empty or null pic sets handlePictures to null, so the row rebinds with the default
        // icon and no preview; otherwise the row gets a one-element array holding pic.
        // update.position must be a valid index or get throws.
        record.handlePictures = TextUtils.isEmpty(update.pic) ? null : new String[]{update.pic};
        mRecords.set(update.position, record);
        notifyItemChanged(update.position);
    }
}
