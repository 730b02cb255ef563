/*
 * Starts photo capture or album selection from an Activity or a Fragment. The camera paths first
 * ask PermissionUtil for camera and storage permissions, handing over code that does three things:
 * it builds an ACTION_IMAGE_CAPTURE intent aimed at a new timestamped file, stores that file's Uri
 * in the shared static photoFile and its path in the caller's selected list, and then starts the
 * intent for the caller's requestCode. The album paths pass the count, the camera flag and the
 * current selection to the builder of com.tortavex.component.photopicker.PhotoPicker.
 */
package com.tortavex.component.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.tortavex.component.util.FileUtil;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.core.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * android图片选择
 */

public class PhotoPicker {

    /**
     * Output Uri of the most recent capture request. It is overwritten on each call, so only one
     * pending capture can be tracked. It is a content Uri on Android N and later and a file Uri
     * before that.
     */
    public static Uri photoFile;
    /**
     * Code for the permission request only. The capture result comes back under the caller's
     * requestCode.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     *  拍照
     * @param activity activity
     */
    public static void cameraPicker(Activity activity, int requestCode, ArrayList<String> selected) {
        // Intent creation and startup run inside the lambda given to PermissionUtil. Any exception
        // there is logged and shown as a toast instead of propagating.
        PermissionUtil.requestPermissions(activity, REQUEST_PERMISSION_CODE, REQUEST_PERMISSIONS, () -> {
            try {
                Intent realIntent = dispatchTakePictureIntent(activity, selected);

                activity.startActivityForResult(realIntent, requestCode);
            } catch (Exception e) {
                Logger.e(e);
                Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void cameraPicker(Context context, Fragment fragment, int requestCode, ArrayList<String> selected) {
        // Permissions are asked through the fragment's activity, but the intent is started from
        // the fragment, so its result reaches the fragment.
        PermissionUtil.requestPermissions(fragment.getActivity(), REQUEST_PERMISSION_CODE, REQUEST_PERMISSIONS, () -> {
            try {
                Intent realIntent = dispatchTakePictureIntent(context, selected);

                fragment.startActivityForResult(realIntent, requestCode);
            } catch (Exception e) {
                Logger.e(e);
                Toast.makeText(context, "无法打开相机", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static Intent dispatchTakePictureIntent(Context context, ArrayList<String> selected) {
        Intent realIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app, the bare intent is returned and selected stays unchanged. Starting
        // it then throws, which is logged and shown as a toast.
        if (realIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared in the app manifest. Passing a
                // file Uri to another app on N and later throws FileUriExposedException.
                String authority = context.getApplicationInfo().packageName + ".provider";
                PhotoPicker.photoFile = FileProvider.getUriForFile(context.getApplicationContext(), authority, photoFile);
            } else {
                PhotoPicker.photoFile = Uri.fromFile(photoFile);
            }
            if (PhotoPicker.photoFile != null) {
                realIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPicker.photoFile);
                // The path is added before any photo is taken, and createImageFile only names the
                // file without creating it. A cancelled capture therefore leaves a path to a
                // missing file in selected.
                selected.add(photoFile.getAbsolutePath());
            }
        }
        return realIntent;
    }

    private static File createImageFile(){
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        File dir = new File(FileUtil.getPicDir());
        if (!dir.exists()) {
            // A failure to create the directory is only logged, and the File is still returned.
            if (!dir.mkdirs()) Logger.e("TAG", "创建目录失败");
        }
        String path = dir + File.separator + imageFileName;
        return new File(path);
    }

    /**
     *  本地相册选择
     * @param activity activity
     * @param selected 已选
     */
    public static void albumPicker(Activity activity, int maxSelect, boolean showCamera, ArrayList<String> selected) {
        // Preview is disabled, and selected is passed as the initial selection.
        com.tortavex.component.photopicker.PhotoPicker.builder()
                .setPhotoCount(maxSelect)
                .setShowCamera(showCamera)
                .setPreviewEnabled(false)
                .setSelected(selected)
                .start(activity);
    }

    public static void albumPicker(Context context, Fragment fragment, int maxSelect, boolean showCamera, ArrayList<String> selected) {
        com.tortavex.component.photopicker.PhotoPicker.builder()
                .setPhotoCount(maxSelect)
                .setShowCamera(showCamera)
                .setPreviewEnabled(false)
                .setSelected(selected)
                .start(context, fragment);
    }
}
