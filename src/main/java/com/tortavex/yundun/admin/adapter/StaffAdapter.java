/*
 * Shows a selectable list of contacts by name and reports taps to an optional listener. The list
 * is supplied through setContactInfoList. The adapter tracks one selected row: onBindViewHolder
 * styles each row from mSelectedPosition, and a row's click handler moves the selection and
 * rebinds both the old and the new row.
 */
package com.tortavex.yundun.admin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.fxapi.model.ContactInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.admin.R;

import java.util.List;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {

    private List<ContactInfo> contactInfoList;
    private Context mContext;
    /**
     * Starts at 0, so the first row appears selected before any tap.
     */
    private int mSelectedPosition = 0;
    private OnItemClickListener<ContactInfo> onItemClickListener;

    public StaffAdapter(Context context) {
        this.mContext = context;
    }

    public void setContactInfoList(List<ContactInfo> contactInfoList) {
        this.contactInfoList = contactInfoList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<ContactInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.admin_item_monitor, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContactInfo info = contactInfoList.get(position);
        holder.tvName.setText(info.getName());
        // Both branches set visibility and colour because holders are recycled and would otherwise
        // keep another row's styling; INVISIBLE keeps the icon's space so names stay aligned.
        if (mSelectedPosition == position) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
        } else {
            holder.ivSelected.setVisibility(View.INVISIBLE);
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        }

        // Tapping row 3 while row 0 is selected: temp=0, selection becomes 3, and rows 3 and 0
        // rebind with the new styling. The listener receives the position captured at bind time,
        // while the selection uses getAdapterPosition.
        holder.itemView.setOnClickListener((v) -> {
            int temp = mSelectedPosition;
            mSelectedPosition = holder.getAdapterPosition();
            notifyItemChanged(mSelectedPosition);
            notifyItemChanged(temp);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.itemView, position, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before any data is set.
        if (contactInfoList == null) {
            return 0;
        }
        return contactInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivSelected;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivSelected = itemView.findViewById(R.id.ivSelected);
        }
    }
}
