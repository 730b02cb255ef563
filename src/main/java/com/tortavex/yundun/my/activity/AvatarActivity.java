/*
 * Lets the user take a photo or pick one from the album, then passes the file to uCrop for a
 * square crop and returns the cropped path. Each button clears mSelected before starting its
 * picker. onActivityResult sends the crop reply to handleCropResult and other OK replies to path
 * extraction, which checks that the file exists before startCrop. A camera permission reply
 * retries takePhoto.
 */
package com.tortavex.yundun.my.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.image.PhotoPicker;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.core.Logger;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.my.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

/**
 * 更换头像：拍照或从相册选一张图片，用 uCrop 裁成正方形，
 * 以 RESULT_OK 和 extra "path"（裁剪后的文件路径）返回给调用者。
 */
@Route(path = "/my/activity/avatar")
public class AvatarActivity extends BaseActivity {
    /**
     * 相册选择的请求码与 photopicker 的一致，结果在 "SELECTED_PHOTOS" 中。
     */
    private static final int ALBUM_REQUEST_CODE = com.tortavex.component.photopicker.PhotoPicker.REQUEST_CODE;
    /**
     * Checked in onActivityResult to read the shot's file from mSelected rather than from the
     * result intent.
     */
    private static final int CAMERA_REQUEST_CODE = 1001;
    /**
     * component.image.PhotoPicker 请求相机权限时用的请求码。
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    /**
     * 裁剪结果的边长上限（像素）
     */
    private static final int MAX_SIZE = 480;

    private ImageView ivAvatar;
    /**
     * 交给选择器的列表：拍照时写入相机输出文件，相册选择时为空（只选一张）。
     */
    private ArrayList<String> mSelected = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.my_activity_avatar;
    }

    @Override
    protected void initData(Intent intent) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ivAvatar = findViewById(R.id.iv_avatar);
        ImageUtil.load(this, Global.userInfo.getAvatar(), ivAvatar, R.drawable.avatar);
        findViewById(R.id.btn_camera).setOnClickListener(v -> takePhoto());
        findViewById(R.id.btn_album).setOnClickListener(v -> pickFromAlbum());
    }

    private void takePhoto() {
        // Cleared first so that an earlier pick cannot be mistaken for the new shot's file.
        mSelected.clear();
        PhotoPicker.cameraPicker(this, CAMERA_REQUEST_CODE, mSelected);
    }

    private void pickFromAlbum() {
        mSelected.clear();
        // Asks for a single photo; the reply arrives under ALBUM_REQUEST_CODE.
        PhotoPicker.albumPicker(this, 1, false, mSelected);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // 授权后重新打开相机，拒绝则提示去设置里打开
            PermissionUtil.requestPermissionsResult(this, requestCode, permissions, grantResults, this::takePhoto);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop replies are handled before the RESULT_OK check so that a crop error is reported
        // rather than dropped.
        if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(resultCode, data);
            return;
        }
        // A cancelled camera or album returns here and nothing happens.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == CAMERA_REQUEST_CODE) {
            // 相机把照片写到了 cameraPicker 放进列表的文件里
            if (mSelected.size() > 0) {
                path = mSelected.get(0);
            }
        } else if (requestCode == ALBUM_REQUEST_CODE && data != null) {
            // The album reply must carry data, and only the first selected photo is used.
            ArrayList<String> photos = data.getStringArrayListExtra(
                    com.tortavex.component.photopicker.PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null && photos.size() > 0) {
                path = photos.get(0);
            }
        }

        // Covers both a missing path and a camera that returned OK without writing the file.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            showWarn("未获取到图片");
            return;
        }
        startCrop(Uri.fromFile(new File(path)));
    }

    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            Uri output = UCrop.getOutput(data);
            // Without a usable output path nothing is returned, and the screen stays open with an
            // error.
            if (output != null && !TextUtils.isEmpty(output.getPath())) {
                Intent intent = new Intent();
                intent.putExtra("path", output.getPath());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showError("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            Throwable error = UCrop.getError(data);
            if (error != null) Logger.e(error);
            showError(error == null ? "裁剪失败" : "裁剪失败：" + error.getMessage());
        }
    }

    /**
     * 裁成 1:1 的 JPEG，文件名带用户 id 和时间，上传时作为 avatar/ 下的 key。
     */
    private void startCrop(Uri sourceUri) {
        // Crops go to a folder in the app cache; if the folder cannot be created, the failure is
        // only logged and uCrop is still started.
        File dir = new File(getCacheDir(), "avatar");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e("创建头像目录失败：" + dir);
        }
        // The user id plus the current milliseconds keeps names distinct per user; for example,
        // user 42 gives 42_<millis>.jpg.
        String fileName = Global.userInfo.getId() + "_" + System.currentTimeMillis() + ".jpg";
        Uri destUri = Uri.fromFile(new File(dir, fileName));

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // JPEG at quality 90. With bottom controls hidden and free-style cropping off, the user
        // cannot change the 1:1 ratio set below.
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // 圆形遮罩，保存的仍是正方形
        options.setCircleDimmedLayer(true);
        // Frame and grid are hidden because the circular dimmed layer already marks the crop area.
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setToolbarTitle(getString(R.string.my_avatar_crop));
        // The app's primary colour themes the toolbar, status bar and active widgets, while the
        // toolbar icons and text are white.
        int primary = ContextCompat.getColor(this, R.color.primary);
        options.setToolbarColor(primary);
        options.setStatusBarColor(primary);
        options.setActiveWidgetColor(primary);
        options.setToolbarWidgetColor(Color.WHITE);

        // A square ratio and a 480-pixel cap mean that a 3000x2000 photo yields at most a 480x480
        // image; the reply comes back under UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, destUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(MAX_SIZE, MAX_SIZE)
                .withOptions(options)
                .start(this);
    }
}
