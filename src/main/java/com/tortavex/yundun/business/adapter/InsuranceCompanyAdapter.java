/*
 * Shows a fixed list of two insurance companies, each row with a logo, a display name from
 * InsuranceCompany.getCompanyName, and a warning-coloured badge on the first entry only. A row
 * click hands the company code string to the registered listener.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.widget.BadgeView;
import com.tortavex.fxapi.webapi.insurance.InsuranceCompany;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCompanyAdapter extends RecyclerView.Adapter<InsuranceCompanyAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mCompanys;
    private OnItemClickListener<String> onItemClickListener;

    public InsuranceCompanyAdapter(Context context) {
        this.mContext = context;
        // The order of this list decides row order and click positions.
        mCompanys = new ArrayList<>();
        mCompanys.add("PingAn");
        mCompanys.add("ChinaPeople");
    }

    /**
     * The listener is read when a row is bound, so rows bound before this call get no click
     * handler until they are bound again.
     */
    public void addOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.business_item_insure_company, viewGroup, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String info = mCompanys.get(position);
        holder.ivCompany.setImageResource(getResId(info));
        holder.bvTips.setText(mContext.getString(R.string.business_insurance_company_tips));
        // INVISIBLE rather than GONE keeps the badge's space on other rows.
        holder.bvTips.setVisibility(info.equals("PingAn") ? View.VISIBLE : View.INVISIBLE);
        holder.tvCompany.setText(InsuranceCompany.getCompanyName(info));

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                onItemClickListener.onItemClick(v, position, info);
            });
        }
    }

    /**
     * Maps a company code to its logo; any code not listed here returns 0, meaning no resource.
     */
    private int getResId(String company) {
        switch (company) {
            case "PingAn":
                return R.mipmap.business_pingan;
            case "ChinaLife":
                return R.mipmap.business_renshou;
            case "ChinaPeople":
                return R.drawable.business_people;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mCompanys.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCompany;
        TextView tvCompany;
        BadgeView bvTips;

        public ViewHolder(Context context, View v) {
            super(v);
            ivCompany = v.findViewById(R.id.ivCompany);
            tvCompany = v.findViewById(R.id.tvCompany);
            // The badge is built in code rather than inflated, and attached to the name TextView,
            // with a corner value of 5 and the warning colour.
            bvTips = new BadgeView(context);
            bvTips.setBackground(5, ContextCompat.getColor(context, R.color.warning));
            bvTips.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            bvTips.setTargetView(tvCompany);
            bvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }
}
