/*
 * Shows one row per IoT card with its monitor name, number, expiry text, a colour-coded status and
 * a remark line. It is built on BaseRecyclerAdapter, which gets the row count from
 * getAdapterItemCount. setMonitorIotcards replaces the list and redraws it, while
 * addMonitorIotcards appends a page and announces only the new range. onBindViewHolder derives the
 * status from iotcardStatus and the days to expiry, and the remark from iotcardType; taps reach
 * the listener only for cards with a monitor id.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.webapi.iotcard.IotcardInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.Date;

public class IotcardAdapter extends BaseRecyclerAdapter<IotcardAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<IotcardInfo> iotcardInfos;

    private OnItemClickListener<IotcardInfo> onItemClickListener;

    public IotcardAdapter(Context context) {
        mContext = context;
        iotcardInfos = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object, so later addMonitorIotcards calls append into it.
     */
    public void setMonitorIotcards(ArrayList<IotcardInfo> iotcardInfos) {
        this.iotcardInfos = iotcardInfos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<IotcardInfo> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addMonitorIotcards(ArrayList<IotcardInfo> iotcardInfos) {
        // Inside this method the parameter shadows the field, so the notified count is the number
        // of cards added. With 10 rows and 5 new cards, positions 10 to 14 are announced.
        int originalSize = this.iotcardInfos.size();
        this.iotcardInfos.addAll(iotcardInfos);
        notifyItemRangeInserted(originalSize, iotcardInfos.size());
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.business_item_iotcard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, boolean isItem) {
        final IotcardInfo iotcardInfo = iotcardInfos.get(position);

        // The expiry text is hidden when it is empty or equal to the epoch-start string, and shown
        // otherwise. Both branches set visibility because holders are reused.
        if (TextUtils.isEmpty(iotcardInfo.expireStr) || iotcardInfo.expireStr.equals("1970-01-01")) {
            holder.tvExpireDate.setVisibility(View.GONE);
        } else {
            holder.tvExpireDate.setText(iotcardInfo.expireStr);
            holder.tvExpireDate.setVisibility(View.VISIBLE);
        }
        holder.tvMonitorName.setText(iotcardInfo.monitorName);
        // The day count comes from DateUtil.apartDays for now and expireDate. Above 30 shows 正常 in
        // the success colour; 1 to 30 shows the count (for example 12天后到期) in the warning colour;
        // 0 or less shows 到期 in the danger colour.
        if (iotcardInfo.iotcardStatus == 0) {
            Date now = new Date();
            int diffDay = DateUtil.apartDays(now, iotcardInfo.expireDate);
            if (diffDay > 30) {
                holder.tvIotcardStatus.setText("正常");
                holder.tvIotcardStatus.setTextColor(ContextCompat.getColor(mContext, R.color.success));
                holder.tvRemark.setVisibility(View.GONE);
                if (iotcardInfo.iotcardType == 4) {
                    holder.tvRemark.setText("请提前30天联系示例公司进行续费");
                } else {
                    holder.tvRemark.setText("该卡不支持续费，建议到期前更换物联卡");
                }
                holder.tvRemark.setVisibility(View.GONE);
                holder.tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.success));
            } else if (diffDay > 0) {
                holder.tvIotcardStatus.setText(diffDay + "天后到期");
                holder.tvIotcardStatus.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
                if (iotcardInfo.iotcardType == 4) {
                    holder.tvRemark.setText("请及时联系示例公司进行续费");
                } else {
                    holder.tvRemark.setText("该卡不支持续费，建议更换物联卡");
                }
                holder.tvRemark.setVisibility(View.GONE);
                holder.tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
            } else {
                holder.tvIotcardStatus.setText("到期");
                holder.tvIotcardStatus.setTextColor(ContextCompat.getColor(mContext, R.color.danger));
            }
        } else if (iotcardInfo.iotcardStatus == 7) {
            holder.tvIotcardStatus.setText("待激活");
            holder.tvIotcardStatus.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
            holder.tvRemark.setVisibility(View.GONE);
        } else {
            holder.tvIotcardStatus.setText(iotcardInfo.statusDes);
            holder.tvIotcardStatus.setTextColor(ContextCompat.getColor(mContext, R.color.danger));
            holder.tvRemark.setText("该卡不支持续费，建议更换物联卡");
            holder.tvRemark.setVisibility(View.GONE);
            holder.tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
        }
        // This check runs after every status branch and settles the remark's final text and
        // visibility. Types 0 and 1 replace the text with the warning remark and show it, and any
        // other type hides the remark line.
        if (iotcardInfo.iotcardType == 0 || iotcardInfo.iotcardType == 1) {
            holder.tvRemark.setText("该卡不能充套餐，续费昂贵，建议换卡\n");
            holder.tvRemark.setVisibility(View.VISIBLE);
            holder.tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.warning));
        } else {
            holder.tvRemark.setVisibility(View.GONE);
        }
        holder.tvIotcardNumber.setText(iotcardInfo.monitorMobile);

        // The click passes the position captured at bind time, and cards with an empty monitorId
        // are not passed to the listener.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null && !TextUtils.isEmpty(iotcardInfo.monitorId)) {
                onItemClickListener.onItemClick(v, position, iotcardInfo);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // setMonitorIotcards can store null, which this treats as no rows.
        return iotcardInfos == null ? 0 : iotcardInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonitorName;
        TextView tvIotcardStatus;
        TextView tvIotcardNumber;
        TextView tvExpireDate;
        TextView tvRemark;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMonitorName = itemView.findViewById(R.id.tvMonitorName);
            tvIotcardStatus = itemView.findViewById(R.id.tvIotcardStatus);
            tvIotcardNumber = itemView.findViewById(R.id.tvIotcardNumber);
            tvExpireDate = itemView.findViewById(R.id.tvExpireDate);
            tvRemark = itemView.findViewById(R.id.tvRemark);
        }
    }
}
