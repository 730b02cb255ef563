/*
 * Binds monitor events into rows of icon, type, area and time on top of the refresh library's
 * BaseRecyclerAdapter. Data arrives through setDatas, which replaces the list, or addDatas, which
 * appends a batch to it. Each icon comes from mapping the event's code and type to an event type,
 * then to a drawable through MonitorEventHelper.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorSingleEvent;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;
import java.util.List;

public class MonitorEventAdapter extends BaseRecyclerAdapter<MonitorEventAdapter.ViewHolder> {
    /**
     * Package-private and reassigned by setDatas to the caller's own list, so addDatas appends
     * into that caller-owned list.
     */
    List<MonitorSingleEvent> eventInfos = new ArrayList<>();
    private Context mContext;

    public MonitorEventAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<MonitorSingleEvent> eventInfos) {
        // Empties the previously held list before switching to the new one. Passing the same list
        // again skips the clear, so its contents survive.
        if (this.eventInfos != eventInfos) {
            this.eventInfos.clear();
        }
        this.eventInfos = eventInfos;
        notifyDataSetChanged();
    }

    public void addDatas(ArrayList<MonitorSingleEvent> eventInfos) {
        this.eventInfos.addAll(eventInfos);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders made here get isItem false, so their view fields stay null and no child views
        // are looked up.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.monitor_item_event, parent, false);
        return new ViewHolder(view, true);
    }

    private Drawable getIconDrawable(MonitorSingleEvent event) {
        // Uses a two-step lookup: code and type give an event type constant, which
        // MonitorEventHelper turns into a drawable id, falling back to its generic icon for
        // unknown types.
        int eventType = MonitorEvent.getEventType(event.getCode(), event.getType());
        int iconId = MonitorEventHelper.getEventIconId(eventType);
        return ContextCompat.getDrawable(mContext, iconId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        MonitorSingleEvent event = eventInfos.get(position);
        holder.ivIcon.setImageDrawable(getIconDrawable(event));
        holder.tvType.setText(event.getType());
        holder.tvArea.setText(event.getAreaId());
        holder.tvTime.setText(event.getTime());
    }

    @Override
    public int getAdapterItemCount() {
        return eventInfos == null ? 0 : eventInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvType, tvArea, tvTime;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                ivIcon = itemView.findViewById(R.id.ivEvent);
                tvType = itemView.findViewById(R.id.tvTitle);
                tvArea = itemView.findViewById(R.id.tvEvent);
                tvTime = itemView.findViewById(R.id.tvTime);
            }
        }

    }

}
