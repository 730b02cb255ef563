/*
 * Renders tickets as coupon-style rows with a category icon and usage note, name, expiry date and
 * whole-number amount. setTickets swaps the backing list and rebinds; before it is called the list
 * is null and the row count is 0. onBindViewHolder decides per row whether the use button appears,
 * which needs a business user holding an unused, unexpired ticket, and routes its tap to the
 * listener from setOnUseClickListener. Rows whose status is not 0 are drawn greyed out with a used
 * or expired stamp.
 */
package com.tortavex.yundun.my.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.Ticket;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.my.R;

import java.util.ArrayList;

public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Ticket> tickets;
    private OnItemClickListener<Ticket> onUseListener;

    public TicketAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebinds every row; passing null empties the list because getItemCount treats null as 0.
     */
    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    public void setOnUseClickListener(OnItemClickListener<Ticket> onUseListener) {
        this.onUseListener = onUseListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.my_item_ticket, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Ticket ticket = tickets.get(position);
        int category = ticket.getCategory();
        // Only categories 1 and 2 set the icon and usage note: 1 is the insurance coupon whose
        // note names an 80 yuan minimum premium, and 2 is limited to buying a host unit.
        switch (category) {
            case 1:
                holder.icon.setImageResource(R.drawable.insurance_ticket);
                holder.remark.setText("仅限购买保险（包含火灾险）且保费满" + "80元" + "时使用。");
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.delete);
                holder.remark.setText("仅限购买主机时使用。");
                break;
        }

        holder.title.setText(ticket.getName());
        holder.status.setText("有效期至" + DateUtil.toString(ticket.getExpirationTime(), "yyyy.MM.dd"));
        // The cast drops any fraction, so an amount of 9.9 displays as 9.
        holder.amount.setText("" + (int) ticket.getAmount());

        // All three conditions must hold: a business user, status 0, and an expiry still in the
        // future. A status-0 ticket that expired a minute ago gets no button, but it keeps the
        // normal colours and shows no stamp.
        if (Global.userInfo.isBusiness() && ticket.getStatus() == 0 &&
                ticket.getExpirationTime().getTime() > System.currentTimeMillis()) {
            holder.btnUse.setVisibility(View.VISIBLE);
            holder.btnUse.setOnClickListener(v ->{
                if (onUseListener != null) {
                    onUseListener.onItemClick(v, position, ticket);
                }
            });
        } else {
            holder.btnUse.setVisibility(View.GONE);
        }

        int errorColor = ContextCompat.getColor(context, R.color.grey);

        // Any non-zero status greys the row and hides the button again, even if the block above
        // had shown it.
        if (ticket.getStatus() != 0) {
            holder.ivMoney.setTextColor(errorColor);
            holder.amount.setTextColor(errorColor);
            holder.btnUse.setVisibility(View.GONE);

            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the category icon greyscale.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holder.icon.setColorFilter(filter);

            // Status 1 gets the used stamp; every other non-zero value, such as 2, gets the
            // expired stamp.
            if (ticket.getStatus() == 1) {
                holder.ivStatus.setImageResource(R.drawable.have_been_used);
            } else {
                holder.ivStatus.setImageResource(R.drawable.have_expired);
            }
            holder.ivStatus.setVisibility(View.VISIBLE);
        } else {
            // A recycled row is reset to the layout's look: danger colour, no filter, no stamp.
            int color = ContextCompat.getColor(context, R.color.danger);
            holder.ivMoney.setTextColor(color);
            holder.amount.setTextColor(color);
            holder.icon.clearColorFilter();
            holder.ivStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView status;
        TextView amount;
        TextView ivMoney;
        TextView btnUse;

        TextView remark;
        ImageView ivStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            status = itemView.findViewById(R.id.tv_status);
            amount = itemView.findViewById(R.id.tv_amount);
            ivMoney = itemView.findViewById(R.id.iv_money);
            btnUse = itemView.findViewById(R.id.tv_use);

            remark = itemView.findViewById(R.id.tv_remark);
            ivStatus = itemView.findViewById(R.id.iv_status);
        }
    }
}
