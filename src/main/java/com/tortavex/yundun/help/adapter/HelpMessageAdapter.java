/*
 * Shows a list of notices, each row with a title and content, and passes row taps to an optional
 * listener along with the row position and the tapped notice. The list starts empty.
 * setNoticeInfos replaces it in one step and then asks the RecyclerView to rebind every row.
 */
package com.tortavex.yundun.help.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.model.NoticeInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.help.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HelpMessageAdapter extends RecyclerView.Adapter<HelpMessageAdapter.ViewHolder> {
    private Context context;
    private List<NoticeInfo> noticeInfos;
    private OnItemClickListener<NoticeInfo> onItemClickListener;

    public HelpMessageAdapter(Context context) {
        this.noticeInfos = Collections.synchronizedList(new ArrayList<>());
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<NoticeInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list itself instead of copying its items, then redraws all rows.
     */
    public void setNoticeInfos(ArrayList<NoticeInfo> noticeInfos) {
        this.noticeInfos = noticeInfos;
        notifyDataSetChanged();
    }

    @Override
    public HelpMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.help_item_message, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final NoticeInfo info = noticeInfos.get(position);
        holder.tvTitle.setText(info.title);
        holder.tvContent.setText(info.content);
        // The listener is read at click time, so a listener set after binding still receives taps;
        // with no listener set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return noticeInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvContent;

        /**
         * Looks up both text views once per holder so that binding only has to set text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

}
