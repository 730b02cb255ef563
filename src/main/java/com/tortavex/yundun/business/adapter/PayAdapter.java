/*
 * Offers a single-choice list of payment methods, one row per entry in the parallel ICONS and
 * TYPES arrays, with a check mark on the chosen row. The first method starts selected. Tapping a
 * row moves the selection and redraws all rows so the old check mark is hidden. getSelectType
 * returns the string resource id of the chosen method, not its text.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.yundun.business.R;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {

    /**
     * Must keep the same length and order as TYPES, since both are indexed by row position and
     * getItemCount uses only TYPES.length.
     */
    private static final int[] ICONS = new int[] {
            R.drawable.alipay,
            R.drawable.balance
    };
    private static final int[] TYPES = new int[] {
            R.string.pay_alipay,
            R.string.pay_balance
    };

    private Context context;
    /**
     * Index into ICONS and TYPES. It defaults to the first method.
     */
    private int selectPosition = 0;

    public PayAdapter(Context context) {
        this.context = context;
    }

    public int getSelectType() {
        return TYPES[selectPosition];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.business_item_pay_method, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Context.getDrawable requires API level 21 or newer.
        Drawable icon = context.getDrawable(ICONS[position]);
        String type = context.getString(TYPES[position]);
        holder.ivIcon.setImageDrawable(icon);
        holder.tvType.setText(type);
        if (selectPosition == position) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same whether or not it is
            // checked.
            holder.ivCheck.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            // notifyDataSetChanged rebinds both the newly chosen row and the previously chosen
            // one.
            selectPosition = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvType;
        ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvType = itemView.findViewById(R.id.tvType);
            ivCheck = itemView.findViewById(R.id.ivCheck);
        }
    }
}
