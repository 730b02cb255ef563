/*
 * Shows alarm messages for one area as cards in a RecyclerView, reading them from AlarmDB on the
 * io scheduler and applying them on the main scheduler. setDatas streams the stored messages into
 * an emptied list one insert at a time, while notifyAllMessage swaps in the whole result at once.
 * onBindViewHolder picks each card's time, status line and buttons from the message's handle
 * state. Every tap goes to the OnAlarmClickListener, which may be null, so each call is guarded.
 * Distances are measured from the YDLocation given to the constructor.
 */
package com.tortavex.yundun.alarm.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapUtils;
import com.tortavex.component.map.YDLocation;
import com.tortavex.component.widget.BadgeView;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.NumberUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.interfaces.OnAlarmClickListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmMessageAdapter extends RecyclerView.Adapter<AlarmMessageAdapter.AllAlarmViewHolder> {

    /**
     * Receives every tap from the cards; when null, taps do nothing.
     */
    private OnAlarmClickListener onAlarmClickListener;

    /**
     * Backing list read by getItemCount and onBindViewHolder; it starts as a synchronized wrapper,
     * but notifyAllMessage replaces it with the list AlarmDB returns.
     */
    private List<AlarmMessage> mAlarmMessages = Collections.synchronizedList(new ArrayList<>());

    private Context mContext;

    /**
     * Reference point for the distance label; when null, the distance text is left as the view
     * already had it.
     */
    private YDLocation mLocation;

    /**
     * Keeps the context for inflating, image loading and the badge colour, plus the listener and
     * location used while binding.
     */
    public AlarmMessageAdapter(Context context, int areaId, OnAlarmClickListener onAlarmClickListener,
                               YDLocation ydLocation) {
        this.mContext = context;
        this.onAlarmClickListener = onAlarmClickListener;
        this.mLocation = ydLocation;
    }

    @Override
    public AllAlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.alarm_item, parent, false);
        return new AllAlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AllAlarmViewHolder holder, int position) {
        // The click lambdas below capture this message and position, so each listener acts on the
        // row as it was bound.
        AlarmMessage alarmMessage = mAlarmMessages.get(position);
        // An empty shopPhoto loads the default monitor drawable; otherwise the suffix "-img200" is
        // appended to the photo address, with the same drawable as placeholder.
        ImageUtil.load(mContext, TextUtils.isEmpty(alarmMessage.monitorInfo.shopPhoto) ? R.drawable
                .base_ic_monitor_default : alarmMessage.monitorInfo.shopPhoto + "-img200", holder.ivIcon, R.drawable
                .base_ic_monitor_default);
        holder.ivIcon.setOnClickListener((View view) -> {
            if (onAlarmClickListener != null) {
                onAlarmClickListener.onPreviewPicture(view, alarmMessage);
            }
        });
        holder.tvName.setText(alarmMessage.monitorInfo.monitorName);
        // Joins the area id with " - " and the type only when the type is non-empty, e.g. area 3
        // with type X gives "防区：3 - X".
        holder.tvArea.setText("防区：" + alarmMessage.getAreaid() + (TextUtils.isEmpty(alarmMessage.type) ? "" : " - " +
                alarmMessage.type));
        // The time follows the handle state: handleTime once finished, receiveTime once received,
        // and getTime() for any other state.
        if (alarmMessage.getHandle() == AlarmMessage.ALARM_MESSAGE_FINISH) {
            holder.tvTime.setText(alarmMessage.handleTime);
        } else if (alarmMessage.getHandle() == AlarmMessage.ALARM_MESSAGE_RECEIVED) {
            holder.tvTime.setText(alarmMessage.receiveTime);
        } else {
            holder.tvTime.setText(alarmMessage.getTime());
        }
        holder.tvAddress.setText("地址：" + alarmMessage.monitorInfo.address);
        holder.tvRemark.setText("备注：" + alarmMessage.monitorInfo.remark);
        // An empty center is shown as "未知".
        holder.tvServer.setText("平台：" + (TextUtils.isEmpty(alarmMessage.monitorInfo.center) ? "未知" :
                alarmMessage.monitorInfo.center));
        if (mLocation != null) {
            // A latitude or longitude of exactly 0 counts as no position and clears the distance
            // text.
            if (alarmMessage.monitorInfo.latitude != 0 && alarmMessage.monitorInfo.longitude != 0) {
                LatLng to = new LatLng(alarmMessage.monitorInfo.latitude, alarmMessage.monitorInfo.longitude);
                double distance = MapUtils.calculateLineDistance(new LatLng(mLocation.getLatitude(), mLocation
                        .getLongitude()), to);
                // Under 1000 m the value is truncated to whole metres, e.g. 850.7 gives "850m";
                // from 1000 up it is divided by 1000 and formatted with "0.0", so 2345 m becomes
                // 2.345 before formatting as kilometres.
                if (distance < 1000) {
                    holder.tvDistance.setText(((int) distance) + "m");
                } else {
                    holder.tvDistance.setText(NumberUtil.toString(distance / 1000, "0.0") + "km");
                }
            } else {
                holder.tvDistance.setText("");
            }
        }
        // The badge shows the count only when it is positive and is hidden otherwise, so a
        // recycled card does not keep an earlier number.
        if (alarmMessage.getCount() > 0) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(Integer.toString(alarmMessage.getCount()));
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // Only these four handle states rewrite the status line and set the visibility of the
        // button row.
        switch (alarmMessage.getHandle()) {
            // Unreceived: the status names userName when it is set, and the receive,
            // misinformation, video and navigation buttons are wired; the receive button also
            // reports the bound position.
            case AlarmMessage.ALARM_MESSAGE_UNRECEIVED:
                holder.tvStatus.setText(TextUtils.isEmpty(alarmMessage.userName) ? "当前无人接警，请及时处理" : "【" +
                        alarmMessage.userName + "】 请及时接警");
                holder.btnContainer.setVisibility(View.VISIBLE);
                holder.btnReceive.setText("接警");
                holder.btnReceive.setOnClickListener((View v) -> {
                    if (onAlarmClickListener != null) {
                        onAlarmClickListener.onReceiveClick(v, position, alarmMessage);
                    }
                });
                // Made visible here because the received branch hides this button, and the holder
                // may be recycled from such a card.
                holder.btnMisinformation.setVisibility(View.VISIBLE);
                holder.btnMisinformation.setText("误报");
                holder.btnMisinformation.setOnClickListener((View v) -> {
                    if (onAlarmClickListener != null) {
                        onAlarmClickListener.onMisinformationClick(v, alarmMessage);
                    }
                });
                holder.btnVideo.setText("视频");
                holder.btnVideo.setOnClickListener((View v) -> {
                    if (onAlarmClickListener != null) {
                        onAlarmClickListener.onVideoClick(v, alarmMessage);
                    }
                });
                // Navigation needs a non-zero latitude and longitude, the same test used for the
                // distance.
                if (alarmMessage.monitorInfo.latitude != 0 && alarmMessage.monitorInfo.longitude != 0) {
                    holder.btnNav.setVisibility(View.VISIBLE);
                    holder.btnNav.setText("导航");
                    holder.btnNav.setOnClickListener((View v) -> {
                        if (onAlarmClickListener != null) {
                            onAlarmClickListener.onNavClick(v, alarmMessage.monitorInfo.latitude, alarmMessage
                                    .monitorInfo.longitude);
                        }
                    });
                } else {
                    holder.btnNav.setVisibility(View.GONE);
                }
                break;
            // Received: only the user whose name equals handleName, compared with Global.userInfo,
            // gets the button row, now with the main button labelled "处警" and calling
            // onHandleClick; anyone else sees no buttons.
            case AlarmMessage.ALARM_MESSAGE_RECEIVED:
                holder.tvStatus.setText(alarmMessage.receiveTime + " 【" + alarmMessage.handleName + "】 已接警");
                if (alarmMessage.handleName.equals(Global.userInfo.getName())) {
                    holder.btnContainer.setVisibility(View.VISIBLE);
                    // Only unreceived alarms offer the misinformation action.
                    holder.btnMisinformation.setVisibility(View.GONE);
                    holder.btnReceive.setText("处警");
                    holder.btnReceive.setOnClickListener((View v) -> {
                        if (onAlarmClickListener != null) {
                            onAlarmClickListener.onHandleClick(v, alarmMessage);
                        }
                    });
                    holder.btnVideo.setText("视频");
                    holder.btnVideo.setOnClickListener((View v) -> {
                        if (onAlarmClickListener != null) {
                            onAlarmClickListener.onVideoClick(v, alarmMessage);
                        }
                    });
                    if (alarmMessage.monitorInfo.latitude != 0 && alarmMessage.monitorInfo.longitude != 0) {
                        holder.btnNav.setVisibility(View.VISIBLE);
                        holder.btnNav.setText("导航");
                        holder.btnNav.setOnClickListener((View v) -> {
                            if (onAlarmClickListener != null) {
                                onAlarmClickListener.onNavClick(v, alarmMessage.monitorInfo.latitude,
                                        alarmMessage.monitorInfo.longitude);
                            }
                        });
                    } else {
                        holder.btnNav.setVisibility(View.GONE);
                    }
                } else {
                    holder.btnContainer.setVisibility(View.GONE);
                }
                break;
            // Finished: an empty handleName is shown as "系统", and no buttons are offered.
            case AlarmMessage.ALARM_MESSAGE_FINISH:
                holder.tvStatus.setText(alarmMessage.handleTime + " 【" + (TextUtils.isEmpty(alarmMessage.handleName) ?
                        "系统" : alarmMessage.handleName) + "】 警情解除");
                holder.btnContainer.setVisibility(View.GONE);
                break;
            // Over: a fixed status text and no buttons; the card tap below still reports
            // onDetailClick.
            case AlarmMessage.ALARM_MESSAGE_OVER:
                holder.tvStatus.setText("【超时】 警情已过期，点击查看进度");
                holder.btnContainer.setVisibility(View.GONE);
                break;
        }
        // The whole card reports onDetailClick in every state.
        holder.itemView.setOnClickListener((View v) -> {
            if (onAlarmClickListener != null) {
                onAlarmClickListener.onDetailClick(v, alarmMessage);
            }
        });
    }

    /**
     * Empties the list and redraws at once, then reads the area's messages off the main thread. An
     * empty result emits nothing, so the list stays empty. Otherwise each message is added on the
     * main thread with its own insert notice; three messages give inserts at 0, 1 and 2.
     */
    public void setDatas(int areaId) {
        mAlarmMessages.clear();
        notifyDataSetChanged();
        Observable
                .just(areaId)
                .map((Integer id) -> AlarmDB.getAlarmMessages(id))
                .filter((List<AlarmMessage> list) -> list.size() > 0)
                .flatMap((List<AlarmMessage> list) -> Observable.fromIterable(list))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe((AlarmMessage alarmMessage) -> {
                    mAlarmMessages.add(alarmMessage);
                    notifyItemInserted(mAlarmMessages.size() - 1);
                });
    }

    @Override
    public int getItemCount() {
        return mAlarmMessages.size();
    }

    /**
     * Reloads the area and replaces the list reference with the result in one step, followed by a
     * full redraw; there is no empty filter here, so an empty result clears the cards.
     */
    public void notifyAllMessage(int areaId) {
        Observable
                .just(areaId)
                .map((Integer id) -> AlarmDB.getAlarmMessages(id))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe((messages) -> {
                    mAlarmMessages = messages;
                    notifyDataSetChanged();
                });
    }

    /**
     * Inner rather than static, so the constructor can use the adapter's mContext when building
     * the badge.
     */
    class AllAlarmViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvStatus;
        TextView tvArea;
        TextView tvTime;
        TextView tvServer;
        TextView tvRemark;
        TextView tvAddress;
        TextView tvDistance;
        /**
         * Used only as the view the BadgeView is attached to.
         */
        TextView tvBadge;
        ImageView ivIcon;
        LinearLayout btnContainer;
        Button btnReceive;
        Button btnNav;
        Button btnVideo;
        Button btnMisinformation;
        BadgeView badgeView;

        public AllAlarmViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_monitor_pic);
            tvName = itemView.findViewById(R.id.tv_alarm_name);
            tvStatus = itemView.findViewById(R.id.tv_alarm_status);
            tvArea = itemView.findViewById(R.id.tv_alarm_area);
            tvTime = itemView.findViewById(R.id.tv_alarm_time);
            tvAddress = itemView.findViewById(R.id.tv_alarm_address);
            tvRemark = itemView.findViewById(R.id.tv_alarm_remark);
            tvServer = itemView.findViewById(R.id.tv_alarm_server);
            tvDistance = itemView.findViewById(R.id.tv_alarm_distance);
            tvBadge = itemView.findViewById(R.id.tvBadge);
            btnContainer = itemView.findViewById(R.id.ll_button_container);
            btnReceive = itemView.findViewById(R.id.btn_alarm_receive);
            btnNav = itemView.findViewById(R.id.btn_alarm_nav);
            btnVideo = itemView.findViewById(R.id.btn_alarm_video);
            btnMisinformation = itemView.findViewById(R.id.btn_alarm_misinformation);
            // The badge is created in code, attached to tvBadge, tinted with the danger colour and
            // placed at the end edge; binding then only sets its text and visibility.
            badgeView = new BadgeView(mContext);
            badgeView.setTargetView(tvBadge);
            badgeView.setHighlightColor(ContextCompat.getColor(mContext, R.color.danger));
            badgeView.setBadgeGravity(Gravity.END);
        }
    }
}
