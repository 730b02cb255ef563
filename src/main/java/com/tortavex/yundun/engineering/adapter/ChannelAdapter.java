/*
 * Shows a camera's channels as rows with a name header, a tinted icon, linkage and live switches,
 * and an options panel that slides open and closed. Clicks on the icon and switches go to
 * OnChannelClickListener handlers along with this adapter, the position and the channel; a header
 * click goes to an OnItemClickListener. Given the adapter, a handler can call updateLinkage or
 * updateVideoUrl to change the stored channel and rebind that single row. Switch and icon state
 * are rebuilt from the channel on each bind; the panel's visibility is not.
 */
package com.tortavex.yundun.engineering.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.component.ys.CameraChannel;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.interfaces.OnChannelClickListener;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private Context context;

    /**
     * Null until setChannels is called. getItemCount reports zero meanwhile, but updateLinkage and
     * updateVideoUrl expect it to be set.
     */
    private ArrayList<CameraChannel> channels;

    private OnItemClickListener<CameraChannel> onVideoPlayClickListener;
    /**
     * These three receive the adapter itself rather than the clicked view.
     */
    private OnChannelClickListener onLinkageSwitchClickListener;
    private OnChannelClickListener onWxClickListener;
    private OnChannelClickListener onLiveClickListener;

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public void setChannels(ArrayList<CameraChannel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public void setOnVideoPlayClickListener(OnItemClickListener<CameraChannel> onVideoPlayClickListener) {
        this.onVideoPlayClickListener = onVideoPlayClickListener;
    }

    public void setOnLinkageSwitchClickListener(OnChannelClickListener onLinkageSwitchClickListener) {
        this.onLinkageSwitchClickListener = onLinkageSwitchClickListener;
    }

    public void setOnWxClickListener(OnChannelClickListener onWxClickListener) {
        this.onWxClickListener = onWxClickListener;
    }

    public void setOnLiveClickListener(OnChannelClickListener onLiveClickListener) {
        this.onLiveClickListener = onLiveClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_channel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CameraChannel channel = channels.get(position);

        // For example, channel 3 named "Gate" shows as "3 Gate".
        holder.tvName.setText(channel.getNo() + " " + channel.getName());

        // A null or empty URL greys the icon; any other value uses the primary colour.
        if (TextUtils.isEmpty(channel.getUrl())) {
            holder.ivWx.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey)));
        } else {
            holder.ivWx.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primary)));
        }

        holder.switchLinkage.setChecked(channel.getLinkage() == 1);
        // Reflects only whether a URL is present, so a toggle by the user reverts on the next bind
        // unless updateVideoUrl stores a URL first.
        holder.switchLive.setChecked(!TextUtils.isEmpty(channel.getUrl()));

        // Panel visibility is changed only here and never set while binding, so a reused view
        // keeps whatever state it was last left in.
        holder.ivOption.setOnClickListener(v -> {
            if (holder.linearOption.getVisibility() == View.VISIBLE) {
                // Closing slides the panel by its own full width and height toward the bottom
                // right over 300 ms and marks it GONE.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF,  1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF,  1);

                //设置动画持续时长
                translateAnimation.setDuration(300);
                holder.linearOption.startAnimation(translateAnimation);
                holder.linearOption.setVisibility(View.GONE);
            } else {
                // Opening runs the reverse, from one width and height to the bottom right back to
                // its place, and makes the panel VISIBLE at once.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF,  0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF,  0);

                //设置动画持续时长
                translateAnimation.setDuration(300);
                holder.linearOption.startAnimation(translateAnimation);
                holder.linearOption.setVisibility(View.VISIBLE);
            }
        });

        holder.ivWx.setOnClickListener(v -> {
            if (onWxClickListener != null) {
                // The passed adapter lets the handler store a URL for this same position through
                // updateVideoUrl.
                onWxClickListener.onClick(ChannelAdapter.this, position, channel);
            }
        });

        holder.switchLinkage.setOnClickListener(v -> {
            if (onLinkageSwitchClickListener != null) {
                // By this point the switch has already toggled itself, but the channel's linkage
                // value stays unchanged until updateLinkage is called.
                onLinkageSwitchClickListener.onClick(ChannelAdapter.this, position, channel);
            }
        });

        holder.switchLive.setOnClickListener(v -> {
            //视频直播
            if (onLiveClickListener != null) {
                onLiveClickListener.onClick(ChannelAdapter.this, position, channel);
            }
        });

        // Only the header starts playback, not the whole row.
        holder.header.setOnClickListener(v -> {
            //播放视频
            if (onVideoPlayClickListener != null) {
                onVideoPlayClickListener.onItemClick(v, position, channel);
            }
        });
    }

    /**
     * Matches on channel number, which can differ from row position: channels numbered 1, 2, 4 put
     * number 4 at position 2. The first match stores 1 for open or 0 for closed and rebinds that
     * row; no match changes nothing.
     */
    public void updateLinkage(int channelNo, boolean open) {
        int updatePosition = -1;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getNo() == channelNo) {
                updatePosition = i;
                break;
            }
        }
        if (updatePosition > -1) {
            CameraChannel channel = channels.get(updatePosition);
            channel.setLinkage(open ? 1 : 0);
            channels.set(updatePosition, channel);
            notifyItemChanged(updatePosition);
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View header;
        TextView tvName;
        ImageView ivWx;
        ImageView ivOption;
        LinearLayout linearOption;
        Switch switchLinkage;
        Switch switchLive;

        public ViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            tvName = itemView.findViewById(R.id.tv_name);
            ivOption = itemView.findViewById(R.id.iv_option);
            linearOption = itemView.findViewById(R.id.linear_option);
            ivWx = itemView.findViewById(R.id.iv_wx);
            switchLinkage = itemView.findViewById(R.id.switch_linkage);
            switchLive = itemView.findViewById(R.id.switch_live);
        }
    }

    /**
     * Takes a row position, unlike updateLinkage's channel number, and position must be a valid
     * index. The new URL recolours the icon and sets the live switch when the row rebinds.
     */
    public void updateVideoUrl(int position, String url) {
        CameraChannel channel = channels.get(position);
        channel.setUrl(url);
        channels.set(position, channel);
        notifyItemChanged(position);
    }
}
