/*
 * Shows a list of test groups by name and highlights the selected row. Clicking a row passes that
 * group's items to the OnTestGroupClickListener and makes that row the selected one. Groups come
 * from the list given to the constructor, and mSelected is the only state that changes.
 */
package com.tortavex.yundun.base.test;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.yundun.base.R;

import java.util.List;

public class TestGroupAdapter extends RecyclerView.Adapter<TestGroupAdapter.ViewHolder> {

    private List<TestGroupInfo> mGroups;
    private OnTestGroupClickListener mClickListener;
    private Context mContext;

    /**
     * Position of the highlighted row; the first row starts selected.
     */
    private int mSelected = 0;


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvGroupName;

        public ViewHolder(View itemView) {
            super(itemView);

            tvGroupName = itemView.findViewById(R.id.tvGroup);
        }
    }


    public TestGroupAdapter(Context context, List<TestGroupInfo> groups, OnTestGroupClickListener listener) {
        this.mGroups = groups;
        this.mContext = context;
        this.mClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.base_test_group, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TestGroupInfo info = mGroups.get(position);

        holder.tvGroupName.setText(info.getName());

        // Every bind sets the colour again, since a recycled view may still carry the highlight
        // from another row.
        if (mSelected == position) {
            holder.tvGroupName.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
        } else {
            holder.tvGroupName.setTextColor(ContextCompat.getColor(mContext, R.color.title));
        }

        // The listener is told first. Then the selection moves and all rows are rebound, so the
        // previously selected row goes back to the title colour.
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.click(v, info.getItems());
            }

            mSelected = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null group list simply shows no rows.
        return mGroups != null ? mGroups.size() : 0;
    }
}
