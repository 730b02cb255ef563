/*
 * Shows a single-choice list of event send types; each row has a label from a string-array
 * resource, an icon and a check mark. The current choice is a row index kept in sendType. Tapping
 * a row makes it the choice and redraws all rows, so only that row shows the check. The owner
 * reads the result through getSendType.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.yundun.monitor.R;

public class SendTypeAdapter extends RecyclerView.Adapter<SendTypeAdapter.ViewHolder> {

    private Context context;

    private String[] sendTypes;

    /**
     * Icons by row position. This array's length fixes the row count at three, so the string array
     * must have at least three entries in the same order.
     */
    private int[] sendTypeImages = new int[]{
            R.drawable.no_send,
            R.drawable.weixin,
            R.drawable.duanxin
    };

    /**
     * Index of the chosen row; a value outside 0..2 passed to the constructor leaves every check
     * mark hidden until a row is tapped.
     */
    private int sendType;

    public SendTypeAdapter(Context context, int sendType) {
        this.context = context;
        this.sendTypes = context.getResources().getStringArray(R.array.monitor_event_send_type);
        this.sendType = sendType;
    }

    public int getSendType() {
        return this.sendType;
    }

    @Override
    public SendTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.monitor_item_send_type, parent, false);
        return new SendTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SendTypeAdapter.ViewHolder holder, int position) {
        holder.tvSendType.setText(sendTypes[position]);
        holder.ivSendType.setImageDrawable(context.getDrawable(sendTypeImages[position]));
        if (sendType == position) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the check mark takes, so a row's layout
            // does not shift when the choice moves.
            holder.ivChecked.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(view -> {
            sendType = position;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return sendTypeImages.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSendType;
        TextView tvSendType;
        ImageView ivChecked;

        public ViewHolder(View view) {
            super(view);
            tvSendType = view.findViewById(R.id.tvSendType);
            ivSendType = view.findViewById(R.id.ivSendType);
            ivChecked = view.findViewById(R.id.ivChecked);
        }
    }

}
