/*
 * Fills a RecyclerView with one level of an address picker, either provinces or cities, taken from
 * a single AddressInfo. The constructor's type fixes the list for the adapter's whole life, and
 * both getItemCount and onBindViewHolder branch on it. setAddressInfo supplies the data and
 * redraws. A tap builds an AddressData holding the row's code and name and passes it to the
 * listener set through setOnItemClickListener.
 */
package com.tortavex.yundun.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.fxapi.webapi.insurance.AddressInfo;
import com.tortavex.fxapi.webapi.insurance.CityInfo;
import com.tortavex.fxapi.webapi.insurance.ProvinceInfo;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.yundun.business.AddressData;
import com.tortavex.yundun.business.R;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private Context context;
    private OnItemClickListener<AddressData> onItemClickListener;
    private AddressInfo addressInfo;
    /**
     * Compared against AddressInfo.PROVINCE, CITY and COUNTY; any other value makes the list
     * empty.
     */
    private int type;

    public AddressAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Replaces the whole data set, so every visible row is rebound from the new object.
     */
    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<AddressData> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_item_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The shared base_item_select row has a check mark that this picker never shows, so it is
        // hidden on every bind.
        holder.ivChecked.setVisibility(View.GONE);
        // 1001: province list, 1002/1003: city list
        if (type == AddressInfo.PROVINCE) {
            ProvinceInfo provinceInfo = addressInfo.proviceList.get(position);
            holder.tvTitle.setText(provinceInfo.provinceName);
            // The listener is checked at tap time, not at bind time, so a listener set after the
            // rows are drawn still gets the clicks.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    AddressData addressData = new AddressData();
                    addressData.code = provinceInfo.provinceCode;
                    addressData.name = provinceInfo.provinceName;
                    onItemClickListener.onItemClick(v, position, addressData);
                }
            });
        } else if (type == AddressInfo.CITY) {
            CityInfo cityInfo = addressInfo.cityList.get(position);
            holder.tvTitle.setText(cityInfo.cityName);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    AddressData addressData = new AddressData();
                    addressData.code = cityInfo.cityCode;
                    addressData.name = cityInfo.cityName;
                    onItemClickListener.onItemClick(v, position, addressData);
                }
            });
        } else if (type == AddressInfo.COUNTY) {
            // Binds from cityList with cityCode and cityName, the same fields the CITY branch
            // uses.
            CityInfo cityInfo = addressInfo.cityList.get(position);
            holder.tvTitle.setText(cityInfo.cityName);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    AddressData addressData = new AddressData();
                    addressData.code = cityInfo.cityCode;
                    addressData.name = cityInfo.cityName;
                    onItemClickListener.onItemClick(v, position, addressData);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Until setAddressInfo is called the list is empty, so onBindViewHolder never reads the
        // null addressInfo.
        if (addressInfo == null) {
            return 0;
        }
        if (type == AddressInfo.PROVINCE) {
            return addressInfo.proviceList.size();
        } else if (type == AddressInfo.CITY) {
            return addressInfo.cityList.size();
        } else if (type == AddressInfo.COUNTY) {
            return addressInfo.cityList.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivChecked;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivChecked = itemView.findViewById(R.id.ivChecked);
        }
    }
}
