/*
 * Shows camera channels as rows with number, name, linkage and live switches, a tinted icon and a
 * play button. The channel URL drives two things: the icon colour (grey or success) and whether
 * the live switch shows as on. Clicks on the icon, the live switch and play are only reported to
 * listeners. Nothing is written back here except through updateChannelWx, which stores a URL and
 * redraws one row.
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
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.tortavex.component.ys.CameraChannel;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.engineering.R;

import java.util.ArrayList;

public class CameraChannelAdapter extends RecyclerView.Adapter<CameraChannelAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty so counting and binding work before setCameraChannels is called.
     */
    private ArrayList<CameraChannel> cameraChannels = new ArrayList<>();
    private OnItemClickListener<CameraChannel> onWxUrlClickListener;
    private OnItemClickListener<CameraChannel> onVideoPlayClickListener;
    private OnItemClickListener<CameraChannel> onLiveClickListener;

    public CameraChannelAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list itself and rebinds every row.
     */
    public void setCameraChannels(ArrayList<CameraChannel> cameraChannels) {
        this.cameraChannels = cameraChannels;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it show only after a notify call.
     */
    public ArrayList<CameraChannel> getCameraChannels() {
        return cameraChannels;
    }

    public void setOnWxUrlClickListener(OnItemClickListener<CameraChannel> onWxUrlClickListener) {
        this.onWxUrlClickListener = onWxUrlClickListener;
    }

    public void setOnVideoPlayClickListener(OnItemClickListener<CameraChannel> onVideoPlayClickListener) {
        this.onVideoPlayClickListener = onVideoPlayClickListener;
    }

    public void setOnLiveClickListener(OnItemClickListener<CameraChannel> onLiveClickListener) {
        this.onLiveClickListener = onLiveClickListener;
    }

    /**
     * A negative position or a null entry is ignored. Otherwise the URL is stored and only that
     * row is rebound, recolouring its icon and resetting its live switch. For example,
     * updateChannelWx(2, null) greys row 2 and turns its live switch off.
     */
    public void updateChannelWx(int position, String url) {
        if (position > -1) {
            CameraChannel cameraChannel = cameraChannels.get(position);
            if (cameraChannel != null) {
                cameraChannel.setUrl(url);
                cameraChannels.set(position, cameraChannel);
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.video_item_camera_channel, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final CameraChannel cameraChannel = cameraChannels.get(position);

        //通道
        viewHolder.tvNo.setText(cameraChannel.getNo() + "");

        //通道名称
        viewHolder.tvName.setText(cameraChannel.getName());

        //联动
        viewHolder.switchLinkage.setChecked(cameraChannel.getLinkage() == 1);

        //WX URL
        if (TextUtils.isEmpty(cameraChannel.getUrl())) {
            viewHolder.ivWx.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.grey)));
        } else {
            viewHolder.ivWx.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.success)));
        }
        // Passes the bound position and channel, and the handler can store a new URL for that
        // position through updateChannelWx.
        viewHolder.ivWx.setOnClickListener(view -> {
            if (onWxUrlClickListener != null) {
                onWxUrlClickListener.onItemClick(view, position, cameraChannel);
            }
        });

        // The live switch mirrors whether a URL is present. A click toggles the widget, but the
        // next bind restores it from the URL.
        viewHolder.switchLive.setChecked(!TextUtils.isEmpty(cameraChannel.getUrl()));
        viewHolder.switchLive.setOnClickListener(v -> {
            if (onLiveClickListener != null) {
                onLiveClickListener.onItemClick(v, position, cameraChannel);
            }
        });

        viewHolder.ivPlay.setOnClickListener(v -> {
            //播放视频
            if (onVideoPlayClickListener != null) {
                onVideoPlayClickListener.onItemClick(v, position, cameraChannel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cameraChannels.size();
    }

    /**
     * A holder is reused for other channels, so every bind must reset each view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNo;
        TextView tvName;
        ImageView ivWx;
        Switch switchLinkage;
        Switch switchLive;

        ImageView ivPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.tv_no);
            tvName = itemView.findViewById(R.id.tv_name);
            ivWx = itemView.findViewById(R.id.iv_wx);
            ivPlay = itemView.findViewById(R.id.iv_play);
            switchLinkage = itemView.findViewById(R.id.switch_linkage);
            switchLive = itemView.findViewById(R.id.switch_live);
        }
    }

}
