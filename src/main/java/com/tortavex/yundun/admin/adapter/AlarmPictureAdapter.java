/*
 * Shows picture-filter labels as a single-choice list, drawn with the same date item layout and
 * radio button. mCheckedPosition marks the one checked row and starts at 0. A click moves it,
 * calls the listener and redraws the whole list. lock and unlock return the check to index 0 and
 * turn every button off or on.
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
 * @description 报警查询-照片
 */
public class AlarmPictureAdapter extends RecyclerView.Adapter<AlarmPictureAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mItems;
    private OnItemClickListener<String> mOnItemClickListener;
    private int mCheckedPosition = 0;
    private boolean isEnabled = true;

    public AlarmPictureAdapter(Context context, List<String> items, OnItemClickListener<String> onItemClickListener) {
        mContext = context;
        mItems = items;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.admin_item_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The label is used both as the button text and as the value handed to the listener.
        final String type = mItems.get(position);
        holder.btnDate.setText(type);
        if (mCheckedPosition == position) {
            holder.btnDate.setChecked(true);
        } else {
            holder.btnDate.setChecked(false);
        }
        // The full redraw after the click is what clears the check on the previously chosen row.
        holder.btnDate.setOnClickListener(view -> {
            mCheckedPosition = holder.getAdapterPosition();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position, type);
            }
            notifyDataSetChanged();
        });
        // isEnabled is reapplied on each bind, so rows scrolled in after lock() are disabled too.
        holder.btnDate.setEnabled(isEnabled);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mItems == null ? 0 : mItems.size();
    }

    public void lock() {
        mCheckedPosition = 0;
        isEnabled = false;
        notifyDataSetChanged();
    }

    public void unlock() {
        mCheckedPosition = 0;
        isEnabled = true;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton btnDate;

        public ViewHolder(View itemView) {
            super(itemView);
            btnDate = itemView.findViewById(R.id.btnDate);
        }
    }
}
