/*
 * Lists contacts with their round avatar, name and two buttons, location and trace, each of which
 * reports to its own optional listener. setContactInfoList replaces the data and redraws every
 * row. onBindViewHolder rewires both buttons for the row's ContactInfo each time a holder is
 * reused.
 */
package com.tortavex.yundun.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.admin.R;

import java.util.List;

public class StaffLocationAdapter extends RecyclerView.Adapter<StaffLocationAdapter.ViewHolder> {

    private List<ContactInfo> contactInfoList;
    private Context mContext;
    /**
     * Called when a row's location button is tapped.
     */
    private OnItemClickListener<ContactInfo> onLocationClickListener;
    /**
     * Called when a row's trace button is tapped.
     */
    private OnItemClickListener<ContactInfo> onTraceClickListener;

    public StaffLocationAdapter(Context context) {
        this.mContext = context;
    }

    public void setContactInfoList(List<ContactInfo> contactInfoList) {
        this.contactInfoList = contactInfoList;
        notifyDataSetChanged();
    }

    public void setOnLocationClickListener(OnItemClickListener<ContactInfo> onLocationClickListener) {
        this.onLocationClickListener = onLocationClickListener;
    }

    public void setOnTraceClickListener(OnItemClickListener<ContactInfo> onTraceClickListener) {
        this.onTraceClickListener = onTraceClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.admin_item_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContactInfo info = contactInfoList.get(position);
        holder.tvName.setText(info.getName());
        // Both button listeners pass holder.itemView, not the tapped button, together with the
        // bind-time position and contact; a null listener makes the tap do nothing.
        holder.btnLocation.setOnClickListener((v) -> {
            if (onLocationClickListener != null) {
                onLocationClickListener.onItemClick(holder.itemView, position, info);
            }
        });

        holder.btnTrace.setOnClickListener((v) -> {
            if (onTraceClickListener != null) {
                onTraceClickListener.onItemClick(holder.itemView, position, info);
            }
        });

        // base_ic_avatar is the fallback drawable when the avatar cannot be shown.
        ImageUtil.loadCircle(mContext, info.getAvatar(), holder.ivAvatar, null, R.drawable.base_ic_avatar);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter works before data arrives.
        if (contactInfoList == null) {
            return 0;
        }
        return contactInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivAvatar;
        Button btnLocation, btnTrace;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            btnLocation = itemView.findViewById(R.id.btnLocation);
            btnTrace = itemView.findViewById(R.id.btnTrace);
        }
    }
}
