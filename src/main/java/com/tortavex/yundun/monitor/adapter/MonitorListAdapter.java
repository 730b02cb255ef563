/*
 * Shows monitoring points in a RecyclerView, one row per MonitorInfo, with a letter header on the
 * first row of each initial. setMonitorInfoList replaces the list and rebuilds two parallel lists:
 * the distinct uppercase initials, and the index of the first row for each. onBindViewHolder uses
 * them to show headers, and getLetterPosition uses them to jump to a letter. removeMonitor and
 * updateMonitor change the same list in place, then rebuild or redraw. Row taps, and arming-button
 * taps for the disarming list type, go to listeners that are read when rows are bound.
 */
package com.tortavex.yundun.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.util.ChineseToEnglish;
import com.tortavex.core.Logger;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.monitor.R;

import com.tortavex.yundun.monitor.fragment.ListFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 监控地点列表适配器
 */
public class MonitorListAdapter extends RecyclerView.Adapter<MonitorListAdapter.ViewHolder> {
    /**
     * Starts empty. setMonitorInfoList replaces it with the caller's own list object, and
     * removeMonitor and updateMonitor then remove from and set into that same object.
     */
    private List<MonitorInfo> mMonitorInfoList = Collections.synchronizedList(new ArrayList<MonitorInfo>());
    private Context mContext;
    /**
     * mLetters and mPositions are parallel lists, rebuilt only by setMonitorInfoList: entry k of
     * mPositions is the row where letter k first appears.
     */
    private List<String> mLetters = new ArrayList<>();// 依次记录字母
    private List<Integer> mPositions = new ArrayList<>();// 依次记录对应的字母的位置
    private OnItemClickListener<MonitorInfo> mItemClickListener;//item的点击事件
    private OnItemClickListener<MonitorInfo> mArmingListener;//item的布防点击事件
    /**
     * Compared with ListFragment.TYPE_DISARMING in onBindViewHolder to decide whether the arming
     * button is shown.
     */
    private int mType;//列表类型

    public MonitorListAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    /**
     * The list must be non-null, and every initial non-empty, or size() or substring(0, 1) throws.
     * Example: initials "an", "Bo", "ax" give letters [A, B] and positions [0, 1]. The third row
     * gets no header because A is already recorded, so headers mark whole letter groups only when
     * the list is sorted by initial.
     */
    public void setMonitorInfoList(List<MonitorInfo> list) {
        mMonitorInfoList = list;
        mLetters.clear();
        mPositions.clear();
        for (int i = 0; i < mMonitorInfoList.size(); i++) {
            String s = mMonitorInfoList.get(i).initial.substring(0, 1).toUpperCase();
            if (!mLetters.contains(s)) {
                mLetters.add(s);
                mPositions.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 点击事件
     *
     * @param listener
     */
    public void setItemClickListener(OnItemClickListener<MonitorInfo> listener) {
        mItemClickListener = listener;
    }

    /**
     * 布防/撤防
     *
     * @param listener
     */
    public void setArmingListener(OnItemClickListener<MonitorInfo> listener) {
        mArmingListener = listener;
    }

    /**
     * 根据ID移除监控点
     *
     * @param monitorId
     */
    public void removeMonitor(String monitorId) {
        // Matches ids with equals, so every item's id must be non-null; only the first match is
        // removed.
        for (int i = 0; i < mMonitorInfoList.size(); i++) {
            if (mMonitorInfoList.get(i).id.equals(monitorId)) {
                mMonitorInfoList.remove(i);
                // The letters and their first rows are recorded again for the shorter list.
                setMonitorInfoList(mMonitorInfoList);
                return;
            }
        }
    }

    /**
     * 根据ID更新监控点
     *
     * @param monitorId
     */
    public void updateMonitor(String monitorId) {
        // Re-reads the matching item from MonitorDB. A null result drops the row; otherwise the
        // fresh object replaces the old one at the same index.
        for (int i = 0; i < mMonitorInfoList.size(); i++) {
            MonitorInfo monitorInfo = mMonitorInfoList.get(i);
            if (monitorInfo.id.equals(monitorId)) {
                MonitorInfo monitorInfo1 = MonitorDB.getMonitorById(monitorInfo.id);
                if (monitorInfo1 == null) {
                    // local无数据时
                    mMonitorInfoList.remove(i);
                    notifyItemRemoved(i);
                    // Headers are rebuilt because the removed row may have been the first of its
                    // letter; this also redraws every row.
                    setMonitorInfoList(mMonitorInfoList);
                } else {
                    // 更新数据
                    mMonitorInfoList.set(i, monitorInfo1);
                    // mLetters and mPositions are not rebuilt here, so a changed initial does not
                    // move a header until the next setMonitorInfoList.
                    notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * UI绑定
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.monitor_item_list, parent, false));
    }

    /**
     * 数据绑定
     *
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        List<MonitorInfo> monitorList = mMonitorInfoList;
        if (monitorList == null || monitorList.size() <= 0) {
            return;
        }

        // 监控点对象
        MonitorInfo monitorInfo = monitorList.get(position);
        // 监控点图片
        ImageUtil.load(mContext, monitorInfo.shopPhoto, viewHolder.ivPhoto, R.drawable.base_ic_monitor_default);
        // 监控点类型
        if (monitorInfo.type == 1) {// 设备类型为系统的才显示logo
            // The flag shows only when type is 1 and fxType is 0, 1 or 2. Every other combination
            // hides it, which also clears a flag left on a recycled view.
            viewHolder.ivFlag.setVisibility(View.VISIBLE);
            if (monitorInfo.fxType == 2) {// 科元狼视网类型
                viewHolder.ivFlag.setImageResource(R.drawable.monitor_ic_konlan);
            } else if (monitorInfo.fxType == 1) {// 云盾类型
                viewHolder.ivFlag.setImageResource(R.drawable.monitor_ic_yundun);
            } else if (monitorInfo.fxType == 0) {// 金狮王类型
                viewHolder.ivFlag.setImageResource(R.drawable.monitor_ic_king_lion);
            } else {
                viewHolder.ivFlag.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ivFlag.setVisibility(View.GONE);
        }
        // 监控点名称
        viewHolder.tvMonitorName.setText(monitorInfo.monitorName);
        // 监控点地址
        viewHolder.tvAddress.setText(monitorInfo.address);
        // 显示监控点首字母
        if (mPositions.contains(position)) {
            // The header letter is derived exactly as in setMonitorInfoList, so it always matches
            // the entry in mLetters for this row.
            String firstLetter = monitorInfo.initial.substring(0, 1).toUpperCase();
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(firstLetter);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        // 显示布防按钮（布防列表类型）
        if (mType == ListFragment.TYPE_DISARMING) {
            viewHolder.btnArming.setVisibility(View.VISIBLE);
            if (mArmingListener != null) {
                // Both click lambdas capture this bind's position and item; every list change here
                // ends in notifyDataSetChanged, which rebinds them.
                viewHolder.btnArming.setOnClickListener((View v) -> {
                    mArmingListener.onItemClick(v, position, monitorInfo);
                });
            }
        }
        // 监控点item点击事件
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener((View v) -> {
                mItemClickListener.onItemClick(v, position, monitorInfo);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMonitorInfoList == null ? 0 : mMonitorInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;// 监控点图片
        ImageView ivFlag;// 监控点设备类型
        TextView tvMonitorName;// 监控点名称
        TextView tvAddress;// 监控点地址
        TextView tvLetter;// 首字母
        Button btnArming; // 布防监控点

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvMonitorName = itemView.findViewById(R.id.tvMonitorName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            btnArming = itemView.findViewById(R.id.btnArming);
            tvLetter = itemView.findViewById(R.id.tvLetter);
        }
    }

    /**
     * 第一个字母的位置
     *
     * @param centralAlphabet
     * @return
     */
    public int getFirstLetterPosition(String centralAlphabet) {
        // The argument's first character is uppercased, converted by ChineseToEnglish.getCnAscii,
        // and compared as a number with each initial's first character. Unlike setMonitorInfoList,
        // the initial is not uppercased. Returns the first matching row or -1; an empty argument
        // throws at charAt(0).
        int position = ChineseToEnglish.getCnAscii(centralAlphabet.toUpperCase().charAt(0));
        for (int i = 0; i < mMonitorInfoList.size(); i++) {
            MonitorInfo monitorInfo = mMonitorInfoList.get(i);
            Logger.d("position == "+position+" ? "+monitorInfo.initial.charAt(0));
            if (position == monitorInfo.initial.charAt(0)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据字母获取位置
     *
     * @param str
     * @return
     */
    public int getLetterPosition(String str) {
        // Exact lookup among single uppercase letters, so "b" gives -1. With letters [A, B] and
        // positions [0, 3], "B" gives 3.
        int index = mLetters.indexOf(str);
        Logger.d("position--- " + str + " 位置" + index);
        if (index > -1) {
            return mPositions.get(index);
        }
        return -1;
    }
}
