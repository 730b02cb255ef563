/*
 * Shows date labels as a single-choice list of radio buttons, with the first item checked at the
 * start. A tap records the new checked position, reports the label to the listener and redraws
 * every row so that only one button stays checked. lock and unlock move the check back to the
 * first item and disable or enable every button.
 */
package com.tortavex.yundun.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.admin.R;

import java.util.List;

/**
 * @description 报警查询-时间
 */
public class AlarmDateAdapter extends RecyclerView.Adapter<AlarmDateAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mItems;
    private OnItemClickListener<String> mOnItemClickListener;
    private int mCheckedPosition = 0;
    private boolean isEnable = true;

    public AlarmDateAdapter(Context mContext, List<String> mItems, OnItemClickListener<String> onItemClickListener) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the value. It appears once rows are rebound, so the caller must trigger a
     * refresh.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.mCheckedPosition = checkedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.admin_item_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String date = mItems.get(position);
        holder.btnDate.setText(date);
        if (mCheckedPosition == position) {
            holder.btnDate.setChecked(true);
        } else {
            holder.btnDate.setChecked(false);
        }
        holder.btnDate.setOnClickListener(view -> {
            // The stored position is read from the holder at click time, while the listener
            // receives the position captured at bind time. The full notifyDataSetChanged is what
            // unchecks the previously checked row.
            mCheckedPosition = holder.getAdapterPosition();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position, date);
            }
            notifyDataSetChanged();
        });
        // Reapplied on every bind, so lock and unlock also reach rows that are bound later.
        holder.btnDate.setEnabled(isEnable);
    }

    public void lock() {
        mCheckedPosition = 0;
        isEnable = false;
        notifyDataSetChanged();
    }

    public void unlock() {
        mCheckedPosition = 0;
        isEnable = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton btnDate;

        public ViewHolder(View itemView) {
            super(itemView);
            btnDate = itemView.findViewById(R.id.btnDate);
        }
    }

}
