/*
 * Renders members with name, mobile and a send-type icon, plus a close button on each row when
 * hasRole, fixed at construction, is true. Taps on the row and on the close button go to two
 * separate listeners, each given the row's position and member. Callers change the data through
 * addMember, deleteMember or remove, updateMember and setDatas, and each of these is followed by a
 * notify call. getMembers exposes the live list itself.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.fxapi.model.MonitorInfo.Member;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    /**
     * Starts as a synchronized wrapper, but setDatas swaps in whatever list the caller passes.
     */
    private List<Member> mMembers = Collections.synchronizedList(new ArrayList<>());

    private Context mContext;
    private boolean hasRole;
    private OnItemClickListener<Member> onItemClickListener;// 列表每项的点击事件
    private OnItemClickListener<Member> onCloseClickListener;// 删除关闭按钮的点击事件

    public MemberAdapter(Context context, boolean hasRole) {
        mContext = context;
        this.hasRole = hasRole;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.monitor_item_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Member member = mMembers.get(position);
        // Only the row at position 0 gets the suffix appended to beiZhu, so the first member in
        // the list is the one marked.
        holder.tvName.setText(member.beiZhu + (position == 0 ? "(负责人)" : ""));
        holder.tvMobile.setText(member.mobile);
        Drawable sendDrawable;
        // sendType 1 picks the weixin drawable and 2 the duanxin drawable. Any other value,
        // including 0 or a negative, falls to no_send.
        if (member.sendType == 1) {
            sendDrawable = mContext.getDrawable(R.drawable.weixin);
        } else if (member.sendType == 2) {
            sendDrawable = mContext.getDrawable(R.drawable.duanxin);
        } else {
            sendDrawable = mContext.getDrawable(R.drawable.no_send);
        }
        holder.ivSendType.setImageDrawable(sendDrawable);
        // Visibility is set in both branches on every bind because a recycled row keeps its
        // earlier state.
        if (hasRole) {
            holder.ivClose.setVisibility(View.VISIBLE);
        } else {
            holder.ivClose.setVisibility(View.GONE);
        }
        // The position captured here is the bind-time index. deleteMember and remove call
        // notifyDataSetChanged, so every row rebinds and the captured positions stay in step with
        // the list.
        holder.ivClose.setOnClickListener(v -> {
            if (onCloseClickListener != null) {
                onCloseClickListener.onItemClick(v, position, member);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, member);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }

    public List<Member> getMembers() {
        return mMembers;
    }

    /**
     * Has the same effect as remove. An index outside the list makes List.remove throw before any
     * notify happens.
     */
    public void deleteMember(int position) {
        mMembers.remove(position);
        notifyDataSetChanged();
    }

    public void addMember(Member member) {
        mMembers.add(member);
        notifyDataSetChanged();
    }

    public void updateMember(int position, Member member) {
        mMembers.set(position, member);
        notifyItemChanged(position);
    }

    public void remove(int position) {
        mMembers.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvMobile;
        ImageView ivSendType, ivClose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            ivSendType = itemView.findViewById(R.id.ivSendType);
            ivClose = itemView.findViewById(R.id.ivClose);
        }
    }

    public void setDatas(List<Member> mData) {
        this.mMembers = mData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Member> listener) {
        onItemClickListener = listener;
    }

    public void setOnCloseClickListener(OnItemClickListener<Member> listener) {
        onCloseClickListener = listener;
    }
}
