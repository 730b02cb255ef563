/*
 * Backs a RecyclerView that shows chosen photo paths followed by an "add" tile, with the total
 * number of cells capped at mMaxCount. Tapping a photo opens PhotoPreview, the delete badge
 * removes it, and the add tile either calls an external listener or offers camera or gallery. The
 * host must forward its onActivityResult to this adapter's onActivityResult. A camera result
 * (request 1) may be watermarked on a worker thread, and a Handler then adds the file path on the
 * adapter's looper thread. Picker and preview results replace the whole list, while request 244
 * appends one path. dispatchTakePictureIntent stores the output file in fields, so it must run
 * before the camera result arrives.
 */
package com.tortavex.component.photopicker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tortavex.component.R;
import com.tortavex.component.photopicker.PhotoPicker;
import com.tortavex.component.photopicker.PhotoPreview;
import com.tortavex.component.photopicker.event.OnPhotoAddClickListener;
import com.tortavex.component.photopicker.event.OnWaterBitmapListener;
import com.tortavex.component.photopicker.utils.AndroidLifecycleUtils;
import com.tortavex.component.photopicker.utils.ImageUtil;
import com.tortavex.component.photopicker.utils.PermissionsUtils;
import com.tortavex.core.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    /**
     * View types: TYPE_ADD is the trailing add tile, TYPE_PHOTO is a selected photo; see
     * getItemViewType for how a position is mapped.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;

    public void setShowCamera(boolean showCamera) {
        this.mShowCamera = showCamera;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private View vSelected;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
        }
    }

    private Activity mActivity;
    private Fragment mFragment;
    private LayoutInflater inflater;
    private OnWaterBitmapListener mOnWaterBitmapListener;
    private ArrayList<String> photoPaths = new ArrayList<>();
    private boolean mShowCamera = true;

    /**
     * Caps both the number of grid cells and the number of photos the gallery picker allows.
     */
    private int mMaxCount = 4;
    private boolean mDisplayDelete = true;
    private OnPhotoAddClickListener onPhotoAddClickListener;
    private Drawable mDefaultDrawable;
    private ImageView ivDefault;
    /**
     * Absolute path of the last camera output file; the handler adds this path to the list once
     * the watermark step has finished.
     */
    private String mPictureNameFromCamera;

    /**
     * With a fragment, the activity is taken from it and later picker, preview and camera launches
     * go through the fragment, so their results reach the fragment's onActivityResult.
     */
    public PhotoAdapter(Fragment fragment, int maxCount, boolean showCamera,boolean displayDelete) {
        this.mFragment = fragment;
        mActivity = fragment.getActivity();
        inflater = LayoutInflater.from(fragment.getContext());
        this.mMaxCount = maxCount;
        this.mShowCamera = showCamera;
        this.mDisplayDelete = displayDelete;
    }

    public PhotoAdapter(Activity activity, int maxCount, boolean showCamera) {
        // Delete badges are shown by default.
        this(activity, maxCount, showCamera, true);
    }

    public PhotoAdapter(Activity activity, int maxCount, boolean showCamera,boolean displayDelete) {
        this.mActivity = activity;
        inflater = LayoutInflater.from(activity);
        this.mMaxCount = maxCount;
        this.mShowCamera = showCamera;
        this.mDisplayDelete = displayDelete;
    }

    /**
     * This constructor leaves mShowCamera at its default true and puts a custom drawable on the
     * add tile.
     */
    public PhotoAdapter(Activity activity, int maxCount, Drawable drawble, boolean displayDelete) {
        this.mActivity = activity;
        inflater = LayoutInflater.from(activity);
        this.mMaxCount = maxCount;
        this.mDefaultDrawable = drawble;
        this.mDisplayDelete = displayDelete;
    }

    public void addPhotos(List<String> paths) {
        if(paths != null){
            photoPaths.addAll(paths);
            notifyDataSetChanged();
        }
    }

    public void addPhoto(String path){
        if(!TextUtils.isEmpty(path)){
            photoPaths.add(path);
            notifyDataSetChanged();
        }
    }

    public void setPhotos(List<String> paths) {
        if(paths != null){
            // A null list leaves the current photos unchanged; a non-null list, even an empty one,
            // replaces them.
            clear();
            addPhotos(paths);
        }
    }

    public void setPhotos(String[] paths) {
        // A null array makes Arrays.asList throw; the exception is caught, so the current list
        // stays unchanged.
        try {
            setPhotos(Arrays.asList(paths));
        }catch (Exception e){

        }
    }

    public void setOnPhotoAddClickListener(OnPhotoAddClickListener onPhotoAddClickListener) {
        this.onPhotoAddClickListener = onPhotoAddClickListener;
    }

    public void clear() {
        photoPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = null;
        switch (viewType) {
            case TYPE_ADD:
                itemView = inflater.inflate(R.layout.picker_item_add, viewGroup, false);
                // 有默认加图片人为传入的
                if (mDefaultDrawable != null) {
                    ivDefault = itemView.findViewById(R.id
                            .iv_photo);
                    ivDefault.setImageDrawable(mDefaultDrawable);
                    itemView.setBackgroundColor(Color.WHITE);
                }
                break;
            case TYPE_PHOTO:
                itemView = inflater.inflate(R.layout.picker_item_selected,
                        viewGroup, false);
                ImageView ivSelected = itemView.findViewById(R.id
                        .v_selected);
                // When deletion is disabled, the badge is GONE, so it takes no space and cannot be
                // tapped.
                if (!mDisplayDelete) {
                    ivSelected.setVisibility(View.GONE);
                } else {
                    ivSelected.setVisibility(View.VISIBLE);
                }
                break;

        }
        PhotoViewHolder holder = new PhotoViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int pos) {
        // Positions below photoPaths.size() are photos; the one just past them is the add tile,
        // when it is shown.
        if (getItemViewType(pos) == TYPE_PHOTO) {
            final String path = photoPaths.get(pos);
            if (!path.startsWith("http")) {
                File file = new File(path);
                Uri.fromFile(file);
            }

            // Glide is only called while the view's context can still load images; otherwise the
            // cell keeps its previous image.
            if (AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext())) {
                // Glide is tied to the fragment when there is one, so requests follow that
                // fragment's lifecycle rather than the activity's.
                if(mFragment != null){
                    Glide.with(mFragment)
                            .load(path)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.picker_ic_photo_black_48dp)
                            .error(R.drawable.picker_ic_broken_image_black_48dp)
                            .into(holder.ivPhoto);
                }else {
                    Glide.with(mActivity)
                            .load(path)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .placeholder(R.drawable.picker_ic_photo_black_48dp)
                            .error(R.drawable.picker_ic_broken_image_black_48dp)
                            .into(holder.ivPhoto);
                }

            }

            // The preview receives the whole list and the tapped index; its result comes back as
            // PhotoPreview.REQUEST_CODE and replaces the list.
            holder.ivPhoto.setOnClickListener(v -> {
                if(mFragment != null){
                    PhotoPreview.builder()
                            .setPhotos(photoPaths)
                            .setCurrentItem(pos)
                            .setShowDeleteButton(true)
                            .start(mFragment.getContext(), mFragment);
                }else {
                    PhotoPreview.builder()
                            .setPhotos(photoPaths)
                            .setCurrentItem(pos)
                            .setShowDeleteButton(true)
                            .start(mActivity);
                }
            });
            holder.vSelected.setOnClickListener(v -> {
                // pos is the position captured at bind time; notifyDataSetChanged rebinds every
                // cell, so the remaining photos get fresh indices. For example, deleting index 1
                // of three moves the old index 2 to index 1 on rebind.
                photoPaths.remove(pos);
                notifyDataSetChanged();
            });
        } else {
            holder.itemView.setOnClickListener(v -> {
                if (onPhotoAddClickListener != null) {
                    onPhotoAddClickListener.onClick(v);
                } else {
                    // Item 0 opens the camera and item 1 opens the gallery picker; the dialog is
                    // dismissed after either choice.
                    new AlertDialog.Builder(mActivity).setItems(new String[]{"拍摄", "从相册中选择"}, (dialog, which) -> {
                        switch (which) {

                            case 0:
                                openCamera();
                                break;
                            case 1:
                                picker();
                                break;
                        }
                        dialog.dismiss();

                    }).create().show();
                }
            });
        }
    }

    /**
     * Set by dispatchTakePictureIntent and read later by onActivityResult and saveBitmap; they
     * describe the most recent camera capture only.
     */
    Uri photoFile;
    File file;

    public void openCamera() {
        // If either permission is missing, the method returns without launching anything.
        if (!PermissionsUtils.checkCameraPermission(mActivity)) return;
        if (!PermissionsUtils.checkWriteStoragePermission(mActivity)) return;
        try {
            // create Intent to take a picture and return control to the calling application
            Intent intent = dispatchTakePictureIntent();
            // Request code 1 matches the camera case in onActivityResult.
            if (mFragment != null)
                mFragment.startActivityForResult(intent, 1);
            else
                mActivity.startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "无法打开相机", Toast.LENGTH_SHORT).show();
        }

    }

    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is only created when some app can handle ACTION_IMAGE_CAPTURE; otherwise
        // the intent goes back without EXTRA_OUTPUT.
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Create the File where the photo should go
            file = createImageFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = mActivity.getApplicationInfo().packageName + ".provider";
                photoFile = FileProvider.getUriForFile(
                        mActivity.getApplicationContext(),
                        authority,
                        file);
            } else {
                photoFile = Uri.fromFile(file);
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
            }
        }
        return takePictureIntent;
    }

    private File createImageFile()
            throws IOException {
        // The name is "JPEG_" plus the date and time to the second, so two captures within the
        // same second get the same file name.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // If the public Pictures directory is missing and cannot be created, an IOException is
        // thrown, which openCamera catches.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            Log.e("TAG", "Throwing Errors....");
            throw new IOException();
        }
        mPictureNameFromCamera = storageDir + File.separator + imageFileName;
        return new File(mPictureNameFromCamera);
    }


    public void picker() {
        if(mFragment != null){
            // The picker is seeded with the current selection and preview is off; its result
            // returns as PhotoPicker.REQUEST_CODE.
            PhotoPicker.builder()
                    .setPhotoCount(mMaxCount)
                    .setShowCamera(mShowCamera)
                    .setPreviewEnabled(false)
                    .setSelected(photoPaths)
                    .start(mFragment.getContext(), mFragment);
        }else {
            PhotoPicker.builder()
                    .setPhotoCount(mMaxCount)
                    .setShowCamera(mShowCamera)
                    .setPreviewEnabled(false)
                    .setSelected(photoPaths)
                    .start(mActivity);
        }
    }

    @Override
    public int getItemCount() {
        // There is one cell per photo plus the add tile, capped at mMaxCount. With max 4, two
        // photos give 3 cells, and four photos give 4 cells and no add tile.
        int count = photoPaths.size() + 1;
        if (count > mMaxCount) {
            count = mMaxCount;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the cell at index photoPaths.size(), unless that index equals mMaxCount.
        // With max 4 and 3 photos, index 3 is the add tile.
        return (position == photoPaths.size() && position !=
                mMaxCount) ? TYPE_ADD : TYPE_PHOTO;
    }

    public int getPhotoCount() {
        return photoPaths.size();
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data,
                                 OnWaterBitmapListener onWaterBitmapListener) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // camera
                    mOnWaterBitmapListener = onWaterBitmapListener;
                    if (mOnWaterBitmapListener != null)
                        mOnWaterBitmapListener.onStart();
                    // Decoding and watermarking run off the main thread. The finally block always
                    // posts ADD_WATER_COMPLETED, so the photo is added even when no watermark is
                    // wanted or an error occurs.
                    new Thread(() -> {
                        try {
                            // Watermark options travel as boolean extras on the result intent; if
                            // any one is true, the image is rewritten.
                            boolean showCenter =
                                    data.getBooleanExtra("showCenter", false);
                            boolean showTime =
                                    data.getBooleanExtra("showTime", false);
                            boolean showAddress = data.getBooleanExtra
                                    ("showAddress", false);
                            if (showCenter || showTime || showAddress) {
                                Bitmap waterBitmap = BitmapFactory.decodeFile(file.getPath());
                                Bitmap bitmap = ImageUtil.createWaterBitmap(mActivity,
                                        waterBitmap, data, photoFile);
                                // Overwrites the original capture file in place, so the path that
                                // gets added points at the watermarked image.
                                saveBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            Logger.w(e);
                        } finally {
                            mHandler.sendEmptyMessage(ADD_WATER_COMPLETED);
                        }
                    }).start();
                    break;
                // Picker and preview both return the full selection under SELECTED_PHOTOS, so the
                // adapter list is replaced, not appended to.
                case PhotoPicker.REQUEST_CODE:
                case PhotoPreview.REQUEST_CODE:
                    // local photo
                    if (data != null) {
                        setPhotos(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    }
                    break;
                // Request 244 returns a single path under "path", which is appended when it is not
                // empty.
                case 244:
                    if(data != null){
                        String path = data.getStringExtra("path");
                        if(!TextUtils.isEmpty(path)){
                            addPhoto(path);
                        }
                    }
                    break;
            }
        }
    }

    private final int ADD_WATER_COMPLETED = 1000;
    /**
     * The Handler is built without a Looper argument, so it uses the looper of the thread that
     * constructs the adapter; addPhoto and notifyDataSetChanged therefore run there, not on the
     * worker thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Adds the captured photo once the watermark thread has finished
            addPhoto(mPictureNameFromCamera);
            if (mOnWaterBitmapListener != null)
                mOnWaterBitmapListener.onComplete();
            return true;
        }

    });


    public void saveBitmap(Bitmap bitmap) {
        try {
            // The existing file is deleted and then rewritten as a JPEG at quality 90.
            file.delete();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getItem(int position) {
        return photoPaths.get(position);
    }

    /**
     * 获取已选择的本地图片
     */
    public ArrayList<String> getLocalPhotos() {
        // A path counts as local when it does not start with "http", as decided by isLocal.
        ArrayList<String> photos = new ArrayList<>();
        for (String path : photoPaths) {
            if (isLocal(path))
                photos.add(path);
        }
        return photos;
    }

    /**
     * 获取网络图片
     */
    public ArrayList<String> getWebPhotos() {
        ArrayList<String> photos = new ArrayList<>();
        for (String path : photoPaths) {
            if (!isLocal(path))
                photos.add(path);
        }
        return photos;
    }

    private boolean isLocal(String path) {
        // The prefix check covers both http and https; anything else, including plain file paths,
        // counts as local.
        return !path.startsWith("http");
    }
}
