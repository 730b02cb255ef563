/*
 * Single-choice list of two maintenance outcomes, "resolved" and "not resolved", with a check mark
 * on the selected row. results and values share their order, so getSelectedValue maps the
 * selection to 1 or 0.
 */
package com.tortavex.yundun.engineering.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.yundun.engineering.R;

public class MaintainResultAdapter extends RecyclerView.Adapter<MaintainResultAdapter.ViewHolder> {

    private LayoutInflater inflater;

    private String[] results = new String[]{"问题已解决", "问题未解决"};

    private int[] values = new int[]{1, 0};

    /**
     * The first row starts selected, so getSelectedValue returns 1 if the user picks nothing.
     */
    private int selectedPosition = 0;

    public MaintainResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.engineering_item_maintain_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String result = results[position];

        holder.tvName.setText(result);
        // INVISIBLE keeps the mark's space so labels do not shift.
        holder.ivChecked.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(v -> {
            selectedPosition = position;
            // Rebinds every row so the old check mark clears and the new one shows.
            notifyDataSetChanged();
        });
    }

    public int getSelectedValue() {
        return values[selectedPosition];
    }

    @Override
    public int getItemCount() {
        return results.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_name);
            ivChecked = itemView.findViewById(R.id.iv_item_checked);
        }
    }

}
