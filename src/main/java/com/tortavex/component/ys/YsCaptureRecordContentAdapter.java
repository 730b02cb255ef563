/*
 * Shows a list of captured files as RecyclerView rows: a type 0 entry loads its image straight
 * from the file path, and any other type is treated as a video, whose row shows a frame read from
 * the file plus a visible watermark. The adapter itself is the click listener of every row. Each
 * bind stores the row's position as the view tag, and onClick reads that tag back to pass the file
 * path and type to the supplied listener.
 */
package com.tortavex.component.ys;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.component.R;

import java.util.List;

/**
 * (萤石)抓拍录制内容列表适配器
 */
public class YsCaptureRecordContentAdapter extends RecyclerView.Adapter<YsCaptureRecordContentAdapter.ViewHolder> implements View.OnClickListener {
    //控件
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView igv_capture_record_content_watermark;//水印显示控件
        public ImageView igv_capture_record_content_path;//截图显示控件
        public TextView txv_capture_record_content_name;//文件名称显示控件
        public TextView txv_capture_record_content_size;//文件大小显示控件
        public View view_capture_record_content_bar;//分割线

        public ViewHolder(View v) {
            super(v);
            igv_capture_record_content_watermark = v.findViewById(R.id.igv_capture_record_content_watermark);
            igv_capture_record_content_path = v.findViewById(R.id.igv_capture_record_content_path);
            txv_capture_record_content_name = v.findViewById(R.id.txv_capture_record_content_name);
            txv_capture_record_content_size = v.findViewById(R.id.txv_capture_record_content_size);
            view_capture_record_content_bar = v.findViewById(R.id.view_capture_record_content_bar);
        }
    }
    private Context context;//上下文
    private List<CaptureRecordFileInfo> captureRecordFileList;//文件集合
    /**
     * May be null; onClick then ignores all clicks.
     */
    private OnCaptureRecordClickListener onCaptureRecordClickListener;//文件点击监听器
    /**
     * 构造函数
     *
     * @param context       上下文
     * @param captureRecordFileList 文件集合
     * @param onCaptureRecordClickListener 文件点击监听器
     */
    public YsCaptureRecordContentAdapter(Context context, List<CaptureRecordFileInfo> captureRecordFileList, OnCaptureRecordClickListener onCaptureRecordClickListener) {
        super();
        this.context = context;
        this.captureRecordFileList = captureRecordFileList;
        this.onCaptureRecordClickListener = onCaptureRecordClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's parameters are resolved against it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.video_items_ys_capture_record_content, parent, false);
        // One listener instance serves every row, so the row is identified only by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a null list getItemCount returns 0, so this guard only matters if a bind is forced
        // anyway.
        if (captureRecordFileList != null) {
            CaptureRecordFileInfo fileInfo = captureRecordFileList.get(position);
            // Only 0 is checked; every other type value falls into the video branch.
            if (fileInfo.getType() == 0) {//0-截图
                holder.igv_capture_record_content_watermark.setVisibility(View.GONE);
                // The path is parsed as a URI as it stands, so a plain file path becomes a URI
                // with no scheme.
                holder.igv_capture_record_content_path.setImageURI(Uri.parse(fileInfo.getFilePath()));
            } else {//1-视频
                holder.igv_capture_record_content_watermark.setVisibility(View.VISIBLE);
                Bitmap bitmap = null;
                MediaMetadataRetriever media = null;
                // The frame is read from the file on the binding thread; on failure the thumbnail
                // is cleared so the recycled row does not keep a previous file's image.
                try {
                    media = new MediaMetadataRetriever();
                    media.setDataSource(fileInfo.getFilePath());
                    // The no-argument form lets the retriever pick a representative frame, and the
                    // result can be null, which simply leaves the image empty.
                    bitmap = media.getFrameAtTime();
                    holder.igv_capture_record_content_path.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.w("YsCaptureRecord", "frame read failed: " + fileInfo.getFilePath(), e);
                    holder.igv_capture_record_content_path.setImageBitmap(null);
                    // The bitmap is non-null here only if the frame was read but setting it on the
                    // view threw.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } finally {
                    if (media != null) {
                        try {
                            // Release runs on both success and failure so the retriever's
                            // resources are freed; a failing release is only logged.
                            media.release();
                        } catch (Exception e) {
                            Log.w("YsCaptureRecord", "retriever release failed", e);
                        }
                    }
                }
            }
            holder.txv_capture_record_content_size.setText(fileInfo.getFileSize());
            holder.txv_capture_record_content_name.setText(fileInfo.getFileName());
            // The tag is rewritten on every bind because recycled rows otherwise keep a stale
            // position.
            holder.itemView.setTag(position);
            //最后一个条目隐藏
            if (position == (captureRecordFileList.size() - 1)) {
                holder.view_capture_record_content_bar.setVisibility(View.GONE);
            } else {
                holder.view_capture_record_content_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (captureRecordFileList == null) ? 0 : captureRecordFileList.size();
    }

    /**
     * 条目点击监听器
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (onCaptureRecordClickListener != null) {
            // The tag is always an Integer set during bind, so the unboxing cast holds for views
            // created by this adapter.
            int position = (int) v.getTag();
            // Guards against the list having shrunk since the row was bound, which would make the
            // stored position out of range.
            if (captureRecordFileList != null && captureRecordFileList.size() > position) {
                CaptureRecordFileInfo fileInfo = captureRecordFileList.get(position);
                if (fileInfo != null) {
                    onCaptureRecordClickListener.onCaptureRecordItemClick(fileInfo.getFilePath(),fileInfo.getType());
                }
            }
        }
    }
}
