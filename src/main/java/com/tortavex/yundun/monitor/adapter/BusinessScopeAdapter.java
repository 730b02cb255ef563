/*
 * Shows a list of business scopes as tappable text tags, drawn in a selected or unselected style
 * based on each item's isSelected flag. Callers load data with setItems, can pre-mark entries by
 * id with setSelectedItems, and read the choice back through getSelectedItems or the comma-joined
 * getSelectedIds. The adapter itself never toggles isSelected on a click. Selection changes made
 * in the supplied OnItemClickListener have to be pushed back through updateItem so the row
 * redraws.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.model.BusinessScope;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class BusinessScopeAdapter extends RecyclerView.Adapter<BusinessScopeAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference after setItems, so selection flags are read from and
     * written to those same objects.
     */
    private List<BusinessScope> mItems = new ArrayList<>();

    private Context mContext;
    private OnItemClickListener<BusinessScope> onItemClickListener;

    public BusinessScopeAdapter(Context context) {
        mContext = context;
    }

    public BusinessScopeAdapter(Context context, OnItemClickListener<BusinessScope> listener) {
        mContext = context;
        onItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<BusinessScope> listener) {
        onItemClickListener = listener;
    }

    public void setItems(List<BusinessScope> businessScopes) {
        // The list is not copied, so later changes the caller makes to it show up here on the next
        // bind.
        mItems = businessScopes;
        notifyDataSetChanged();
    }

    public List<BusinessScope> getSelectedItems() {
        List<BusinessScope> selectedItems = new ArrayList<>();
        for (BusinessScope businessScope : mItems) {
            if (businessScope.isSelected) {
                selectedItems.add(businessScope);
            }
        }
        return selectedItems;
    }

    /**
     * Joins the ids of selected items in list order: with ids "3" and "7" selected the builder
     * holds "3,7," and the trailing comma is trimmed to give "3,7". With nothing selected the
     * result is empty.
     */
    public String getSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (BusinessScope businessScope : mItems) {
            if (businessScope.isSelected) {
                sb.append(businessScope.id);
                sb.append(",");
            }
        }
        String selectedIds = sb.toString();
        return selectedIds.endsWith(",") ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.monitor_item_business_scope, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final BusinessScope scope = mItems.get(position);
        holder.tvItem.setText(scope.name);
        // Both branches set the text colour and the background because a recycled holder keeps the
        // previous row's styling.
        if (scope.isSelected) {
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.tvItem.setBackgroundResource(R.drawable.bg_border_dashed_selected);
        } else {
            holder.tvItem.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            holder.tvItem.setBackgroundResource(R.drawable.base_bg_corners_border_dashed);
        }
        // The listener is read at click time, so one set after binding still receives taps;
        // position is the index this row was bound with.
        holder.tvItem.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, scope);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void updateItem(int position, BusinessScope businessScope) {
        mItems.set(position, businessScope);
        notifyItemChanged(position);
    }

    /**
     * Each id is compared against every item, so the cost grows with ids times items. Ids that
     * match nothing are ignored, and items already selected stay selected, since nothing here
     * clears the flag.
     */
    public void setSelectedItems(String[] selectedItems) {
        for (String selectedId : selectedItems) {
            for (int i = 0; i < mItems.size(); i++) {
                BusinessScope item = mItems.get(i);
                if (item.id.equals(selectedId)) {
                    item.isSelected = true;
                    updateItem(i, item);
                }
            }
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvItem;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.scopeItem);
        }
    }

}
