package com.tortavex.yundun.base.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.widget.BadgeView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.db.MessageDB;
import com.tortavex.fxapi.model.Message;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.base.R;

import io.reactivex.Observable;

import java.util.List;

/**
 * Shows one row per message type, each holding the latest message of that type with its unread
 * count.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private List<Message> mMessages;
    private OnItemClickListener<Message> mClickListener;
    private Context mContext;

    public MessageAdapter(Context context, OnItemClickListener<Message> clickListener) {
        mContext = context;
        // setDatas clears and refills this same list, so the list returned by getLastMessages must
        // be mutable.
        mMessages = MessageDB.getLastMessages();
        mClickListener = clickListener;
    }

    public void setDatas(List<Message> messages) {
        // A null or empty list is ignored, so the rows cannot be cleared through this method.
        if (messages != null && messages.size() > 0) {
            mMessages.clear();
            mMessages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the entry of the same type, or appends one. It does not notify the adapter.
     */
    public void addData(Message message) {
        int position = getMessagePosition(message);
        if (position == -1) {
            mMessages.add(message);
        } else {
            mMessages.set(position, message);
        }

    }

    private int getMessagePosition(Message message) {
        return getMessagePosition(message.getType());

    }

    /**
     * Linear scan that returns the first row with a matching type, or -1.
     */
    private int getMessagePosition(int type) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getType() == type)
                return i;
        }
        return -1;
    }

    /**
     * Loads the latest message for the type on the io scheduler, then merges it on the main thread
     * through notifyData.
     */
    public void changeMessage(int type) {
        Observable.just(type)
                .map(integer -> MessageDB.getSingleMessage(type))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::notifyData);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.base_item_message, parent, false));
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Unknown types fall back to the system icon, and case 1 matches that default.
     */
    private Drawable getIconDrawable(int type) {
        int drawId = R.drawable.base_ic_message_system;
        switch (type) {
            case 0:
                drawId = R.drawable.base_ic_message_alarm;
                break;
            case 1:
                drawId = R.drawable.base_ic_message_system;
                break;
            case 2:
                drawId = R.drawable.base_ic_message_repair;
                break;
            case 4:
                drawId = R.drawable.base_ic_message_network;
                break;
            case 7:
                drawId = R.drawable.base_ic_message_device;
                break;
            case 8:
                drawId = R.drawable.base_ic_message_insurance;
                break;
            case 100:
                drawId = R.drawable.base_ic_message_test;
                break;
            case 5:
                drawId = R.drawable.base_help_circle_blue;
                break;
            case 6:
                drawId = R.drawable.base_list;
                break;
        }
        return ContextCompat.getDrawable(mContext, drawId);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = mMessages.get(position);
        holder.ivIcon.setImageDrawable(getIconDrawable(message.getType()));
        holder.tvTitle.setText(message.getTitle());
        holder.tvContent.setText(message.getContent());
        holder.tvDate.setText(message.getTime());
        // A positive status is used directly as a drawable resource ID and tinted disabled.
        // Otherwise the image is cleared and the unread badge is shown. A count of 150, for
        // example, displays "99+".
        if (message.getStatus() > 0) {
            holder.ivStatus.setImageResource(message.getStatus());
            holder.ivStatus.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.disabled)));
        } else {
            holder.ivStatus.setImageResource(0);
            if (message.getCount() > 0) {
                holder.bvCount.setVisibility(View.VISIBLE);
                holder.bvCount.setTargetView(holder.ivStatus);
                String text = message.getCount() > 99 ? "99+" : Integer.toString(message.getCount());
                holder.bvCount.setText(text);
            } else {
                holder.bvCount.setVisibility(View.GONE);
            }
        }
        if (mClickListener != null) {
            // The listener receives the position captured at bind time.
            holder.itemView.setOnClickListener(v -> mClickListener.onItemClick(v, position, message));
        }
    }

    /**
     * For an existing type, the incoming message takes the summed count (3 stored + 2 new = 5) and
     * moves to the top. An unseen type is inserted at the top. The passed message's count is
     * modified.
     */
    public synchronized void notifyData(Message message) {

        for (int i = 0; i < mMessages.size(); i++) {
            Message item = mMessages.get(i);
            if (item.getType() == message.getType()) {
                //增加数量
                message.setCount(item.getCount() + message.getCount());
                if (i == 0) {
                    mMessages.set(0, message);
                    notifyItemChanged(0);
                } else {
                    mMessages.remove(i);
                    mMessages.add(0, message);
                    // The move is announced before the change so that the row at index 0 is
                    // redrawn with the new content.
                    notifyItemMoved(i, 0);
                    notifyItemChanged(0);
                }
                return;
            }
        }
        //改变数据源
        mMessages.add(0, message);
        notifyItemInserted(0);
    }

    public void refreshAll() {
        // An empty result from the database leaves the current rows in place.
        setDatas(MessageDB.getLastMessages());
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;
        BadgeView bvCount;
        ImageView ivStatus;

        MessageViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_message_icon);
            tvTitle = itemView.findViewById(R.id.tv_message_title);
            tvContent = itemView.findViewById(R.id.tv_message_content);
            tvDate = itemView.findViewById(R.id.tv_message_date);
            // The badge is created in code, not inflated, and is attached to ivStatus in
            // onBindViewHolder via setTargetView.
            bvCount = new BadgeView(mContext);
            bvCount.setHighlightColor(ContextCompat.getColor(mContext, R.color.danger));
            ivStatus = itemView.findViewById(R.id.iv_message_status);
        }
    }
}
