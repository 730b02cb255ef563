package com.tortavex.component.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tortavex.component.photopicker.widget.SquareItemLayout;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;

import java.io.File;
import java.util.ArrayList;

/**
 * Album picker screen started by PhotoPicker. Lists the images of MediaStore (newest first) in a
 * grid with a check box on each; an optional first cell takes a new photo with the system camera.
 * "完成" returns the ticked paths in "SELECTED_PHOTOS". The views are built in code.
 */
public class PhotoPickerActivity extends Activity {

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int COLUMNS = 4;
    private static final String STATE_SELECTED = "state_selected";
    private static final String STATE_CAMERA_FILE = "state_camera_file";

    private int mMaxCount;
    private boolean mShowCamera;
    private boolean mPreviewEnabled;
    /**
     * Ticked paths in the order they were ticked. Starts with the caller's selection.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private final ArrayList<String> mPhotos = new ArrayList<>();
    private PhotoGridAdapter mAdapter;
    private Button btnDone;
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, PhotoPicker.DEFAULT_MAX_COUNT);
        mShowCamera = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        mPreviewEnabled = intent.getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, true);
        ArrayList<String> original = savedInstanceState != null
                ? savedInstanceState.getStringArrayList(STATE_SELECTED)
                : intent.getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        if (original != null) mSelected.addAll(original);
        String cameraPath = savedInstanceState != null ? savedInstanceState.getString(STATE_CAMERA_FILE) : null;
        if (cameraPath != null) mCameraFile = new File(cameraPath);
        setTitle("选择图片");

        int spacing = dp(2);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setPadding(spacing, spacing, spacing, spacing);
        mAdapter = new PhotoGridAdapter();
        grid.setAdapter(mAdapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        btnDone = new Button(this);
        btnDone.setOnClickListener(v -> returnSelected());
        root.addView(btnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        loadPhotos();
        updateDoneButton();
    }

    /**
     * Reads the file paths of all images from MediaStore, newest first.
     */
    private void loadPhotos() {
        mPhotos.clear();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    if (path != null && new File(path).exists()) mPhotos.add(path);
                }
            }
        } catch (Exception e) {
            Logger.w(e);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (!select(path)) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    /**
     * With a limit of one the new photo replaces the old choice; otherwise a full selection
     * refuses it.
     */
    private boolean select(String path) {
        if (mSelected.size() >= mMaxCount) {
            if (mMaxCount == 1) {
                mSelected.clear();
            } else {
                Toast.makeText(this, "最多只能选择" + mMaxCount + "张", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        mSelected.add(path);
        return true;
    }

    private void updateDoneButton() {
        btnDone.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void returnSelected() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(mSelected));
        setResult(RESULT_OK, data);
        finish();
    }

    private void openCamera() {
        File dir = new File(FileUtil.getPicDir());
        if (!dir.exists() && !dir.mkdirs()) {
            Toast.makeText(this, "无法创建图片目录", Toast.LENGTH_SHORT).show();
            return;
        }
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri output;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                output = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationInfo().packageName + ".provider", mCameraFile);
            } else {
                output = Uri.fromFile(mCameraFile);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Logger.w(e);
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_SELECTED, new ArrayList<>(mSelected));
        if (mCameraFile != null) outState.putString(STATE_CAMERA_FILE, mCameraFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK
                && mCameraFile != null && mCameraFile.exists()) {
            // The new photo goes to the top of the grid and is ticked when there is room.
            String path = mCameraFile.getAbsolutePath();
            mPhotos.add(0, path);
            if (!mSelected.contains(path)) select(path);
            mAdapter.notifyDataSetChanged();
            updateDoneButton();
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PhotoGridAdapter extends BaseAdapter {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_PHOTO = 1;

        private int offset() {
            return mShowCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return mPhotos.size() + offset();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? null : mPhotos.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < offset() ? TYPE_CAMERA : TYPE_PHOTO;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                if (convertView == null) {
                    SquareItemLayout cell = new SquareItemLayout(PhotoPickerActivity.this);
                    cell.setBackgroundColor(Color.DKGRAY);
                    TextView tv = new TextView(PhotoPickerActivity.this);
                    tv.setText("拍照");
                    tv.setTextColor(Color.WHITE);
                    tv.setGravity(Gravity.CENTER);
                    cell.addView(tv, new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    cell.setOnClickListener(v -> openCamera());
                    convertView = cell;
                }
                return convertView;
            }

            PhotoHolder holder;
            if (convertView == null) {
                holder = new PhotoHolder();
                SquareItemLayout cell = new SquareItemLayout(PhotoPickerActivity.this);
                holder.ivPhoto = new ImageView(PhotoPickerActivity.this);
                holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(holder.ivPhoto, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.cbSelected = new CheckBox(PhotoPickerActivity.this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                cell.addView(holder.cbSelected, lp);
                cell.setTag(holder);
                convertView = cell;
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }

            String path = (String) getItem(position);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into(holder.ivPhoto);
            holder.cbSelected.setChecked(mSelected.contains(path));
            holder.cbSelected.setOnClickListener(v -> toggle(path));
            if (mPreviewEnabled) {
                // With preview on, the picture opens the preview and only the box ticks.
                int index = position - offset();
                holder.ivPhoto.setOnClickListener(v -> PhotoPreview.builder()
                        .setPhotos(new ArrayList<>(mPhotos))
                        .setCurrentItem(index)
                        .setShowDeleteButton(false)
                        .start(PhotoPickerActivity.this));
            } else {
                holder.ivPhoto.setOnClickListener(v -> toggle(path));
            }
            return convertView;
        }
    }

    private static class PhotoHolder {
        ImageView ivPhoto;
        CheckBox cbSelected;
    }
}
