/*
 * Lets the user pick one of four fixed alarm-status filters, with index 0 selected at the start.
 * The chosen row shows its check icon in the warning colour; the other rows hide the icon and turn
 * grey. A tap updates mSelected, redraws all rows and then passes the label to the listener.
 */
package com.tortavex.yundun.admin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.admin.R;

public class AlarmStatusAdapter extends RecyclerView.Adapter<AlarmStatusAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * These labels are fixed, and their order sets the positions reported to the listener, with
     * index 0 as the default.
     */
    private String[] mItems = {"不限", "接警人员与分配人员不一致", "接警超时", "系统自动处理"};
    private int mSelected = 0;
    private OnItemClickListener<String> mOnItemClickListener;

    public AlarmStatusAdapter(Context context, OnItemClickListener<String> onItemClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.admin_item_monitor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvStatus.setText(mItems[position]);
        if (position == mSelected) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
        } else {
            // The icon is made INVISIBLE rather than GONE, so it keeps its space and the text
            // stays aligned between selected and unselected rows.
            holder.ivSelected.setVisibility(View.INVISIBLE);
            holder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        }
        holder.itemView.setOnClickListener(view -> {
            // The icon is shown at once. notifyDataSetChanged then rebinds every row, which hides
            // the icon on the old selection. The listener runs after the redraw is requested.
            holder.ivSelected.setVisibility(View.VISIBLE);
            mSelected = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.itemView, position, mItems[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count always comes from the four-entry label array.
        return mItems.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvStatus;
        ImageView ivSelected;

        public ViewHolder(View view) {
            super(view);
            tvStatus = view.findViewById(R.id.tvName);
            ivSelected = view.findViewById(R.id.ivSelected);
        }
    }

}
