/*
 * Lists zones, showing each zone's number and location in a row and passing taps to an optional
 * listener. setKonlanZones copies the given list into a fresh one, so the adapter owns its data
 * and a null argument just yields an empty list. getKonlanZones hands out that internal list, not
 * a copy.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.model.KonlanZone;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;

public class KonlanZoneAdapter extends RecyclerView.Adapter<KonlanZoneAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty and is only ever replaced with a non-null list, which lets getItemCount call
     * size without a null check.
     */
    private ArrayList<KonlanZone> konlanZones = new ArrayList<>();
    private OnItemClickListener<KonlanZone> onItemClickListener;

    public KonlanZoneAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener<KonlanZone> listener) {
        onItemClickListener = listener;
    }

    public void setKonlanZones(ArrayList<KonlanZone> konlanZones) {
        // A new list is built on each call rather than clearing the old one, so a list obtained
        // earlier from getKonlanZones keeps its contents.
        this.konlanZones = new ArrayList<>();
        if (konlanZones != null) {
            this.konlanZones.addAll(konlanZones);
        }
        notifyDataSetChanged();
    }

    public ArrayList<KonlanZone> getKonlanZones() {
        return konlanZones == null ? new ArrayList<>() : konlanZones;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.monitor_item_konlan_zone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final KonlanZone konlanZone = konlanZones.get(position);
        holder.tvNo.setText(konlanZone.getNo());
        holder.tvLocation.setText(konlanZone.getLocation());
        // Taps go through itemClick, which checks for a listener at tap time and passes the
        // bind-time position and zone.
        holder.itemView.setOnClickListener(v -> itemClick(v, position, konlanZone));
    }

    private void itemClick(View v, int position, KonlanZone zone) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position, zone);
        }
    }

    @Override
    public int getItemCount() {
        return konlanZones.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNo, tvLocation;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.tv_no);
            tvLocation = itemView.findViewById(R.id.tv_location);
        }
    }

}
