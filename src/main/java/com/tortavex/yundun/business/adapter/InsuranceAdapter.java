/*
 * Shows insurance enrollment records in a RecyclerView, drawing each row by the list type given at
 * construction ("all", "month", "obligation", "check", "over", "executed", "refunded") and by the
 * version flag. In the obligation list rows can be ticked; the adapter keeps the ticked ids and a
 * running premium total, which getPayMoney, getSelectedItemIds and getSelectedRemark read back for
 * payment. A second id list, toggled by long-press, decides which rows show the delete mask.
 * Delete and refund buttons call the insurance web API, and on success update the shared record
 * list and redraw every row through notifyDataSetChanged.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.route.FxRouter;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.widget.OnItemLongClickListener;
import com.tortavex.widget.OnItemSelectedListener;
import com.tortavex.widget.dialog.FxDialog;
import com.tortavex.widget.dialog.IDialog;
import com.tortavex.yundun.business.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InsuranceAdapter extends RecyclerView.Adapter<InsuranceAdapter.ViewHolder> {

    private Context mContext;
    private OnItemSelectedListener<FxInsuranceInfo> mOnItemSelectedListener;
    private OnItemClickListener<FxInsuranceInfo> mClickListener;
    private OnItemLongClickListener<FxInsuranceInfo> mLongClickListener;
    private OnItemClickListener<FxInsuranceInfo> mDeleteListener;
    private OnItemClickListener<FxInsuranceInfo> mRefundListener;
    private OnItemClickListener<FxInsuranceInfo> mUpdateListener;

    /**
     * 费率
     */
    private double mRate = 1;
    /**
     * 参保记录
     */
    private List<FxInsuranceInfo> mInsurances;
    /**
     * 选择的保险ID
     */
    private List<String> mSelectedInsuranceIds = new ArrayList<>();
    /**
     * 选中删除的保险id
     */
    private List<String> mDeleteInsuranceIds = new ArrayList<>();
    /**
     * 支付的金额
     */
    private double mPayMoney = 0;
    /**
     * 类型
     */
    private String mType;

    /**
     * 版本，默认版本1
     */
    private int version = 1;
    /**
     * Values for setVersion: VERSION_2 hides the selection box on every row, while VERSION_1 shows
     * it only when the type is "obligation".
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    /**
     * One dialog per adapter, used for the delete and refund loading states and for the update
     * button's warning.
     */
    private IDialog mDialog;

    public InsuranceAdapter(Context context, String type) {
        this.mContext = context;
        this.mInsurances = new ArrayList<>();
        // The type must not be null, because onBindViewHolder calls equals on it and switches on
        // it.
        this.mType = type;

        mDialog = new FxDialog(context);
    }

    /**
     * 获取应付金额
     *
     * @return 应付金额
     */
    public int getPayMoney() {
        // The total is kept as a double and cut toward zero here, so a sum of 350.8 is returned as
        // 350.
        return (int) mPayMoney;
    }

    /**
     * 获取选中的数量
     */
    public int selectedCount() {
        // Counts distinct ids, because both the toggle and selectedAll skip adding an id that is
        // already present.
        return mSelectedInsuranceIds.size();
    }

    /**
     * 获取选择的参保记录的ID，以逗号分隔
     */
    public String getSelectedItemIds() {
        // Each id is followed by a comma, and the last comma is cut off below: ids "a" and "b"
        // give "a,b". With no selected ids, substring(0, -1) throws, so callers need
        // selectedCount() > 0 first.
        StringBuilder builder = new StringBuilder();
        for (String mSelectedInsuranceId : mSelectedInsuranceIds) {
            builder.append(mSelectedInsuranceId).append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * Builds a "boss(premium)" entry for each selected id, in selection order, and cuts the
     * premium to an int. Every record whose id matches adds an entry, so a record listed twice
     * shows up twice.
     */
    public String getSelectedRemark() {
        StringBuilder builder = new StringBuilder();
        /**
         * 遍历选中的ids
         */
        for (String id : mSelectedInsuranceIds) {
            for (FxInsuranceInfo info : mInsurances) {
                if (info.id.equals(id)) {
                    builder.append(info.boss).append("(").append(info.premium.intValue()).append("),");
                }
            }
        }

        // Trims the trailing comma only when the text is longer than three characters: one record
        // with boss "A" and premium 200 gives "A(200)," and then "A(200)".
        return builder.length() > 3 ? builder.substring(0, builder.length() - 1) : builder.toString();
    }

    /**
     * 添加参保列表
     */
    public void addInsurances(List<FxInsuranceInfo> insurances) {
        // Appends to the list the adapter already holds, which may be a list passed earlier to
        // setInsurances.
        this.mInsurances.addAll(insurances);
        notifyDataSetChanged();
    }

    public void setInsurances(List<FxInsuranceInfo> insurances) {
        // Keeps the caller's list object itself, so later delete and removePayedItem calls change
        // that same list.
        this.mInsurances = insurances;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<FxInsuranceInfo> listener) {
        this.mClickListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener<FxInsuranceInfo> listener) {
        this.mOnItemSelectedListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<FxInsuranceInfo> listener) {
        this.mLongClickListener = listener;
    }

    public void setDeleteListener(OnItemClickListener<FxInsuranceInfo> listener) {
        this.mDeleteListener = listener;
    }

    public void setRefundListener(OnItemClickListener<FxInsuranceInfo> listener) {
        this.mRefundListener = listener;
    }

    public void setUpdateListener(OnItemClickListener<FxInsuranceInfo> listener) {
        this.mUpdateListener = listener;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public InsuranceAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.business_item_insurance_all, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InsuranceAdapter.ViewHolder holder, final int position) {
        // The click handlers below capture this bind-time position and record; any list change
        // calls notifyDataSetChanged, which binds them again.
        final FxInsuranceInfo info = mInsurances.get(position);
        // Replaces a null photo array with an empty one, so the length checks further down and in
        // the preview click never meet null.
        if (info.shopPhotos == null) {
            info.shopPhotos = new String[]{};
        }

        // If version is neither 1 nor 2, ivSelect keeps whatever visibility the recycled view had.
        if (version == VERSION_2) {
            holder.ivSelect.setVisibility(View.GONE);
        } else if (version == VERSION_1) {
            if (mType.equals("obligation")) {
                holder.ivSelect.setVisibility(View.VISIBLE);
                // The checkbox image comes from mSelectedInsuranceIds, not from the view, so a
                // recycled row shows the right state.
                if (mSelectedInsuranceIds.contains(info.id)) {
                    holder.ivSelect.setImageResource(R.drawable.f_check_box_checked);
                } else {
                    holder.ivSelect.setImageResource(R.drawable.f_check_box_normal);
                }

                holder.ivSelect.setOnClickListener(v -> {
                    if (mSelectedInsuranceIds.contains(info.id)) {
                        holder.ivSelect.setImageResource(R.drawable.f_check_box_normal);
                        // The total changes by the full premium on every toggle: ticking premiums
                        // 100 and 250 gives 350, and unticking the 100 leaves 250.
                        mPayMoney -= info.premium;
                        mSelectedInsuranceIds.remove(info.id);
                    } else {
                        holder.ivSelect.setImageResource(R.drawable.f_check_box_checked);
                        mPayMoney += info.premium;
                        // The contains check stops the same id being added twice.
                        if (!mSelectedInsuranceIds.contains(info.id)) {
                            mSelectedInsuranceIds.add(info.id);
                        }
                    }

                    if (mOnItemSelectedListener != null) {
                        // The flag passed is the inverse of whether the id is now selected, so it
                        // is false just after an item is ticked.
                        mOnItemSelectedListener.selected(v, position, !mSelectedInsuranceIds.contains(info.id), info);
                    }
                });
            } else {
                holder.ivSelect.setVisibility(View.GONE);
            }
        }

        // This sets a default that the switch below overrides for every type it handles.
        if (mType.equals("all") || mType.equals("over")) {
            holder.tvStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        holder.ivDelete.setOnClickListener(v -> {
            deleteInsurance(info);
        });

        // The mask follows mDeleteInsuranceIds, which long-press handlers toggle and a successful
        // delete clears for that id.
        if (mDeleteInsuranceIds.contains(info.id)) {
            holder.linearMask.setVisibility(View.VISIBLE);
        } else {
            holder.linearMask.setVisibility(View.GONE);
        }

        // Both the mask's delete icon and the operation-bar delete button use the same API delete.
        holder.btnDelete.setOnClickListener(v -> {
            deleteInsurance(info);
        });

        holder.btnRefund.setOnClickListener(v -> {
            refundInsurance(info);
        });

        holder.btnUpdate.setOnClickListener(v -> {
            // Whatever label the refunded case gives it, this button only shows a warning.
            mDialog.showWarn("暂未开放");
        });

        /**
         * 状态，支付状态：<br>
         * 	{@code 0}: 未支付 <br>
         * 	其他: 已支付<br>
         * <p>
         * 审核状态:<br>
         * 	{@code 1}: 审核通过 <br>
         * 	{@code 0}：待审核 <br>
         * 	{@code -1}： 审核拒绝
         */
        switch (mType) {
            // Payment state decides the row first: isPay 0 means unpaid, and any other value goes
            // on to the review code passCode.
            case "all":
            case "month":
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.linearOperation.setVisibility(View.GONE);
                if (info.isPay == 0) {/*未支付*/
                    holder.tvTime.setText(getDateString(info.addTime));
                    holder.tvStatus.setText("待付款");
                    holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.warning));
                    // In the unpaid state a long-press toggles the row's id in the delete set and
                    // shows or hides the mask straight away, with no rebind.
                    holder.itemView.setOnLongClickListener(view -> {
                        if (mDeleteInsuranceIds.contains(info.id)) {
                            holder.linearMask.setVisibility(View.GONE);
                            mDeleteInsuranceIds.remove(info.id);
                        } else {
                            holder.linearMask.setVisibility(View.VISIBLE);
                            mDeleteInsuranceIds.add(info.id);
                        }
                        return true;
                    });
                } else {/*已支付*/
                    // Each review state shows a different date: submission (finishTime), effective
                    // date, or audit time. A passCode other than 0, 1 or -1 leaves the time and
                    // status text from the recycled view.
                    if (info.passCode == 0) {/*待审核*/
                        holder.tvTime.setText(getDateString(info.finishTime));
                        holder.tvStatus.setText("待审核");
                        holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.info));
                    } else if (info.passCode == 1) {/*审核通过*/
                        holder.tvTime.setText(getDateString(info.effectiveDate));

                        // Whole days from now until expiry. For example, 45 gives "已生效", 10 gives
                        // "10天后到期", 0 gives "今天到期", and -3 gives "已到期".
                        int days = DateUtil.apartDays(new Date(), info.expirationDate);
                        if (days > 30) {
                            holder.tvStatus.setText("已生效");
                            holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.success));
                        } else if (days > 0) {
                            holder.tvStatus.setText(days + "天后到期");
                            holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.warning));
                        } else if (days == 0) {
                            holder.tvStatus.setText("今天到期");
                            holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.warning));
                        } else {
                            holder.tvStatus.setText("已到期");
                            holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.danger));
                        }
                    } else if (info.passCode == -1) {/*审核未通过*/
                        // For a rejected review, isRefund tells a finished refund from one still
                        // pending.
                        holder.tvTime.setText(getDateString(info.auditTime));
                        if (info.isRefund == 1) {
                            holder.tvStatus.setText("已退款");
                            holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.danger));
                        } else {
                            holder.tvStatus.setText("待退款");
                            holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.warning));
                        }
                    }
                }
                break;
            // The unpaid list shows the order date with no status badge; a long-press toggles the
            // delete mask, as in the unpaid "all" case.
            case "obligation":
                holder.tvTime.setText(getDateString(info.addTime));
                holder.tvStatus.setVisibility(View.GONE);
                holder.linearOperation.setVisibility(View.GONE);
                holder.itemView.setOnLongClickListener(v -> {
                    if (mLongClickListener != null) {
                        mLongClickListener.longClick(v, position, info);
                    }
                    return true;
                });
                holder.itemView.setOnLongClickListener(view -> {
                    if (mDeleteInsuranceIds.contains(info.id)) {
                        holder.linearMask.setVisibility(View.GONE);
                        mDeleteInsuranceIds.remove(info.id);
                    } else {
                        holder.linearMask.setVisibility(View.VISIBLE);
                        mDeleteInsuranceIds.add(info.id);
                    }
                    return true;
                });
                break;
            // The pending-review list shows only the submission time, with no status or operation
            // bar.
            case "check":/*待审核*/
                holder.tvTime.setText(getDateString(info.finishTime));
                holder.tvStatus.setVisibility(View.GONE);
                holder.linearOperation.setVisibility(View.GONE);
                break;

            case "over":/*已到期*/
                holder.tvStatus.setVisibility(View.VISIBLE);

                // Unlike the "all" branch there is no 30-day band here: any day count above 0
                // shows a countdown, and 0 or less shows expired.
                int day = DateUtil.apartDays(new Date(), info.expirationDate);
                if (day > 0) {
                    holder.tvStatus.setText(day + "天后到期");
                    holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.warning));
                } else {
                    holder.tvStatus.setText("已到期");
                    holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.danger));
                }
                // This list formats the expiry date directly, skipping getDateString's null check
                // and cutoff check.
                holder.tvTime.setText(DateUtil.toString(info.expirationDate, "yyyy-MM-dd"));
                break;
            case "executed":/*已生效*/
                holder.tvTime.setText(getDateString(info.expirationDate));
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.getBackground().setTint(ContextCompat.getColor(mContext, R.color.warning));
                // The raw day count is shown with a space before the unit, whatever its sign.
                holder.tvStatus.setText(DateUtil.apartDays(new Date(), info.expirationDate) + " 天后到期");
                holder.linearOperation.setVisibility(View.GONE);
                break;

            case "refunded":/*已退款*/
                holder.tvTime.setText(getDateString(info.auditTime));
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.linearOperation.setVisibility(View.VISIBLE);
                holder.tvReason.setText(TextUtils.isEmpty(info.passMsg) ? "" : info.passMsg);
                // A finished refund hides the refund button, shows delete and relabels update; a
                // pending refund does the opposite.
                if (info.isRefund == 1) {
                    holder.btnRefund.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText("已退款");
                    holder.btnUpdate.setText("重新投保");
                } else {
                    holder.btnRefund.setVisibility(View.VISIBLE);
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.tvStatus.setText("待退款");
                    holder.btnUpdate.setText("修改");
                }

                // Long-press toggles the delete mask here too, the same way as the unpaid and
                // obligation cases.
                holder.itemView.setOnLongClickListener(view -> {
                    if (mDeleteInsuranceIds.contains(info.id)) {
                        holder.linearMask.setVisibility(View.GONE);
                        mDeleteInsuranceIds.remove(info.id);
                    } else {
                        holder.linearMask.setVisibility(View.VISIBLE);
                        mDeleteInsuranceIds.add(info.id);
                    }
                    return true;
                });
                break;
        }

        /**
         * 如果多图模式获取为空，然后从单图模式获取
         */
        if (info.shopPhotos.length == 0 && !TextUtils.isEmpty(info.idUrl)) {
            // When there are no shop photos, the single idUrl image is written back into the
            // record, so the thumbnail and the preview click both use it.
            info.shopPhotos = new String[]{info.idUrl};
        }

        // With no photo an empty URL is passed, along with the default monitor drawable as the
        // fallback resource.
        ImageUtil.load(mContext,
                (info.shopPhotos.length > 0 ? info.shopPhotos[0] : ""),
                holder.ivShop,
                R.drawable.base_ic_monitor_default);

        holder.tvName.setText(info.monitorName);
        holder.tvAddress.setText(info.address);
        holder.tvBoss.setText(info.boss);
        holder.tvIDNumber.setText(info.idNumber);
        if (mType.equals("obligation")) {
            // The unpaid list shows the premium to pay as a whole number; other lists show
            // coverage with the 万 unit, or empty text when coverage is null.
            holder.tvMoney.setText("" + info.premium.intValue());
        } else {
            holder.tvMoney.setText(info.coverage != null ? (info.coverage.intValue() + "万") : "");
        }


        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(v, position, info);
            }
        });

        // The preview opens only when a photo exists, and it passes the first photo's URL and the
        // monitor name as the title.
        holder.ivShop.setOnClickListener(v -> {
            if (info.shopPhotos.length > 0) {
                Bundle b = new Bundle();
                b.putString("url", info.shopPhotos[0]);
                b.putString("title", info.monitorName);
                FxRouter.startActivity(mContext, "/base/activity/preview", b);
            }
        });
    }

    /**
     * 删除保险
     */
    private void deleteInsurance(final FxInsuranceInfo info) {
        // The request runs inside the loading dialog's callback, and its result is observed on the
        // main thread so the adapter can change its lists and notify there.
        mDialog.loading("删除中...", () -> {
            FxInsuranceManager.deleteInsurance(info.id)
                    .observeOn(AppSchedulers.main())
                    .subscribe(result -> {
                        // The record and its id are removed from the list and from both id lists
                        // only when the result code is 100000; any other code leaves everything as
                        // it was.
                        if (result.code == 100000) {
                            mInsurances.remove(info);
                            // Dropping the id from the selection does not take its premium off
                            // mPayMoney.
                            mSelectedInsuranceIds.remove(info.id);
                            mDeleteInsuranceIds.remove(info.id);
                            notifyDataSetChanged();
                        }
                        // The dialog is dismissed whatever the result code was.
                        mDialog.dismiss();
                    });
        }, null);
    }

    /**
     * 保险退款
     */
    private void refundInsurance(final FxInsuranceInfo info) {
        mDialog.loading("退款中...", () -> {
            FxInsuranceManager.refund(info.id)
                    .observeOn(AppSchedulers.main())
                    .subscribe(result -> {
                        if (result.code == 100000) {
                            // The record is marked refunded locally rather than fetched again, so
                            // the refunded case rebinds with "已退款" and the delete button.
                            info.isRefund = 1;
                            notifyDataSetChanged();
                        }
                        mDialog.dismiss();
                    });
        }, null);
    }

    /**
     * Returns "时间不详" for a null date or one before a fixed cutoff built with Calendar; any other
     * date comes back as yyyy-MM-dd.
     */
    private String getDateString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2013, 1, 1, 0, 0);
        Date begin = calendar.getTime();
        if (date == null || date.getTime() < begin.getTime()) {
            return "时间不详";
        } else {
            return DateUtil.toString(date, "yyyy-MM-dd");
        }
    }

    @Override
    public int getItemCount() {
        return mInsurances.size();
    }

    /**
     * Selecting resets the total and then adds up every record's premium: premiums 100 and 250
     * give 350. Deselecting sets the total to 0 and clears the ids inside the loop, so an empty
     * list leaves the ids as they were.
     */
    public void selectedAll(boolean isSelect) {
        mPayMoney = 0;
        for (int i = 0; i < mInsurances.size(); i++) {
            if (isSelect) {
                mPayMoney += mInsurances.get(i).premium;
                if (!mSelectedInsuranceIds.contains(mInsurances.get(i).id)) {
                    mSelectedInsuranceIds.add(mInsurances.get(i).id);
                }
            } else {
                mSelectedInsuranceIds.clear();
            }
        }

        notifyDataSetChanged();
    }

    public void removePayedItem(String insuranceIds) {
        // The argument is a comma-separated id list, the same format getSelectedItemIds returns.
        List<String> ids = Arrays.asList(insuranceIds.split(","));
        List<FxInsuranceInfo> payedItems = new ArrayList<>();
        if (ids.size() > 0) {
            for (FxInsuranceInfo info : mInsurances) {
                if (ids.contains(info.id)) {
                    payedItems.add(info);
                }
            }
            // Matches are gathered first and removed together, so the list is not changed while it
            // is being iterated. Selected ids and mPayMoney are left as they are.
            mInsurances.removeAll(payedItems);
            notifyDataSetChanged();
        }
    }

    public void setRate(double rate) {
        this.mRate = rate;
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivShop;
        TextView tvBoss;
        TextView tvIDNumber;
        TextView tvAddress;
        TextView tvMoney;
        TextView tvName;
        TextView tvStatus;
        CheckBox cbxPay;
        TextView tvTime;
        ImageView ivSelect;
        LinearLayout linearMask;
        ImageView ivDelete;
        LinearLayout linearOperation;
        Button btnDelete;
        Button btnRefund;
        Button btnUpdate;
        TextView tvReason;

        public ViewHolder(View v) {
            super(v);
            ivShop = v.findViewById(R.id.ivShop);
            tvBoss = v.findViewById(R.id.tvBoss);
            tvIDNumber = v.findViewById(R.id.tvIDNumber);
            tvAddress = v.findViewById(R.id.tvAddress);
            tvMoney = v.findViewById(R.id.tvMoney);
            tvName = v.findViewById(R.id.tvName);
            tvStatus = v.findViewById(R.id.tvStatus);
            cbxPay = v.findViewById(R.id.cbxPay);
            tvTime = v.findViewById(R.id.tvTime);
            ivSelect = v.findViewById(R.id.ivSelect);
            // The delete mask field is bound to the layout view whose id is linearDelete.
            linearMask = v.findViewById(R.id.linearDelete);
            ivDelete = v.findViewById(R.id.ivDelete);
            linearOperation = v.findViewById(R.id.linearOperation);
            btnDelete = v.findViewById(R.id.btnDelete);
            btnRefund = v.findViewById(R.id.btnRefund);
            btnUpdate = v.findViewById(R.id.btnUpdate);
            tvReason = v.findViewById(R.id.tvReason);
        }
    }
}
