/*
 * Shows the zones of a monitoring point. Each row has an index, location, device icon and type,
 * bypass state, and a delete or control button. The list is replaced with setMonitorSingleZones
 * and changed in place by id or position through the update and remove methods, which notify only
 * the affected row. Row taps go to an OnItemClickListener and button taps to an
 * OnZoneOptionClickListener, both reporting getAdapterPosition at tap time, so positions stay
 * correct after removals. getDrawableId picks the icon from the equipment type code, and
 * onBindViewHolder tints it and chooses the buttons from that choice.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.fxapi.model.MonitorSingleZone;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class MonitorZoneAdapter extends RecyclerView.Adapter<MonitorZoneAdapter.ViewHolder> {
    private List<MonitorSingleZone> monitorSingleZones;
    private Context context;
    private OnItemClickListener<MonitorSingleZone> onItemClickListener;
    private OnZoneOptionClickListener onZoneOptionClickListener;

    public MonitorZoneAdapter(Context context) {
        this.context = context;
        this.monitorSingleZones = new ArrayList<>();
    }

    public void setMonitorSingleZones(List<MonitorSingleZone> monitorSingleZones) {
        this.monitorSingleZones = monitorSingleZones;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<MonitorSingleZone> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnZoneOptionClickListener(OnZoneOptionClickListener onZoneOptionClickListener) {
        this.onZoneOptionClickListener = onZoneOptionClickListener;
    }

    /**
     * Sets bypass on the first zone with that id, changing the shared object in place, and redraws
     * only that row. An id not in the list changes nothing.
     */
    public void updateBypassByZoneId(int id, int bypass) {
        boolean isContain = false;
        int position = 0;

        for (int i = 0; i < monitorSingleZones.size(); i++) {
            MonitorSingleZone singleZone = monitorSingleZones.get(i);
            if (singleZone.id == id) {
                singleZone.bypass = bypass;
                monitorSingleZones.set(i, singleZone);
                notifyItemChanged(i);
                return;
            }
        }

        MonitorSingleZone monitorSingleZone = null;
        for (int i = 0; i < monitorSingleZones.size(); i++) {
            monitorSingleZone = monitorSingleZones.get(i);
            if (monitorSingleZone.id == id) {
                isContain = true;
                position = i;
                break;
            }
        }
        if (isContain) {
            monitorSingleZone.bypass = bypass;
            monitorSingleZones.set(position, monitorSingleZone);
            notifyItemChanged(position);
        }
    }

    public void updateSingleZone(int position, MonitorSingleZone monitorSingleZone){
        // position must lie within the list or set throws IndexOutOfBoundsException; no id is
        // checked, so the caller chooses the row.
        monitorSingleZones.set(position, monitorSingleZone);
        notifyItemChanged(position);
    }

    /**
     * 根据防区ID，删除该防区
     *
     * @param id
     */
    public void removeSingleZoneByAreaId(int id) {
        // Removes only the first zone whose id matches. notifyItemRemoved shifts later rows
        // without rebinding them, which is why the click lambdas read getAdapterPosition.
        boolean isContain = false;
        int position = 0;
        for (int i = 0; i < monitorSingleZones.size(); i++) {
            if (monitorSingleZones.get(i).id == id) {
                isContain = true;
                position = i;
                break;
            }
        }

        if (isContain) {
            monitorSingleZones.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.monitor_item_zone, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The id is concatenated into a string before setText because TextView.setText(int) would
        // treat the number as a string resource id.
        final MonitorSingleZone singleZone = monitorSingleZones.get(position);
        // 序号
        holder.tvIndex.setText("" + singleZone.id);
        // 位置
        holder.tvLocation.setText(singleZone.location);
        // 是否外出撤防
        holder.ivBypass.setImageResource(singleZone.isBypass() ? R.drawable.monitor_zone_receive : R.drawable.monitor_zone_not_receive);
        // 监听
        holder.itemView.setOnClickListener((View v) -> {
            if (onItemClickListener != null) {
                // getAdapterPosition is read at tap time and can be RecyclerView.NO_POSITION (-1)
                // while the row is being removed.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition(), singleZone);
            }
        });
        holder.ivBypass.setOnClickListener(v -> {
            if (onZoneOptionClickListener != null) {
                // The bypass flag is read from the zone object when tapped, so it reflects changes
                // made by updateBypassByZoneId.
                onZoneOptionClickListener.onBypass(v, holder.getAdapterPosition(), singleZone.isBypass(), singleZone.id);
            }
        });
        holder.ivDelete.setOnClickListener(v -> {
            if (onZoneOptionClickListener != null) {
                onZoneOptionClickListener.onDelete(v, holder.getAdapterPosition(), singleZone.id);
            }
        });
        holder.ibControl.setOnClickListener(v -> {
            if (onZoneOptionClickListener != null) {
                onZoneOptionClickListener.onControl(v, holder.getAdapterPosition(), singleZone.id);
            }
        });
        // 设备类型
        String device = singleZone.getEquipmentString();
        holder.tvDevice.setText(device);

        // 判断drawable
        //设置drawable setTint 需要使用  API LEVEL 21之后 否则崩溃
        int drawableId = getDrawableId(singleZone);
        Drawable drawable = context.getDrawable(drawableId);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other views
            // that load the same resource.
            drawable = drawable.mutate();
            // Remote and add-on icons are always tinted with the primary color. Every other icon
            // is primary when the zone is online and takes the disabled color otherwise.
            if (drawableId == R.drawable.monitor_remote || drawableId == R.drawable.monitor_add_on_wired) {
                drawable.setTint(ContextCompat.getColor(context, R.color.primary));
            } else {
                if (singleZone.isOnline()) {
                    drawable.setTint(ContextCompat.getColor(context, R.color.primary));
                } else {
                    drawable.setTint(ContextCompat.getColor(context, R.color.disabled));
                }
            }
        }
        // Wired zones show delete when offline and control when online. Wireless zones show
        // neither.
        if (!singleZone.isWireless()) {
            if (!singleZone.isOnline()) {
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ibControl.setVisibility(View.GONE);
            } else {
                holder.ivDelete.setVisibility(View.GONE);
                holder.ibControl.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ibControl.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
        }
        // 扩展模块不需要显示
        if (drawableId == R.drawable.monitor_add_on_wired) {
            // Runs after the wired/wireless branch and overrides it: add-on rows always show the
            // bypass icon and never the delete or control button.
            holder.ibControl.setVisibility(View.GONE);
            holder.ivBypass.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.GONE);
        }

        // If getDrawable returned null, this clears the icon for the row.
        holder.ivDevice.setImageDrawable(drawable);
    }

    /**
     * 根据不同设备类型显示不同图片
     *
     * @param singleZone
     * @return
     */
    private int getDrawableId(MonitorSingleZone singleZone) {
        int id;
        // Codes 224 to 228 and 230 map to the add-on icon before the bit decoding below.
        if (singleZone.equipmentType == 224
                || singleZone.equipmentType == 225
                || singleZone.equipmentType == 226
                || singleZone.equipmentType == 227
                || singleZone.equipmentType == 228
                || singleZone.equipmentType == 230) {
            id = R.drawable.monitor_add_on_wired;
        } else {
            // 获取设备类型
            int temp = Integer.parseInt(Integer.toBinaryString(singleZone.equipmentType));
            String binaryEquipmentType = String.format("%08d", temp);
            // 获取后五位
            binaryEquipmentType = binaryEquipmentType.substring(3);
            switch (binaryEquipmentType) {
                case "00001":// 遥控器
                    id = R.drawable.monitor_remote;
                    break;
                case "00010":// 探测器
                    // 有线无线  显示图标不同
                    if (singleZone.isWireless()) {
                        id = R.drawable.monitor_wireless_infrared;
                    } else {
                        id = R.drawable.monitor_cable_infrared;
                    }
                    break;
                case "00011":// 门磁
                    id = R.drawable.monitor_door_contact;
                    break;
                case "00100":// 烟感
                    id = R.drawable.monitor_smoke_detector;
                    break;
                case "00101":// 键盘
                    id = R.drawable.monitor_keyboard;
                    break;
                default:// 未识别设备
                    id = R.drawable.monitor_device_unknown;
                    break;
            }
        }
        return id;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return monitorSingleZones == null ? 0 : monitorSingleZones.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDevice;// 设备logo
        TextView tvIndex;// 序号
        TextView tvLocation;// 防区位置
        TextView tvDevice;// 设备类型
        ImageView ivDelete;
        ImageView ivBypass;
        ImageButton ibControl;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDevice = itemView.findViewById(R.id.ivDevice);
            tvIndex = itemView.findViewById(R.id.tvIndex);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvDevice = itemView.findViewById(R.id.tvDevice);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            ivBypass = itemView.findViewById(R.id.ivBypass);
            ibControl = itemView.findViewById(R.id.ib_control);
        }
    }

    /**
     * Callbacks for the three row buttons. Each gets the clicked view, the position at tap time
     * and the zone id.
     */
    public interface OnZoneOptionClickListener {
        /**
         * b is the zone's bypass state at the moment of the tap, before the listener changes
         * anything.
         */
        void onBypass(View v, int position, boolean b, int zoneId);

        void onDelete(View v, int position, int zoneId);

        void onControl(View v, int position, int zoneId);
    }
}
