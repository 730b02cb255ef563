/*
 * Lists a fixed set of result choices read from a string array and keeps one row checked. Tapping
 * a row stores its index and redraws every row, and binding the checked row records its text,
 * which getResult returns.
 */
package com.tortavex.yundun.alarm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.yundun.alarm.R;

public class AlarmResultAdapter extends RecyclerView.Adapter<AlarmResultAdapter.AlarmResultHolder> {

    /**
     * Type keys the constructor accepts to choose the string array.
     */
    public static final String ALARM = "alarm";

    public static final String PATROL = "patrol";

    /**
     * Static, so the checked index is shared by every instance and carries over to the next
     * adapter; it starts at the first row.
     */
    private static int sDefaultCheckedIndex = 0;

    private String[] results;

    private String mResult;

    private Context mContext;

    /**
     * ALARM and PATROL each select their own array; a null, empty or other type gives an empty
     * array, so no rows show.
     */
    public AlarmResultAdapter(Context context, String type) {
        mContext = context;
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(ALARM)) {
                results = mContext.getResources().getStringArray(R.array.alarm_result_array);
            } else if (type.equals(PATROL)) {
                results = mContext.getResources().getStringArray(R.array.alarm_patrol_result_array);
            } else {
                results = new String[0];
            }
        } else {
            results = new String[0];
        }
    }

    @Override
    public AlarmResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.alarm_item_result, parent, false);
        return new AlarmResultHolder(view);
    }

    @Override
    public void onBindViewHolder(AlarmResultHolder holder, int position) {
        String text = results[position];
        holder.tvResult.setText(text);
        holder.itemView.setOnClickListener((View v) -> {
            // Redraws the whole list so the previously checked row also loses its mark.
            sDefaultCheckedIndex = position;
            notifyDataSetChanged();
        });
        boolean checked = sDefaultCheckedIndex == position;
        holder.ivChecked.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        if (checked) {
            // The result is set only while the checked row binds, so getResult returns null until
            // that row has been bound.
            mResult = text;
        }
    }

    @Override
    public int getItemCount() {
        return results.length;
    }

    public String getResult() {
        return mResult;
    }

    class AlarmResultHolder extends RecyclerView.ViewHolder {

        private TextView tvResult;

        private ImageView ivChecked;

        public AlarmResultHolder(View itemView) {
            super(itemView);
            tvResult = itemView.findViewById(R.id.text_view_alarmResult);
            ivChecked = itemView.findViewById(R.id.ivChecked);
        }
    }
}
