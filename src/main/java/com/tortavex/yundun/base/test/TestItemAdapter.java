/*
 * Shows test items as buttons labelled with each item's name; pressing a button runs that item's
 * runnable. The list stays null until setItems is called, and no rows are shown until then.
 */
package com.tortavex.yundun.base.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tortavex.yundun.base.R;

import java.util.List;

public class TestItemAdapter extends RecyclerView.Adapter<TestItemAdapter.ViewHolder> {

    private List<TestItemInfo> mItems;

    private Context mContext;

    public TestItemAdapter(Context context) {
        this.mContext = context;
    }


    public void setItems(List<TestItemInfo> items) {
        // Keeps the given list itself rather than a copy, then redraws every row.
        this.mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View view = LayoutInflater.from(mContext).inflate(R.layout.base_test_item, parent, false);
        //实例化viewholder
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //绑定数据
        if (mItems != null) {
            // Only reached for positions below getItemCount, so the index lies within the list.
            TestItemInfo info = mItems.get(position);
            holder.btnItem.setText(info.name);

            holder.btnItem.setOnClickListener(view -> {
                // An item without a runnable shows a button that does nothing when pressed.
                if (info.runnable != null) {
                    info.runnable.run();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Button btnItem;

        public ViewHolder(View itemView) {
            super(itemView);

            btnItem = itemView.findViewById(R.id.btnItem);
        }
    }
}
