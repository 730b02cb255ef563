/*
 * Adapter for the outer list, where each row shows one channel-and-time entry with a header and a
 * nested RecyclerView of that entry's files. The inner list is driven by
 * YsCaptureRecordContentAdapter, which receives the same click listener, so a tapped file reaches
 * the activity's callback with its path and type.
 */
package com.tortavex.component.ys;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.R;

import java.util.List;

public class YsCaptureRecordAdapter extends RecyclerView.Adapter<YsCaptureRecordAdapter.ViewHolder>  {
	private Context context;
	private List<CaptureRecordListInfo> captureRecordList;
	private OnCaptureRecordClickListener onCaptureRecordClickListener;
	//构造函数

	public YsCaptureRecordAdapter(Context context, List<CaptureRecordListInfo> captureRecordList, OnCaptureRecordClickListener onCaptureRecordClickListener) {
		this.context = context;
		this.captureRecordList = captureRecordList;
		this.onCaptureRecordClickListener = onCaptureRecordClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
		// Inflates with attachToRoot set to false so that the RecyclerView, not the inflater, adds
		// the row to the parent.
		View itemView = LayoutInflater.from(context).inflate(R.layout.video_items_ys_capture_record, parent, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder,  int position) {
		if (captureRecordList != null) {
			CaptureRecordListInfo captureRecordListInfo = captureRecordList.get(position);
			captureRecordListInfo.getType();
			// Header text: camera number 2 with the name Gate gives "通道(2) Gate".
			holder.txv_capture_record_sn.setText("通道(" + captureRecordListInfo.getCameraNo() + ") " + captureRecordListInfo.getCameraName());
            holder.txv_capture_record_time.setText(captureRecordListInfo.getTime());
            List<CaptureRecordFileInfo> childList = captureRecordListInfo.getCaptureRecordList();
			if(childList!=null) {
				// A new inner adapter and layout manager are set on each bind that has a file
				// list, so a recycled row drops the files of its previous entry.
				YsCaptureRecordContentAdapter ysCaptureRecordContentAdapter = new YsCaptureRecordContentAdapter(context, childList, onCaptureRecordClickListener);
				holder.ryv_capture_record_content.setLayoutManager(new LinearLayoutManager(context));
				holder.ryv_capture_record_content.setAdapter(ysCaptureRecordContentAdapter);
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows, so onBindViewHolder is never asked for a position.
		return captureRecordList == null ? 0 : captureRecordList.size();
	}

	/**
	 * Caches the row's views, looked up once when the row is inflated, so binding does not search
	 * the view tree again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public TextView txv_capture_record_time;
		public TextView txv_capture_record_sn;
		public RecyclerView ryv_capture_record_content;
		public ImageView igv_capture_record_type;

		public ViewHolder(View itemView) {
			super(itemView);

			igv_capture_record_type=itemView.findViewById(R.id.igv_capture_record_type);
			txv_capture_record_time = itemView.findViewById(R.id.txv_capture_record_time);
			txv_capture_record_sn = itemView.findViewById(R.id.txv_capture_record_sn);
			ryv_capture_record_content = itemView.findViewById(R.id.ryv_capture_record_content);

		}
	}

}
