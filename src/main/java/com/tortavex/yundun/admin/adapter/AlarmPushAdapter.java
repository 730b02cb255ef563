/*
 * Shows alarm-push options as a single-choice list of radio buttons, with the first option checked
 * at the start. Unlike the date and picture adapters, it has no lock state. A click stores the
 * tapped position, passes the option to the listener and redraws all rows so that the check moves.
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
 * @description 报警设置
 */
public class AlarmPushAdapter extends RecyclerView.Adapter<AlarmPushAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mItems;
    private OnItemClickListener<String> mOnItemClickListener;
    private int mCheckedPosition = 0;

    public AlarmPushAdapter(Context mContext, List<String> mItems, OnItemClickListener<String> onItemClickListener) {
        this.mContext = mContext;
        this.mItems = mItems;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.admin_item_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String alarmPush = mItems.get(position);
        holder.btnPush.setText(alarmPush);
        // The checked state is set in both branches because a recycled button keeps its last
        // state.
        if (mCheckedPosition == position) {
            holder.btnPush.setChecked(true);
        } else {
            holder.btnPush.setChecked(false);
        }
        holder.btnPush.setOnClickListener(view -> {
            // The stored position comes from the holder at click time, while the listener receives
            // the position captured at bind time.
            mCheckedPosition = holder.getAdapterPosition();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position, alarmPush);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton btnPush;

        public ViewHolder(View itemView) {
            super(itemView);
            // Reuses the btnDate id from the shared admin_item_date layout.
            btnPush = itemView.findViewById(R.id.btnDate);
        }
    }

}
