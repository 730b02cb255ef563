/*
 * Shows a list of ActiveInfo records in a RecyclerView, one row per record with an avatar image,
 * the mobile number and the registration date. The caller supplies the list through
 * setActiveInfos, which swaps the backing list and redraws every row. onBindViewHolder then reads
 * the record at the bound position and fills the three views that ViewHolder looks up once per
 * row.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.webapi.user.ActiveInfo;
import com.tortavex.yundun.my.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ViewHolder> {

  private Context context;
  /**
   * Starts as an empty list so getItemCount returns 0 before any data is set.
   */
  private List<ActiveInfo> activeInfos = Collections.synchronizedList(new ArrayList<ActiveInfo>());

  /**
   * Keeps the passed list itself rather than copying it, so the adapter reads later changes to it
   * at the next bind; notifyDataSetChanged makes every visible row rebind.
   */
  public void setActiveInfos(ArrayList<ActiveInfo> activeInfos) {
    this.activeInfos = activeInfos;
    notifyDataSetChanged();
  }

  public ActiveAdapter(Context context) {
    this.context = context;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(context).inflate(
        R.layout.my_item_active, viewGroup, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder viewHolder, int i) {
    ActiveInfo item = activeInfos.get(i);
    ImageUtil.load(context, item.getHeadImgUrl(), viewHolder.ivAvatar, R.drawable.avatar);
    viewHolder.tvMobile.setText(item.getMobile());
    viewHolder.tvFrom.setText(DateUtil.toString(item.getRegisterTime(), "yyyy-MM-dd"));
  }

  @Override public int getItemCount() {
    return activeInfos.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    ImageView ivAvatar;
    TextView tvMobile;
    TextView tvFrom;

    public ViewHolder(View itemView) {
      super(itemView);
      ivAvatar = itemView.findViewById(R.id.iv_avatar);
      tvMobile = itemView.findViewById(R.id.tv_mobile);
      tvFrom = itemView.findViewById(R.id.tv_from);
    }
  }
}
