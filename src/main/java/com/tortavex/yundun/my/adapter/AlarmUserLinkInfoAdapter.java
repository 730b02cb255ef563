/*
 * Displays and edits a list of name and telephone entries (AlarmUserInfo.LinkInfo) in a
 * RecyclerView. The caller hands in the list with setLinkInfos, and the add, update and delete
 * calls then change that same list in place and redraw all rows, so getLinkInfos returns the
 * edited list. A flag set by setDisplayDeleteIcon shows or hides a delete icon on every row. Two
 * optional listeners receive taps on the row and on its delete icon, each with the row's position
 * and entry.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.fxapi.model.AlarmUserInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.my.R;

import java.util.ArrayList;

public class AlarmUserLinkInfoAdapter extends RecyclerView.Adapter<AlarmUserLinkInfoAdapter.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Null until setLinkInfos is called; getItemCount treats that as empty, but addLinkInfo and
     * deleteLinkInfo need a non-null list first.
     */
    private ArrayList<AlarmUserInfo.LinkInfo> linkInfos;
    private OnItemClickListener<AlarmUserInfo.LinkInfo> onItemClickListener;
    private OnItemClickListener<AlarmUserInfo.LinkInfo> onDeleteListener;
    private boolean isDisplayDeleteIcon = false;

    public AlarmUserLinkInfoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setLinkInfos(ArrayList<AlarmUserInfo.LinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
        notifyDataSetChanged();
    }

    public ArrayList<AlarmUserInfo.LinkInfo> getLinkInfos() {
        return linkInfos;
    }

    public void setOnItemClickListener(OnItemClickListener<AlarmUserInfo.LinkInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDeleteListener(OnItemClickListener<AlarmUserInfo.LinkInfo> onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setDisplayDeleteIcon(boolean displayDeleteIcon) {
        isDisplayDeleteIcon = displayDeleteIcon;
        notifyDataSetChanged();
    }

    /**
     * Removes by index through ArrayList.remove, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException; the rows after it shift up one place.
     */
    public void deleteLinkInfo(int position) {
        linkInfos.remove(position);
        notifyDataSetChanged();
    }

    public void addLinkInfo(String name, String tel) {
        AlarmUserInfo.LinkInfo linkInfo = new AlarmUserInfo.LinkInfo();
        linkInfo.setTel(tel);
        linkInfo.setName(name);
        linkInfos.add(linkInfo);
        notifyDataSetChanged();
    }

    /**
     * An index below 0 or past the last entry is ignored with no change, e.g. with 2 entries index
     * 2 returns early; a valid index gets a new LinkInfo built from the name and phone in place of
     * the old one.
     */
    public void updateLinkInfo(int sourceIndex, String name, String tel) {
        if (sourceIndex < 0) return;
        if (sourceIndex > linkInfos.size() - 1) return;
        AlarmUserInfo.LinkInfo linkInfo = new AlarmUserInfo.LinkInfo();
        linkInfo.setTel(tel);
        linkInfo.setName(name);
        linkInfos.set(sourceIndex, linkInfo);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.my_item_link_info, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AlarmUserInfo.LinkInfo linkInfo = linkInfos.get(position);
        holder.tvTitle.setText(linkInfo.getName());
        holder.tvPhone.setText(linkInfo.getTel());

        if (isDisplayDeleteIcon) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because a recycled holder would otherwise keep the
        // handler of the row it showed before; each handler carries the position and entry of this
        // bind.
        holder.ivDelete.setOnClickListener(v -> {
            if (onDeleteListener != null) {
                onDeleteListener.onItemClick(v, position, linkInfo);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, linkInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return linkInfos == null ? 0 : linkInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvPhone;
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
