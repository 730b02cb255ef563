/*
 * Shows search results as rows of monitor name plus a Chinese status label, with single additions
 * placed at the top. addItem prepends one result unless the list already contains it, addItems
 * appends a batch without that check, and clear empties the list. Each of these tells RecyclerView
 * what changed, so onBindViewHolder redraws rows from mItems. Taps go to an optional listener
 * together with the row's current position.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.fxapi.model.SearchInsurance;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.List;

public class InsuranceSearchAdapter extends RecyclerView.Adapter<InsuranceSearchAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchInsurance>  mItems;

    private OnItemClickListener<SearchInsurance>  mClickListener;

    public InsuranceSearchAdapter(Context mContext) {
        this.mContext = mContext;
        mItems = new ArrayList<>();
    }

    public void setItemClickListener(OnItemClickListener<SearchInsurance> listener) {
        mClickListener = listener;
    }

    /**
     * Duplicates are judged by List.contains, which relies on SearchInsurance.equals. A new item
     * goes to index 0 and only that insertion is announced, so existing rows shift down by one.
     */
    public void addItem(SearchInsurance item) {
        if (!mItems.contains(item)) {
            mItems.add(0, item);
            notifyItemInserted(0);
        }
    }

    /**
     * Unlike addItem there is no duplicate check here, so the same result can appear twice; the
     * whole list is redrawn.
     */
    public void addItems (List<SearchInsurance> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.business_item_insurance_search,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchInsurance insurance = mItems.get(position);
        holder.tvTitle.setText(insurance.monitorName);
        bindStatusView(insurance.status, holder.tvStatus);

        // The position is read at click time because addItem inserts at 0 and shifts existing rows
        // without rebinding them, so a value captured at bind would be off by one per later
        // insertion. NO_POSITION is returned for a removed row or while a full refresh is pending,
        // and such taps are ignored.
        holder.itemView.setOnClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (mClickListener != null && currentPosition != RecyclerView.NO_POSITION) {
                mClickListener.onItemClick(view, currentPosition, insurance);
            }
        });
    }

    /**
     * Maps the status string to a numeric code, then the code to a label. An unrecognised or null
     * status leaves the code at -1, so the label is cleared.
     */
    private void bindStatusView(String status, TextView textView) {
        int policyStatus = -1;
        // Switching on a null String throws NullPointerException, so null becomes the empty
        // string, which matches no case. For example, "check" gives code 4 and then the label 待审核.
        switch (status == null ? "" : status) {
            case "non":
                policyStatus = 0;
                break;
            case "check":
                policyStatus = 4;
                break;
            case "obligation":
                policyStatus = 3;
                break;
            case "executed":
                policyStatus = 2;
                break;
            case "refunded":
                policyStatus = 1;
                break;
        }

        switch (policyStatus) {
            case 0:
                textView.setText("未投保");
                break;
            case 4:
                textView.setText("待审核");
                break;
            case 3:
                textView.setText("未付款");
                break;
            case 2:
                textView.setText("已生效");
                break;
            case 1:
                textView.setText("已退款");
                break;
            default:
                textView.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
