/*
 * Lists monitoring points in a RecyclerView, showing each one's name, address, photo and whether
 * its GPS position has been collected. The host activity fills the list through setDatas or
 * addData. After a location is captured for a row, it calls one of the refresh overloads, which
 * writes the coordinates into that row's MonitorInfo and redraws only that row. Tapping a row
 * reports to OnGpsClickListener along with the row's collected state, and tapping the photo opens
 * the preview route through the BaseActivity.
 */
package com.tortavex.yundun.base.adapter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.map.LatLng;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GpsAdapter extends RecyclerView.Adapter<GpsAdapter.ViewHolder> {

    private BaseActivity mActivity;
    /**
     * The list is wrapped as synchronized so that each single add, clear or set call is atomic.
     */
    private List<MonitorInfo> mMonitors=Collections.synchronizedList(new ArrayList<MonitorInfo>());
    private OnGpsClickListener clickListener;

    public GpsAdapter(BaseActivity activity){
        this.mActivity=activity;
    }

    /**
     * Replaces the contents with the entries of the given list, and a null argument leaves the
     * current rows untouched. It does not notify the RecyclerView, so the caller has to trigger a
     * redraw itself.
     */
    public void setDatas(List<MonitorInfo> monitors){
        if(monitors!=null){
            mMonitors.clear();
            mMonitors.addAll(monitors);
        }
    }

    public void addData(MonitorInfo monitor){
        mMonitors.add(monitor);
        notifyDataSetChanged();
    }

    public void clear(){
        mMonitors.clear();
        notifyDataSetChanged();
    }
    public void setGpsClickListener(OnGpsClickListener listener){
        this.clickListener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mActivity).inflate(R.layout.base_item_gps,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MonitorInfo info=mMonitors.get(position);
        // A point counts as located only when both coordinates are non-zero. For example, latitude
        // 30.5 with longitude 0 still shows as not yet collected.
        boolean isLocate=false;
        if(info.latitude!=0&&info.longitude!=0)
            isLocate=true;
        holder.name.setText(info.monitorName);
        // The status text and colour are set in both branches because recycled holders keep the
        // values from the row they showed before.
        if(!isLocate){
            holder.status.setText("尚未采集");
            holder.status.setTextColor(ContextCompat.getColor(mActivity,R.color.danger));
        }
        else{
            holder.status.setText("已经采集");
            holder.status.setTextColor(ContextCompat.getColor(mActivity,R.color.success));
        }
        holder.address.setText(info.address);

        // Without a shop photo the default monitor drawable is loaded. Otherwise the URL gets the
        // "-img200" suffix, while the preview below receives the URL without it.
        ImageUtil.load(mActivity,
                TextUtils.isEmpty(info.shopPhoto)?R.drawable.base_ic_monitor_default:info.shopPhoto+"-img200",
                holder.shopPhoto,
                R.drawable.base_ic_monitor_default);
        // The row click handler is attached only when a listener is already set at bind time, so
        // rows bound before setGpsClickListener get none until they are bound again.
        if(clickListener!=null){
            // isLocate is copied into a final local because the lambda cannot capture a variable
            // that is reassigned.
            final boolean finalIsLocate = isLocate;
            holder.view.setOnClickListener(v -> clickListener.onMapClick(v,position,info, finalIsLocate));
        }
        holder.shopPhoto.setOnClickListener(v -> {
            Bundle bundle=new Bundle();
            bundle.putString("url",info.shopPhoto);
            bundle.putString("name",info.monitorName);
            bundle.putInt("resId",0);
            mActivity.startActivity("/base/activity/preview",bundle,false);
        });
    }

    @Override
    public int getItemCount() {
        return mMonitors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView shopPhoto;
        TextView name;
        TextView status;
        TextView address;
        ImageButton location;



        public ViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            shopPhoto=itemView.findViewById(R.id.monitor_photo);
            name=itemView.findViewById(R.id.monitor_name);
            address=itemView.findViewById(R.id.monitor_address);
            location=itemView.findViewById(R.id.btn_location);
            status=itemView.findViewById(R.id.status);
        }
    }

    /**
     * Writes the new coordinates into the existing MonitorInfo at postion and redraws only that
     * row. Its status turns to collected once both values are non-zero.
     */
    public void refresh(int postion,double lat,double lon){
        MonitorInfo info=mMonitors.get(postion);
        info.longitude=lon;
        info.latitude=lat;
        mMonitors.set(postion,info);
        notifyItemChanged(postion);
    }

    /**
     * Same as the double overload, but both coordinates come from a LatLng.
     */
    public void refresh(int postion,LatLng latLng){
        MonitorInfo info=mMonitors.get(postion);
        info.longitude=latLng.longitude;
        info.latitude=latLng.latitude;
        mMonitors.set(postion,info);
        notifyItemChanged(postion);
    }

    public interface OnGpsClickListener{
        void onMapClick(View v, int postion, MonitorInfo info,boolean isLocate);
    }
}
