/*
 * Builds a premium table for one of two kinds of cover, chosen at construction. Row 0 is a header
 * of column titles, and each later row shows a coverage and its premium. initCoverages fills the
 * coverage list once from the type, getItemCount adds one row for the header, and onBindViewHolder
 * subtracts one to map a row back into the list. Header and data rows share the single layout
 * picked by type.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.yundun.business.R;

import java.util.ArrayList;

public class InsurePeoplePriceAdapter extends RecyclerView.Adapter<InsurePeoplePriceAdapter.ViewHolder> {

    public final static int TYPE_BASIC = 2000;
    public final static int TYPE_GLASS = 2001;

    /**
     * Premium per coverage unit for each type; a row's premium is its coverage times the rate.
     */
    private final static int RATE_BASIC = 8;
    private final static int RATE_GLASS = 30;

    private final int TITLE = 100;
    private final int PRICE = 200;

    private Context mContext;
    private int mType;
    private ArrayList<Integer> mCoverages;

    public InsurePeoplePriceAdapter(Context context, int type) {
        mCoverages = new ArrayList<>();
        mContext = context;
        mType = type;
        initCoverages();
    }

    /**
     * Basic gets the 20 values 5, 10, …, 100, and glass gets 1 through 10. Any other type leaves
     * the list empty, so only the header row is counted.
     */
    private void initCoverages() {
        if (mType == TYPE_BASIC) {
            for (int i = 1; i <= 20; i++) {
                mCoverages.add(i * 5);
            }
        } else if (mType == TYPE_GLASS) {
            for (int i = 1; i < 11; i++) {
                mCoverages.add(i);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = 0;
        if (mType == TYPE_BASIC) {
            layoutRes = R.layout.business_item_insure_people_price_basic;
        } else if (mType == TYPE_GLASS) {
            layoutRes = R.layout.business_item_insure_people_price_glass;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TITLE) {
            if (mType == TYPE_BASIC) {
                holder.tvCoverage.setText(mContext.getString(R.string.business_insurance_coverage));
                holder.tvFire.setText(mContext.getString(R.string.business_insurance_fire));
                holder.tvPremium.setText(mContext.getString(R.string.business_insurance_premium));
            } else if (mType == TYPE_GLASS) {
                holder.tvCoverage.setText(mContext.getString(R.string.business_insurance_glass));
                holder.tvPremium.setText(mContext.getString(R.string.business_insurance_premium));
            }
        } else {
            // Position 1 reads mCoverages[0], so the last row sits at position size, which matches
            // getItemCount's size + 1.
            int coverage = mCoverages.get(position - 1);
            if (mType == TYPE_BASIC) {
                holder.tvCoverage.setText("" + coverage);
                holder.tvFire.setText("" + coverage);
                // Coverage 5 is a fixed exception: 5 × 8 would be 40, but the premium shown is 50.
                // Coverage 10 shows 80.
                if (coverage == 5) {
                    holder.tvPremium.setText("" + 50);
                } else {
                    holder.tvPremium.setText("" + (coverage * RATE_BASIC));
                }
            } else if (mType == TYPE_GLASS) {
                holder.tvCoverage.setText("" + coverage);
                // For example, coverage 3 shows a premium of 90.
                holder.tvPremium.setText("" + (coverage * RATE_GLASS));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCoverages != null ? mCoverages.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITLE : PRICE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFire, tvCoverage, tvPremium;

        ViewHolder(View itemView) {
            super(itemView);

            // tvFire is looked up only for the basic layout and stays null otherwise, which is why
            // the glass branches never touch it.
            if (mType == TYPE_BASIC) {
                tvFire = itemView.findViewById(R.id.tvFire);
            }

            tvCoverage = itemView.findViewById(R.id.tvCoverage);
            tvPremium = itemView.findViewById(R.id.tvPremium);
        }
    }
}
