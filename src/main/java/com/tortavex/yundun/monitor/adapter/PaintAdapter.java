/*
 * Shows option cells, one per drawable resource id in the array given to setRes. A tap reports the
 * cell's position, its id and the OptionType set through setOptionType. The type is read when a
 * cell is tapped, so changing it takes effect without a rebind.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.yundun.monitor.R;

public class PaintAdapter extends RecyclerView.Adapter<PaintAdapter.ViewHolder> {
    private Context context;
    /**
     * Must be set through setRes before the adapter is attached, because getItemCount reads its
     * length directly.
     */
    private int[] res;
    private OnOptionClickListener onOptionClickListener;
    private OptionType optionType;

    public PaintAdapter(Context context) {
        this.context = context;
    }

    public void setOptionType(OptionType optionType) {
        this.optionType = optionType;
    }

    public void setRes(int[] res) {
        this.res = res;
        notifyDataSetChanged();
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.monitor_item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int id = res[position];
        ContextCompat.getDrawable(context, id);
        // The resource id is passed in the argument the other adapters use for their default
        // drawable.
        ImageUtil.load(context, "", holder.option, id);

        holder.itemView.setOnClickListener(v -> {
            if (onOptionClickListener != null) {
                // position is the value at bind time; setRes redraws every cell, so it stays
                // current while setRes is the only way the data changes.
                onOptionClickListener.onClick(v, position, id, optionType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return res.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView option;

        public ViewHolder(View itemView) {
            super(itemView);
            option = itemView.findViewById(R.id.option);
        }
    }
}
