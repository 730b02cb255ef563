/*
 * Shows a list of strings with a check mark on one row, chosen by index. The selected index is
 * fixed when the adapter is built and defaults to 0. Taps are only forwarded to the
 * OnItemClickListener with the row's position and text, so nothing here moves the mark.
 */
package com.tortavex.yundun.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemSelectAdapter extends RecyclerView.Adapter<ItemSelectAdapter.ViewHolder> {

    private List<String> items;
    private Context context;
    /**
     * Index of the row that shows the check image; a value outside 0 to size minus one leaves
     * every row unchecked.
     */
    private int selectedPosition;
    private OnItemClickListener<String> onItemClickListener;

    public ItemSelectAdapter(Context context){
        this(context,0);
    }

    public ItemSelectAdapter(Context context, int defaultSelectedPosition){
        this.context=context;
        this.selectedPosition =defaultSelectedPosition;
        items=new ArrayList<>();
    }

    /**
     * Appends to the current items rather than replacing them, so calling it twice with the same
     * array lists every entry twice.
     */
    public void setAllData(String[] datas){
        items.addAll(Arrays.asList(datas));
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener){
        this.onItemClickListener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.base_item_select,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String text=items.get(position);
        holder.tvTitle.setText(text);
        // Visibility is set both ways on each bind because recycled holders keep the state of the
        // row they showed before.
        if(position== selectedPosition){
            holder.ivSelected.setVisibility(View.VISIBLE);
        }
        else{
            holder.ivSelected.setVisibility(View.GONE);
        }
        // The click reports the bound position and text, but selectedPosition stays unchanged.
        holder.itemView.setOnClickListener(v -> {
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(v,position,text);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        ImageView ivSelected;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle=itemView.findViewById(R.id.tvTitle);
            ivSelected=itemView.findViewById(R.id.ivChecked);
        }
    }


}
