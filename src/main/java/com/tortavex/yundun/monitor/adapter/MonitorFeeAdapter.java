/*
 * Shows fee schemes as rows with a struck-through original price, a member price, a duration in
 * months and an optional insurance line, and reports row taps with the chosen scheme. The whole
 * MonitorFeeSchemes object is held and replaced by setMonitorFeeSchemes. Rows read from its
 * getFeeSchemes list on each bind, so the count and the bound rows follow that list at the time of
 * the call.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.core.util.NumberUtil;
import com.tortavex.fxapi.model.MonitorFeeScheme;
import com.tortavex.fxapi.model.MonitorFeeSchemes;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import java.math.BigDecimal;

public class MonitorFeeAdapter extends RecyclerView.Adapter<MonitorFeeAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener<MonitorFeeScheme> onItemClickListener;
    /**
     * Stays null until setMonitorFeeSchemes runs. Until then getItemCount reports zero, so no row
     * is bound while it is unset.
     */
    private MonitorFeeSchemes monitorFeeSchemes;

    public MonitorFeeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<MonitorFeeScheme> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMonitorFeeSchemes(MonitorFeeSchemes monitorFeeSchemes) {
        this.monitorFeeSchemes = monitorFeeSchemes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.monitor_item_fee_scheme, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final MonitorFeeScheme feeScheme = monitorFeeSchemes.getFeeSchemes().get(position);
        // Fees are stored in hundredths and divided by 100 before formatting, e.g. 12345 becomes
        // 123.45, then is wrapped in "￥" and "元".
        String vipFeeStr = "￥" + NumberUtil.saveTwoDecimal(BigDecimal.valueOf(feeScheme.getVipFee()).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "元";
        // Rounding is HALF_UP at two places before conversion to double, so 12345 gives exactly
        // 123.45 and 5 gives 0.05.
        String originalFeeStr = "￥" + NumberUtil.saveTwoDecimal(BigDecimal.valueOf(feeScheme.getOriginalFee()).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "元";
        holder.tvFee.setText(originalFeeStr);
        holder.tvVipFee.setText(vipFeeStr);
        holder.tvMonth.setText(feeScheme.getMonth() + "个月");
        // The insurance line shows only for a positive coverage; zero or a negative hides it.
        // Hiding it matters because a recycled row may still show an earlier scheme's line.
        if (feeScheme.getCoverage() > 0) {
            holder.tvInsurance.setText("含" + feeScheme.getCoverage() + "万元盗抢险或火灾险");
            holder.tvInsurance.setVisibility(View.VISIBLE);
        } else {
            holder.tvInsurance.setVisibility(View.GONE);
        }

        // OR-ing the strike-through flag into the current flags keeps the other paint flags.
        // Reapplying it on every bind just sets the same bit again.
        holder.tvFee.setPaintFlags(holder.tvFee.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, feeScheme);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null wrapper and a null list inside it both count as empty.
        return monitorFeeSchemes == null || monitorFeeSchemes.getFeeSchemes() == null ? 0 : monitorFeeSchemes.getFeeSchemes().size();
    }

    public MonitorFeeSchemes getMonitorFeeSchemes() {
        return monitorFeeSchemes;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvVipFee, tvInsurance, tvMonth, tvFee;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvVipFee = itemView.findViewById(R.id.tv_vip_fee);
            tvInsurance = itemView.findViewById(R.id.tv_insurance_coverage);
            tvMonth = itemView.findViewById(R.id.tv_month);
            tvFee = itemView.findViewById(R.id.tv_fee);
        }
    }

}
