/*
 * Shows a feed of monitor events in a RecyclerView, newest first, with single inserts capped at
 * MAX_COUNT. Events come in through addItem, which puts one at the top, or addItemList, which
 * appends a batch at the bottom; both redraw the whole list. onBindViewHolder turns each
 * MonitorEvent into row text. It takes the icon from MonitorEventHelper by event mode and builds
 * the remark from the area or from mode-specific rules. Row taps go to the listener given to the
 * constructor.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealEventAdapter extends RecyclerView.Adapter<RealEventViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    private OnItemClickListener<MonitorEvent> onItemClickListener;

    private OnItemClickListener<MonitorEvent> onAlarmHandleListener;

    /**
     * Wrapped by Collections.synchronizedList, so each single call such as add, remove or get
     * locks the list; it starts empty and is never replaced.
     */
    private List<MonitorEvent> monitorEvents = Collections.synchronizedList(new ArrayList<MonitorEvent>());

    public RealEventAdapter(Context context, OnItemClickListener<MonitorEvent> onItemClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
    }

    public void setAlarmHandleListener(OnItemClickListener<MonitorEvent> onAlarmHandleListener) {
        this.onAlarmHandleListener = onAlarmHandleListener;
    }

    @Override
    public RealEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.monitor_item_event, parent, false);
        return new RealEventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RealEventViewHolder holder, int position) {
        MonitorEvent entity = monitorEvents.get(position);
        int iconId = MonitorEventHelper.getEventIconId(entity.mode);
        String timeStr = DateUtil.toString(entity.time, "HH:mm:ss");
        String titleStr = entity.name;
        // Defaults kept when no rule below changes them: empty device/location text, the event
        // type as content, and an empty remark in grey.
        String deviceAndLocationStr = "";
        String contentStr = entity.type;
        String remarkStr = "";
        int remarkColorId = R.color.grey;

        // The area becomes the default remark, with the zone suffix string appended unless the
        // area already ends with it. For example, area "3" gets the suffix added, while an area
        // already ending in the suffix is kept as is.
        if (!TextUtils.isEmpty(entity.area)) {
            remarkStr = entity.area;
            String zone = mContext.getString(R.string.monitor_zone);
            if (!remarkStr.endsWith(zone)) {
                remarkStr += zone;
            }
        }

        // Modes listed with only a break keep the defaults above, and so does any mode not listed;
        // only the remaining cases rewrite content or remark.
        switch (entity.mode) {
            case 400:
            case MonitorEvent.EVENT_ZONE_DELETE:
            case MonitorEvent.EVENT_ZONE_BYPASS_OPEN:
            case MonitorEvent.EVENT_ZONE_BYPASS_CLOSE:
                break;
            case MonitorEvent.EVENT_ALARM_MAJOR:
            case MonitorEvent.EVENT_MALFUNCTION:
            case MonitorEvent.EVENT_BATTERY_POWER_LOW:
            case MonitorEvent.EVENT_MALFUNCTION_LED:
            case MonitorEvent.EVENT_MALFUNCTION_HORN:
            case MonitorEvent.EVENT_MALFUNCTION_BUS:
            case MonitorEvent.EVENT_DETECTOR_OFFLINE:
            case MonitorEvent.EVENT_DETECTOR_MALFUNCTION:
            case MonitorEvent.EVENT_MALFUNCTION_LED_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_HORN_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_BUS_RECOVERY:
            case MonitorEvent.EVENT_DETECTOR_MALFUNCTION_RECOVERY:
            case MonitorEvent.EVENT_ALARM_ANTI_TEAR_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_AC_RECOVERY:
            case MonitorEvent.EVENT_MALFUNCTION_AC_NO:
            case MonitorEvent.EVENT_MALFUNCTION_WIRELESS_DETECTOR:
            case MonitorEvent.EVENT_UPGRADE_SUCCESS:
            case MonitorEvent.EVENT_PROGRAM_CHANGED:
            case MonitorEvent.EVENT_DETECTOR_ONLINE:
                break;
            case MonitorEvent.EVENT_ZONE_HIGH_POWER_CONSUMPTION_ALERT:
                contentStr = "该防区处于高耗电模式";
                break;
            // Arming and disarming append the localized action word to the type. The remark
            // becomes the type itself when it contains the checked literal, otherwise
            // entity.operator. Either way it replaces any area remark.
            case MonitorEvent.EVENT_ARMING:
                contentStr = entity.type + mContext.getString(R.string.monitor_arming);
                if (entity.type.contains("遥控")) {
                    remarkStr = entity.type;
                } else {
                    remarkStr = entity.operator;
                }
                break;
            case MonitorEvent.EVENT_DISARMING:
                contentStr = entity.type + mContext.getString(R.string.monitor_disarming);
                if (entity.type.contains("遥控")) {
                    remarkStr = entity.type;
                } else {
                    remarkStr = entity.operator;
                }
                break;
            case MonitorEvent.EVENT_ALARM_FIRE:
            case MonitorEvent.EVENT_ALARM_MEDICAL:
            case MonitorEvent.EVENT_ALARM_GAS:
                break;
            case MonitorEvent.EVENT_ALARM_ZONE:
            case MonitorEvent.EVENT_ALARM_ANTI_TEAR:
                break;
            // Online events show signal quality in both remark text and color. Above 20 is strong
            // in success color, above 10 up to 20 is normal in warning color, and 10 or below is
            // weak in danger color. For example, signal 15 fails the first test and passes the
            // second, so it shows normal. The content becomes the host-online string.
            case MonitorEvent.EVENT_ONLINE:
                if (entity.signal > 20) {
                    remarkStr = mContext.getString(R.string.monitor_signal_strong);
                    remarkColorId = R.color.success;
                } else if (entity.signal > 10) {
                    remarkStr = mContext.getString(R.string.monitor_signal_normal);
                    remarkColorId = R.color.warning;
                } else {
                    remarkStr = mContext.getString(R.string.monitor_signal_weak);
                    remarkColorId = R.color.danger;
                }
                contentStr = mContext.getString(R.string.monitor_host_online);
                break;
            case MonitorEvent.EVENT_OFFLINE:
                contentStr = mContext.getString(R.string.monitor_host_offline);
                break;
        }

        holder.ivEvent.setImageResource(iconId);
        holder.tvMonitorName.setText(titleStr);
        holder.tvTime.setText(timeStr);
        holder.tvEvent.setText(contentStr);
        // Joins device and location with one space when both are non-empty, uses whichever one is
        // present otherwise, and leaves the text empty when both are empty.
        if (TextUtils.isEmpty(entity.device)) {
            if (!TextUtils.isEmpty(entity.location)) {
                deviceAndLocationStr = entity.location;
            }
        } else {
            if (TextUtils.isEmpty(entity.location)) {
                deviceAndLocationStr = entity.device;
            } else {
                deviceAndLocationStr = entity.device + " " + entity.location;
            }
        }
        holder.tvDeviceAndLocation.setText(deviceAndLocationStr);
        holder.tvRemark.setText(remarkStr);
        holder.tvRemark.setTextColor(ContextCompat.getColor(mContext, remarkColorId));
        // GONE hides the network-type label and frees its space when the event has none; the else
        // branch sets it visible again so a reused row shows it when needed.
        if (TextUtils.isEmpty(entity.networkType)) {
            holder.tvNetworkType.setVisibility(View.GONE);
        } else {
            holder.tvNetworkType.setVisibility(View.VISIBLE);
            holder.tvNetworkType.setText(entity.networkType);
        }

        // The listener comes from the constructor and is only attached when non-null; the position
        // and event passed on are the ones captured at bind time.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                onItemClickListener.onItemClick(v, position, entity);
            });
        }
    }

    @Override
    public int getItemCount() {
        return monitorEvents != null ? monitorEvents.size() : 0;
    }

    private static final int MAX_COUNT = 500;

    /**
     * Inserts at index 0 so the newest event is on top. When the list already holds MAX_COUNT
     * (500) items, the bottom entry is removed first; for example, the 501st insert keeps the size
     * at 500.
     */
    public void addItem(MonitorEvent data) {
        if (monitorEvents.size() >= MAX_COUNT) {
            monitorEvents.remove(monitorEvents.size() - 1);
        }
        monitorEvents.add(0, data);
        notifyDataSetChanged();
    }


    /**
     * Appends the batch after the existing rows in the given order and does not trim to MAX_COUNT.
     * Null or empty input changes nothing and skips the redraw.
     */
    public void addItemList(List<MonitorEvent> data) {
        if (data != null && data.size() > 0) {
            monitorEvents.addAll(data);
            notifyDataSetChanged();
        }
    }
}
