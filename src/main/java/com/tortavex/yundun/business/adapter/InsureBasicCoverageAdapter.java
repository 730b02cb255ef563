/*
 * Shows a row of selectable coverage amounts, each drawn as the number followed by a unit string,
 * with the one equal to currentCoverage in a highlighted style. The list is set through either
 * setCoverages overload or grows through addCoverage, and hasCoverage lets callers test membership
 * first. A tap only calls the listener; the highlight moves when the caller passes the chosen
 * value back through setCurrentCoverage, which redraws every row.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InsureBasicCoverageAdapter extends RecyclerView.Adapter<InsureBasicCoverageAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener<Integer> onItemClickListener;
    /**
     * Defaults to 0, so no row is highlighted until setCurrentCoverage is called, unless the list
     * holds 0.
     */
    private int currentCoverage;
    /**
     * Null until set; getItemCount and hasCoverage treat null as empty, and addCoverage creates
     * the list on demand.
     */
    private List<Integer> coverages;

    public InsureBasicCoverageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<Integer> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCurrentCoverage(int coverage) {
        currentCoverage = coverage;
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list object, so later addCoverage calls add to that list.
     */
    public void setCoverages(ArrayList<Integer> coverages) {
        this.coverages = coverages;
        notifyDataSetChanged();
    }

    public void setCoverages(Integer[] temp) {
        // Arrays.asList returns a fixed-size view backed by the array, so it is copied into an
        // ArrayList that addCoverage can grow.
        this.coverages = new ArrayList<>(Arrays.asList(temp));
        notifyDataSetChanged();
    }

    public void addCoverage(int coverage) {
        if (this.coverages == null) {
            this.coverages = new ArrayList<>();
        }
        // A value already present is ignored. For the list [10, 20], adding 30 places it at index
        // 2 and announces only that insertion.
        if (!this.coverages.contains(coverage)) {
            this.coverages.add(coverage);
            notifyItemInserted(this.coverages.size() - 1);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.business_item_basic_coverage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int coverage = coverages.get(position);
        holder.tvCoverage.setText(coverage + context.getString(R.string.business_insurance_coverage_unit));
        // The selected row gets a grey tint with white text, and the others get the background
        // tint with grey text. Both branches set both values because reused holders may carry the
        // other style.
        if (currentCoverage == coverage) {
            holder.tvCoverage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey)));
            holder.tvCoverage.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.tvCoverage.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.background)));
            holder.tvCoverage.setTextColor(ContextCompat.getColor(context, R.color.grey));
        }

        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, coverage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.coverages == null ? 0 : this.coverages.size();
    }

    public boolean hasCoverage(int coverage) {
        return this.coverages != null ? this.coverages.contains(coverage): false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCoverage;
        public ViewHolder(View itemView) {
            super(itemView);
            tvCoverage = itemView.findViewById(R.id.tv_item_basic_coverage);
        }
    }
}
