/*
 * Shows a fixed list of payment methods as radio-style rows and reports taps to an optional
 * listener. setSelectedPayMethodType and setRemark change shared selection state and rebind every
 * row. onBindViewHolder compares each row's type with that state to choose its check icon and
 * remark text. The adapter never changes the selection itself, so the caller must pass a tapped
 * method's type back through setSelectedPayMethodType for the check mark to move.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.my.R;
import com.tortavex.yundun.my.model.PayMethod;

import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.ViewHolder> {
    private List<PayMethod> payMethods;
    private Context context;
    private OnItemClickListener<PayMethod> onItemClickListener;


    /**
     * Holds a PayMethod type, not a position; the starting 0 matches neither built-in type (100 or
     * 200), so no row is checked until a caller sets one.
     */
    private int selectedPayMethodType = 0;

    /**
     * 选中的支付方式显示的备注
     */
    private String selectedRemark = "";

    /**
     * Fills the list with two hard-coded methods in display order, type 100 first and then type
     * 200, each with its own icon, name and default remark.
     */
    public PayMethodAdapter(Context context) {
        this.context = context;

        payMethods = new ArrayList<>();
        PayMethod alipayInstallment = new PayMethod();
        alipayInstallment.setIconId(R.drawable.hb);
        alipayInstallment.setName("花呗分期");
        alipayInstallment.setRemark("分3期免手续费");
        alipayInstallment.setType(100);
        payMethods.add(alipayInstallment);

        PayMethod alipay = new PayMethod();
        alipay.setIconId(R.drawable.alipay);
        alipay.setName("支付宝");
        alipay.setRemark("支持信用卡付款，手续费0.6%");
        alipay.setType(200);
        payMethods.add(alipay);
    }


    /**
     * Rebinds all rows rather than just the old and new selection, so both check icons and both
     * remarks refresh in one pass.
     */
    public void setSelectedPayMethodType(int type) {
        selectedPayMethodType = type;
        notifyDataSetChanged();
    }

    /**
     * The remark appears only on the row whose type equals the current selection; for example,
     * with selection 200 the type 200 row shows this text while the type 100 row keeps its
     * built-in remark.
     */
    public void setRemark(String remark) {
        selectedRemark = remark;
        notifyDataSetChanged();
    }

    public int getSelectedPayMethodType() {
        return selectedPayMethodType;
    }

    public void setOnItemClickListener(OnItemClickListener<PayMethod> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.my_item_pay_method, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PayMethod payMethod = payMethods.get(position);
        holder.ivIcon.setImageResource(payMethod.getIconId());
        holder.tvName.setText(payMethod.getName());

        if (payMethod.getType() == selectedPayMethodType) {
            holder.tvRemark.setText(selectedRemark);
        } else {
            holder.tvRemark.setText(payMethod.getRemark());
        }

        boolean isChecked = payMethod.getType() == selectedPayMethodType;
        if (isChecked) {
            holder.ivChecked.setImageResource(R.drawable.f_radio_button_checked);
        } else {
            holder.ivChecked.setImageResource(R.drawable.f_radio_button_normal);
        }

        // The listener gets the position captured at bind time plus the bound PayMethod; with no
        // listener set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position, payMethod);
            }
        });
    }

    @Override
    public int getItemCount() {
        return payMethods.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvRemark;
        ImageView ivChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_method_icon);
            tvName = itemView.findViewById(R.id.tv_method_name);
            tvRemark = itemView.findViewById(R.id.tv_method_remark);
            ivChecked = itemView.findViewById(R.id.iv_method_checked);
        }
    }
}
