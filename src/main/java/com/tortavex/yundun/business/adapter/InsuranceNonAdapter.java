/*
 * Shows a list of FxInsuranceInfo records as rows with a circular shop photo, monitor name and
 * address, and reports row taps to an optional listener. Callers fill the list with setInsurances
 * or addInsurances, and each call triggers a full refresh. After that, RecyclerView calls
 * getItemCount, onCreateViewHolder and onBindViewHolder, which all read rows from the same list.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InsuranceNonAdapter extends RecyclerView.Adapter<com.tortavex.yundun.business.adapter.InsuranceNonAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts as an empty synchronized list, so getItemCount returns 0 until data arrives.
     */
    private List<FxInsuranceInfo> mInsurances= Collections.synchronizedList(new ArrayList<>());
    private OnItemClickListener<FxInsuranceInfo> mOnItemClickListener;

    public InsuranceNonAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void addInsurances(List<FxInsuranceInfo> insurances) {
        mInsurances.addAll(insurances);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object rather than a copy, so later addInsurances calls append into
     * that same list.
     */
    public void setInsurances(List<FxInsuranceInfo> insurances) {
        mInsurances = insurances;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<FxInsuranceInfo> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public com.tortavex.yundun.business.adapter.InsuranceNonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.business_item_insurance_non, parent, false);
        return new com.tortavex.yundun.business.adapter.InsuranceNonAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(com.tortavex.yundun.business.adapter.InsuranceNonAdapter.ViewHolder holder, final int position) {
        final FxInsuranceInfo insurance = mInsurances.get(position);
        // Only the first shop photo is shown; a null or empty array leaves the empty string, which
        // is still passed to ImageUtil.loadCircle along with the default monitor drawable.
        String shopPhoto ="";
        if (null != insurance.shopPhotos && insurance.shopPhotos.length >0) {
            shopPhoto = insurance.shopPhotos[0];
        }
        ImageUtil.loadCircle(mContext, shopPhoto, holder.ivShop, null, R.drawable.base_ic_monitor_default);
        holder.tvName.setText(insurance.monitorName);
        holder.tvAddress.setText(insurance.address);

        // The listener field is read on each tap, so a listener set after binding still receives
        // it; the position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position, insurance);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInsurances.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivShop;
        TextView tvName, tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);

            ivShop = itemView.findViewById(R.id.ivShop);
            tvName = itemView.findViewById(R.id.tvName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
        }

    }
}
