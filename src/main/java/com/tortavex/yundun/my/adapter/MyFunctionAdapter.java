/*
 * Lists MyFunction entries, each row showing an icon, a title and a remark, and passes taps to an
 * optional listener with the position and entry. setMyFunctions replaces the list and redraws it;
 * until then the list is empty and nothing is shown.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.my.R;
import com.tortavex.yundun.my.model.MyFunction;

import java.util.ArrayList;
import java.util.List;

public class MyFunctionAdapter extends RecyclerView.Adapter<MyFunctionAdapter.ViewHolder> {
  private Context context;
  private List<MyFunction> myFunctions = new ArrayList<>();
  private OnItemClickListener<MyFunction> onItemClickListener;

  public MyFunctionAdapter(Context context) {
    this.context = context;
  }

  public void setOnItemClickListener(OnItemClickListener<MyFunction> onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setMyFunctions(List<MyFunction> myFunctions) {
    this.myFunctions = myFunctions;
    notifyDataSetChanged();
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(context).inflate(R.layout.my_item_function, viewGroup, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, final int position) {
    final MyFunction item = myFunctions.get(position);
    viewHolder.ivIcon.setImageResource(item.getIcon());
    viewHolder.tvTitle.setText(item.getTitle());
    viewHolder.tvRemark.setText(item.getRemark());

    // A disabled entry hides its icon with GONE, which also removes the icon's space; the row
    // stays clickable because the click handler below is set whatever the enabled state.
    if (!item.isEnable()) {
      viewHolder.ivIcon.setVisibility(View.GONE);
    } else {
      viewHolder.ivIcon.setVisibility(View.VISIBLE);
    }
    // Reassigned on every bind so a recycled row reports its current position and entry.
    viewHolder.itemView.setOnClickListener(v -> {
      if (onItemClickListener != null) {
        onItemClickListener.onItemClick(v, position, item);
      }
    });
  }

  @Override public int getItemCount() {
    return myFunctions.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView ivIcon;
    TextView tvTitle;
    TextView tvRemark;
    ImageView ivRemark;

    public ViewHolder(View itemView) {
      super(itemView);
      ivIcon = itemView.findViewById(R.id.iv_icon);
      tvTitle = itemView.findViewById(R.id.tv_title);
      tvRemark = itemView.findViewById(R.id.tv_remark);
      ivRemark = itemView.findViewById(R.id.iv_remark);
    }
  }
}
