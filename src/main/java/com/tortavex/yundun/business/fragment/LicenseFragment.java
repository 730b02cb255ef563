/*
 * Lets the user view, replace and upload a license photo. initData reads the existing license URL,
 * and initView shows either that image or a tappable empty state. Tapping the empty state opens a
 * camera/album chooser, and onActivityResult previews the first chosen image and reveals the
 * upload/cancel row. Upload first fetches a Qiniu token, then compresses and uploads the file,
 * registers the resulting URL through FxInsuranceManager, and finishes the host activity with that
 * URL. onResume separately re-fetches the license from the server and reloads the image.
 */
package com.tortavex.yundun.business.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.webapi.FxInsuranceManager;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.yundun.base.fragment.CommonFragment;
import com.tortavex.yundun.business.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

/**
 * ARouter registers this fragment under this path, so other modules can look it up by string
 * instead of by class.
 */
@Route(path = "/business/fragment/license")
public class LicenseFragment extends CommonFragment {

    private PhotoView pvLicense;
    /**
     * A result with this code or PICKER_REQUEST_CODE replaces mImages with the intent's
     * "SELECTED_PHOTOS" list.
     */
    public static final int PREVIEW_REQUEST_CODE = 666;

    private LinearLayout noLicense;
    private Button btnUpload;
    private LinearLayout linearOperation;
    private Button btnCancel;
    /**
     * An empty or null value means no license is on file; TextUtils.isEmpty treats both the same.
     */
    private String mLicenseUrl = "";

    /**
     * This list is static, so every instance shares it. It is handed to PhotoPicker as the current
     * selection, swapped out on picker results, and its first element is what gets uploaded.
     */
    private static ArrayList<String> mImages = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.business_fragment_license;
    }

    public static final int PICKER_REQUEST_CODE = 233;
    /**
     * For camera results, onActivityResult does not reassign mImages, so the preview uses the list
     * as it stood after cameraPicker received it.
     */
    public static final int CAMERA_PICKER_REQUEST_CODE = 999;

    @Override
    public void initData(Bundle bundle) {
        // A missing "license" key gives null, which initView and the cancel button handle as "no
        // license".
        mLicenseUrl = bundle.getString("license");
    }

    @Override
    public void initView(View mainView, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu would not be invoked, and the
        // upload menu item would not appear.
        setHasOptionsMenu(true);
        pvLicense = mainView.findViewById(R.id.pvLicense);
        btnUpload = mainView.findViewById(R.id.btnUpload);
        linearOperation = mainView.findViewById(R.id.linearOperation);
        // The upload/cancel row stays hidden until a new image has been picked.
        linearOperation.setVisibility(View.GONE);
        noLicense = mainView.findViewById(R.id.noLicense);
        btnCancel = mainView.findViewById(R.id.btnCancel);
        // Cancel drops the pending preview and restores the state initView would show: the saved
        // license, or the empty state that opens the chooser. mImages itself is left as is.
        btnCancel.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mLicenseUrl)) {
                //显示PhotoView
                noLicense.setVisibility(View.GONE);
                pvLicense.setVisibility(View.VISIBLE);
                ImageUtil.loadWithoutPlaceholder(this,mLicenseUrl,pvLicense);
            } else {
                //显示添加证件的操作
                noLicense.setVisibility(View.VISIBLE);
                noLicense.setOnClickListener(v1 -> showSelectPictureDialog());
                pvLicense.setVisibility(View.GONE);
            }
            linearOperation.setVisibility(View.GONE);
        });
        btnUpload = mainView.findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(v -> {

            // Only the first selected path is uploaded.
            uploadPicture(mImages.get(0));
        });

        if (!TextUtils.isEmpty(mLicenseUrl)) {
            pvLicense.setVisibility(View.VISIBLE);
            ImageUtil.loadWithoutPlaceholder(this, mLicenseUrl, pvLicense);
        } else {
            noLicense.setVisibility(View.VISIBLE);
            noLicense.setOnClickListener(v -> showSelectPictureDialog());
        }
    }

    private void uploadPicture(String imagePath) {
        // First step of uploading. The token is requested while a loading message shows. Only code
        // 100000 passes the token on to uploadQiniuPicture; any other code or an error shows the
        // same failure text.
        loading("获取上传凭证", () -> QiniuManager
                .getUploadToken()
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    if (result.code == 100000) {
                        uploadQiniuPicture(imagePath, result.data);
                    } else {
                        showError("获取失败");
                    }
                }, throwable -> showError("获取失败")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LicenseActivity refreshes the image. Only
        // successful results touch pvLicense, and result.data is loaded as the image source.
        FxInsuranceManager.getLicense()
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        ImageUtil.loadWithoutPlaceholder(this, result.data, pvLicense);
                    }
                });
    }


    /**
     * 上传证件照片至七牛
     *
     * @param localPath   本地路径
     * @param uploadToken 上传令牌
     */
    private void uploadQiniuPicture(String localPath, String uploadToken) {
        // One random name serves both as the remote key under pic/license/ and as the local
        // compressed copy in the picture directory.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        String picKey = "pic/license/" + fileName;
        String destFile = FileUtil.getPicDir() + File.separator + fileName;
        // The image is scaled to fit 1280×960 and re-encoded into destFile. If either step throws,
        // localPath keeps the original file, so the upload still goes ahead uncompressed.
        try {
            Bitmap bitmap = ImageUtil.compressWithSize(localPath, 1280, 960);
            ImageUtil.compressAndGenImage(bitmap, destFile, 200);
            localPath = destFile;
        } catch (Exception e) {
            Logger.e(e);
        }
        Logger.i("will upload license, the local path is " + localPath + " and remote url is "
                + "http://img.pictures.example/" + picKey);

        QiNiuHelper.upload(localPath, picKey, uploadToken, (key, info, response) -> {
            Logger.d("upload complete, the key is " + key + " " + response + " " + info.isSuccess + " " + info.statusCode);
            // After Qiniu accepts the file, the image-host prefix plus key is saved as the license
            // URL. Only code 100000 returns RESULT_OK with that URL in "url" and closes the
            // activity.
            if (info.isSuccess) {
                FxInsuranceManager.updateLicense("http://img.pictures.example/" + key)
                        .subscribeOn(AppSchedulers.io())
                        .observeOn(AppSchedulers.main())
                        .subscribe(qiNiuTokenResult -> {
                            if (qiNiuTokenResult.code == 100000) {
                                linearOperation.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.putExtra("url", "http://img.pictures.example/" + key);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                showError("上传失败,请重试！");
                            }
                        });
            } else {
                showError("上传失败：" + info.statusCode);
            }
        }, (key, percent) -> {
            Logger.d("uploading, the key is " + key + " and the progress is " + percent);
            // percent is a fraction: for example, 0.456 × 100 = 45.6, truncated by the int cast to
            // 45, which shows as "正在上传：45%".
            updateLoadingMessage("正在上传：" + (int) (percent * 100) + "%");
        });
    }


    @Override
    public String getTitle() {
        return getString(R.string.business_license);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. For any OK result, the preview below runs whenever
        // mImages is non-empty.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICKER_REQUEST_CODE || requestCode == PREVIEW_REQUEST_CODE) {
                if (data != null) {
                    mImages = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
            }
            if (mImages.size() > 0) {
                // Switches to preview mode: the picked image is shown and the upload/cancel row
                // appears in place of the empty state.
                ImageUtil.load(this, mImages.get(0), pvLicense);
                linearOperation.setVisibility(View.VISIBLE);
                pvLicense.setVisibility(View.VISIBLE);
                noLicense.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.business_menu_upload, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_upload) {
            // Opens the LicenseActivity route with the current user's uid under "uid".
            startActivityWithString("/login/activity/LicenseActivity", "uid", Global.userInfo.getUid(), false);
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

    /**
     * 选择上传证件图片的方式
     */
    private void showSelectPictureDialog() {
        // Choice 0 clears mImages before launching the camera, so an old selection cannot be shown
        // or uploaded. Choice 1 opens the album with the current list. Either way the dialog is
        // then dismissed.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍摄", "从相册中选择"}, (dialog1, which) -> {
                    switch (which) {
                        case 0:
                            //拍照
                            mImages.clear();
                            PhotoPicker.cameraPicker(mActivity, this, CAMERA_PICKER_REQUEST_CODE, mImages);
                            break;
                        case 1:
                            //从相册中选择
                            PhotoPicker.albumPicker(mActivity, this, 1, false, mImages);
                            break;
                        default:
                            break;
                    }
                    dialog1.dismiss();
                })
                .create();
        dialog.show();
    }
}
