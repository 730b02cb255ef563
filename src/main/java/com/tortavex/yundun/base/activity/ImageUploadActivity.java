/*
 * Lets the user take or choose one picture, preview it, then compress it, upload it to Qiniu and
 * return the resulting address to the caller. initData reads the title and any existing image from
 * the intent, and initView then uses those fields to show either that image or a tap-to-pick tip.
 * Picker results arrive in onActivityResult and fill the static mImages list. The upload button
 * sends the first entry to uploadPicture, which fetches a token and passes it to
 * uploadQiniuPicture, which compresses and uploads the picture. On success the address goes back
 * under the "data" extra and the activity finishes.
 */
package com.tortavex.yundun.base.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.image.PhotoPicker;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.yundun.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

@Route(path = "/base/activity/ImageUploadActivity")
public class ImageUploadActivity extends BaseActivity {
    /**
     * Request codes for the preview, album and camera pickers; onActivityResult reads the
     * SELECTED_PHOTOS extra only for the first two.
     */
    public static final int PREVIEW_REQUEST_CODE = 666;
    public static final int PICKER_REQUEST_CODE = 233;
    public static final int CAMERA_PICKER_REQUEST_CODE = 999;

    PhotoView photoView;
    LinearLayout tipsLayout;
    LinearLayout operateLayout;
    Button btnUpload;
    Button btnCancel;

    String mImage;
    String mTitle;
    String mPrefix;
    /**
     * Static, so the selection is shared by every instance of this activity and outlives it; the
     * pickers receive this list, and picker results replace it.
     */
    private static ArrayList<String> mImages = new ArrayList<>();

    @Override
    protected int bindLayout() {
        return R.layout.base_activity_image_upload;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(mTitle);

        photoView = findViewById(R.id.image_container);
        tipsLayout = findViewById(R.id.no_image_container);
        tipsLayout.setOnClickListener(e -> showSelectPictureDialog());
        operateLayout = findViewById(R.id.operate_container);

        // With no existing image the tip is shown, and tapping it opens the picker dialog;
        // otherwise the existing image is loaded into the zoomable view.
        if (TextUtils.isEmpty(mImage)) {
            tipsLayout.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        } else {
            ImageUtil.load(this, mImage, photoView);
            photoView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
        }

        btnCancel = findViewById(R.id.btnCancel);
        // Cancel discards a new pick: it restores the starting view from mImage and hides the
        // operate bar, but leaves mImages as it was.
        btnCancel.setOnClickListener(e -> {
            if (!TextUtils.isEmpty(mImage)) {
                tipsLayout.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                ImageUtil.load(this, mImage, photoView);
            } else {
                tipsLayout.setVisibility(View.VISIBLE);
                tipsLayout.setOnClickListener(view -> showSelectPictureDialog());
                photoView.setVisibility(View.GONE);
            }
            operateLayout.setVisibility(View.GONE);
        });
        btnUpload = findViewById(R.id.btnUpload);
        // Uploads the first selected path; onActivityResult makes the operate bar holding this
        // button visible only when mImages has at least one entry.
        btnUpload.setOnClickListener(e -> {
            uploadPicture(mImages.get(0));
        });
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mImage = intent.getStringExtra("data");
        }
        // Falls back to the base_image string when no title was passed or the title is empty.
        mTitle = TextUtils.isEmpty(mTitle) ? getString(R.string.base_image) : mTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if ((requestCode == PICKER_REQUEST_CODE || requestCode == PREVIEW_REQUEST_CODE) && data != null) {
                // Replaces the list object itself, so later pickers receive this new list; for the
                // camera code no extra is read and mImages keeps whatever it already holds.
                mImages = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Only the first path is shown, matching the single picture that gets uploaded.
            if (mImages.size() > 0) {
                ImageUtil.load(this, mImages.get(0), photoView);
                operateLayout.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the token request under the loading indicator. The token reaches uploadQiniuPicture
     * only when the result code is 100000; any other code and a thrown error both end in the same
     * failure message.
     */
    private void uploadPicture(String path) {
        loading("获取上传凭证", () ->
                QiniuManager
                        .getUploadToken()
                        .observeOn(AppSchedulers.main())
                        .subscribe(result -> {
                            if(result.code == 100000) {
                                uploadQiniuPicture(path, result.data);
                            } else {
                                showError("获取失败");
                            }
                        }, throwable -> showError("获取失败"))
        );
    }

    private void uploadQiniuPicture(String path, String token) {
        // One random UUID names both the remote key and the local compressed copy, giving
        // pic/major/<uuid>.jpg remotely and <pic dir>/<uuid>.jpg locally, so repeated uploads do
        // not collide.
        String uuid = UUID.randomUUID().toString() + ".jpg";
        String key = "pic/major/" + uuid;
        String dstPath = FileUtil.getPicDir() + File.separator + uuid;
        // Scales the picture to fit 1280 by 960 and writes it to dstPath. If any step throws, the
        // error is logged and the original uncompressed path is uploaded instead.
        try {
            ImageUtil.compressAndGenImage(ImageUtil.compressWithSize(path, 1280, 960), dstPath, 200);
            path = dstPath;
        } catch(Exception e) {
            Logger.e(e);
        }

        QiNiuHelper.upload(
                path,
                key,
                token,
                (key1, info, response) -> {
                    Logger.d("upload complete, the key is " + key1 + " " + response + " " + info.isSuccess + " " + info.statusCode);
                    // On success the address built from the returned key goes back to the caller
                    // under "data" with RESULT_OK; on failure the activity stays open and shows
                    // the status code.
                    if (info.isSuccess) {
                        Intent intent = new Intent();
                        intent.putExtra("data", "http://img.example/" + key1);
                        setResult(RESULT_OK, intent);
                        dismiss();
                        finish();
                    } else {
                        showError("上传失败：" + info.statusCode);
                    }
                },
                (key12, percent) -> {
                    Logger.d("uploading, the key is " + key12 + " and the progress is " + percent);
                    // The percent value is multiplied by 100 and truncated, so 0.456 shows as 45%.
                    updateLoadingMessage("正在上传：" + (int)(percent * 100.0) + "%");
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item opens the picture dialog; the item is then still passed to the
        // superclass.
        showSelectPictureDialog();
        return super.onOptionsItemSelected(item);
    }

    private void showSelectPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"拍摄", "从相册中选择"}, (dialogInterface, i) -> {
            // Index 0 clears the selection and launches the camera; index 1 opens the album
            // limited to one picture and passes it the current selection.
            switch (i) {
                case 0:
                    mImages.clear();
                    PhotoPicker.cameraPicker(ImageUploadActivity.this, CAMERA_PICKER_REQUEST_CODE, mImages);
                    break;
                case 1:
                    PhotoPicker.albumPicker(ImageUploadActivity.this, 1, false, mImages);
                    break;
            }
            dialogInterface.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
