/*
 * Feeds a RecyclerView with a flat list of region names and colours the row that equals the stored
 * selection with the primary colour, the rest grey. Callers replace the whole list through
 * setItems, and taps go to an OnCityClickListener with the row position and name.
 */
package com.tortavex.component.widget.citypicker;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.component.R;

import java.util.ArrayList;
import java.util.List;

public class CityPickerAdapter extends RecyclerView.Adapter<CityPickerAdapter.ViewHolder> {

	private Context mContext;
	private List<String> mItems;
	private OnCityClickListener mCityClickListener;
	private String mSelected;

	public CityPickerAdapter(Context context) {
		mContext = context ;
		mItems = new ArrayList<>();
	}

	/**
	 * This overload keeps the previous selection, so the old highlight still applies to the new
	 * items. Null items gives an empty list.
	 */
	public void setItems(List<String> items) {
		mItems.clear();
		if(items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void setItems(List<String> items, String selected) {
		mItems.clear();
		mSelected = selected;
		if(items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void setCityClickListener(OnCityClickListener listener){
		mCityClickListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.city_picker_item,parent,false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final String item = mItems.get(position);
		holder.tvName.setText(item);
		// Rows match by string equality, so every row whose text equals the selection is
		// highlighted. A null selection highlights nothing.
		if(mSelected != null && item.equals(mSelected)) {
			holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
		} else {
			holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.grey_700));
		}
		holder.tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a registered listener the tap is ignored.
				if (mCityClickListener != null) {
					mCityClickListener.onClick(v, position, item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder{

		TextView tvName;

		public ViewHolder(View itemView) {
			super(itemView);
			tvName = itemView.findViewById(R.id.tvItem);
		}
	}
}
