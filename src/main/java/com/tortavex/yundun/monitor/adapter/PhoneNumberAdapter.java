/*
 * Shows a list of phone-number strings in a RecyclerView, one row per string with the number in a
 * single TextView. The owner hands the list in through setPhoneNumbers, which redraws every row,
 * and reads it back through getPhoneNumbers. A row tap goes to the listener from
 * setOnItemClickListener with the row position and the number.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.util.ArrayList;

public class PhoneNumberAdapter extends RecyclerView.Adapter<PhoneNumberAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> phoneNumbers;
    private LayoutInflater inflater;
    private OnItemClickListener<String> onItemClickListener;

    public PhoneNumberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference, not a copy; passing null makes getItemCount report zero
     * rows.
     */
    public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
        notifyDataSetChanged();
    }

    /**
     * Never returns null: before any list is set, or after null is set, the caller gets a fresh
     * empty list that the adapter does not hold, so adding to it changes nothing on screen.
     */
    public ArrayList<String> getPhoneNumbers() {
        return phoneNumbers == null ? new ArrayList<>() : phoneNumbers;
    }

    public void setOnItemClickListener(OnItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PhoneNumberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.monitor_item_phone_num, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhoneNumberAdapter.ViewHolder holder, int position) {
        final String phoneNumber = phoneNumbers.get(position);
        holder.tvNumber.setText(phoneNumber);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position, phoneNumber);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phoneNumbers == null ? 0 : phoneNumbers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNumber;

        public ViewHolder(View view) {
            super(view);
            tvNumber = view.findViewById(R.id.tv_phone_num);
        }
    }
}
