/*
 * Backs a refreshable list of notices built on the refreshview library's BaseRecyclerAdapter,
 * which requests rows through the isItem-flavoured create and bind methods and
 * getAdapterItemCount. Notices are only ever appended, either in bulk through addMessages or one
 * at a time through addMessage. Each append notifies only the inserted range, so existing rows are
 * not rebound. Every row shows the title, send time and content. It also shows an image only when
 * the notice has a picture, and a bottom section only when it has a url.
 */
package com.tortavex.yundun.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.tortavex.component.image.ImageUtil;
import com.tortavex.fxapi.model.NoticeInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticeAdapter extends BaseRecyclerAdapter<NoticeAdapter.ViewHolder> {

    /**
     * The list is wrapped as synchronized so that each add or addAll call is atomic.
     */
    private List<NoticeInfo> messages = Collections.synchronizedList(new ArrayList<>());
    private OnItemClickListener<NoticeInfo> onItemClickListener;
    private Context context;

    public NoticeAdapter(Context context, OnItemClickListener<NoticeInfo> onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void addMessages(List<NoticeInfo> data) {
        // Null or empty input is ignored. The insert starts at the old size: with 10 notices held
        // and 5 added, rows 10 to 14 are reported as inserted.
        if (data != null && data.size() > 0) {
            int pos = messages.size();
            messages.addAll(data);
            notifyItemRangeInserted(pos, data.size());
        }
    }

    public void addMessage(NoticeInfo noticeInfo) {
        messages.add(noticeInfo);
        // The new notice is the last element, so its index is the size minus one after the add.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_item_system_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        final NoticeInfo item = messages.get(position);

        holder.tvTitle.setText(item.title);
        holder.tvTime.setText(item.sendtime);
        holder.tvContent.setText(item.content);
        // Both the image and the bottom section are set visible or gone on every bind because
        // recycled holders keep their previous visibility.
        if(!TextUtils.isEmpty(item.picture)) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageUtil.load(context, item.picture,holder.imageView);
        }else {
            holder.imageView.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(item.url)) {
            holder.bottomLayout.setVisibility(View.GONE);
        }else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }
        // The click is taken on the inner linear layout rather than the whole item view, and it
        // passes the bound position and notice.
        holder.linearLayout.setOnClickListener(v -> {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, position, item);
        });
    }

    @Override
    public int getAdapterItemCount() {
        return messages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        ImageView imageView;
        LinearLayout linearLayout;
        private LinearLayout bottomLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_system_title);
            tvTime = itemView.findViewById(R.id.tv_system_time);
            tvContent = itemView.findViewById(R.id.tv_system_content);
            imageView = itemView.findViewById(R.id.system_image_view);
            linearLayout = itemView.findViewById(R.id.system_message_linear_layout);
            bottomLayout = itemView.findViewById(R.id.bottomLayout);
        }
    }
}
