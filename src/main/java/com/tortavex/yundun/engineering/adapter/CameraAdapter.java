/*
 * Lists cameras, each row showing the camera id with its password and, below it, a nested grid of
 * that camera's channels. Each bind builds a fresh ChannelAdapter for the row and hands it the
 * channel listeners held here. The listener setters therefore need to be called before rows are
 * bound, or a row only picks up a listener when it is rebound. The delete icon only reports the
 * click, and deleteCamera performs the removal by id.
 */
package com.tortavex.yundun.engineering.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.ys.CameraChannel;
import com.tortavex.fxapi.model.Camera;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.engineering.R;
import com.tortavex.yundun.engineering.interfaces.OnChannelClickListener;

import java.util.ArrayList;
import java.util.List;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.ViewHolder> {

    private Context context;
    /**
     * Keeps the caller's list itself, since deleteCamera removes from it, so it must be mutable.
     * It is null until setCameras is called, and getItemCount treats null as empty.
     */
    private List<Camera> cameras;
    private OnItemClickListener<Camera> onCameraDeleteClickListener;
    /**
     * This listener and the three below are never invoked here; onBindViewHolder passes them on to
     * each row's ChannelAdapter.
     */
    private OnItemClickListener<CameraChannel> onVideoPlayClickListener;
    private OnChannelClickListener onWxClickListener;
    private OnChannelClickListener onLinkageSwitchClickListener;
    private OnChannelClickListener onVideoLiveClickListener;

    public CameraAdapter(Context context) {
        this.context = context;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
        notifyDataSetChanged();
    }

    public void setOnCameraDeleteClickListener(OnItemClickListener<Camera> onCameraDeleteClickListener) {
        this.onCameraDeleteClickListener = onCameraDeleteClickListener;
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

    public void setOnVideoLiveClickListener(OnChannelClickListener onVideoLiveClickListener) {
        this.onVideoLiveClickListener = onVideoLiveClickListener;
    }

    /**
     * Scans the whole list without breaking, so if several cameras share the id the last match is
     * removed. An unknown id changes nothing. cameras must already be set.
     */
    public void deleteCamera(String sn) {
        int deletePosition = -1;
        for (int i = 0; i < cameras.size(); i++) {
            if (cameras.get(i).cameraId.equals(sn)) {
                deletePosition = i;
            }
        }
        if (deletePosition > -1) {
            cameras.remove(deletePosition);
            // Animates only the removed row instead of rebinding every row.
            notifyItemRemoved(deletePosition);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_camera, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Camera camera = cameras.get(position);
        String sn = camera.cameraId;
        String verify = camera.cameraPwd;

        // For example, id "A1" with password "x9" shows as "A1|x9".
        holder.tvSn.setText(sn + "|" + verify);

        //删除
        holder.ivDelete.setOnClickListener(v -> {
            // Reports the position captured at bind time with the camera; removing it is left to
            // the listener.
            if (onCameraDeleteClickListener != null) {
                onCameraDeleteClickListener.onItemClick(v, position, camera);
            }
        });
        ArrayList<CameraChannel> channels = camera.getChannels();

        // A null or empty channel list hides the grid, so a recycled row does not keep another
        // camera's channels.
        if (channels != null && channels.size() != 0) {
            holder.rvChannel.setVisibility(View.VISIBLE);

            // One channel gets a single full-width column, and two or more go two per row. For
            // example, three channels fill rows of 2 and 1.
            GridLayoutManager layoutManager = channels.size() == 1 ? new GridLayoutManager(context, 1) : new GridLayoutManager(context, 2);
            holder.rvChannel.setLayoutManager(layoutManager);

            // Built anew on each bind with the listeners current at that moment.
            ChannelAdapter channelAdapter = new ChannelAdapter(context);
            channelAdapter.setOnLinkageSwitchClickListener(onLinkageSwitchClickListener);
            channelAdapter.setOnVideoPlayClickListener(onVideoPlayClickListener);
            channelAdapter.setOnWxClickListener(onWxClickListener);
            channelAdapter.setOnLiveClickListener(onVideoLiveClickListener);
            holder.rvChannel.setAdapter(channelAdapter);
            channelAdapter.setChannels(channels);
        } else {
            holder.rvChannel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cameras == null ? 0 : cameras.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSn;
        ImageView ivDelete;
        RecyclerView rvChannel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSn = itemView.findViewById(R.id.tv_sn);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            rvChannel = itemView.findViewById(R.id.recycler_view);
        }
    }
}
