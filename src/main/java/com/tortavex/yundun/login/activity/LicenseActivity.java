/*
 * Collects a company's business license. Tapping the image fetches an OCR access token once, then
 * opens a camera screen. The saved photo goes through general text recognition, and the recognised
 * credit code, company name and legal representative prefill three editable fields. Upload checks
 * those fields, fetches an upload token, sends the photo to Qiniu under a random key, and submits
 * the resulting image URL with the field values and uid to the user API. The photo path in
 * tempLicenseFile and the values in code, name and lealPerson carry state between these callbacks.
 */
package com.tortavex.yundun.login.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.ocr.OCRHelper;
import com.tortavex.component.ocr.OcrGeneralResult;
import com.tortavex.component.ocr.OnOcrResultListener;
import com.tortavex.component.ocr.camera.CameraActivity;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.webapi.BaiduOcrManager;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.fxapi.webapi.UserApi;
import com.tortavex.fxapi.webapi.user.UserLicenseBody;
import com.tortavex.yundun.base.activity.BaseActivity;
import com.tortavex.yundun.login.R;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/login/activity/LicenseActivity")
public class LicenseActivity extends BaseActivity {
    private EditText etName, etPerson, etCode;
    private ImageView ivLicense;
    private Button btnUpload;
    private String uid;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 101;
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Path of the license photo, shared by recognition and upload; while it is empty, recognition
     * returns early and upload refuses to proceed.
     */
    private String tempLicenseFile;
    // 18-character unified social credit code
    public static Pattern codeRegex = Pattern.compile("[1-9ANY][0-9A-HJ-NPQRTUWXY]\\d{6}[0-9A-HJ-NPQRTUWXY]{10}");

    /**
     * Values parsed from OCR; upload overwrites them with the edited field text, and
     * updateLicenseInfo reads them again when building the request.
     */
    private String code = "", name = "", lealPerson = "";

    @Override
    protected int bindLayout() {
        return R.layout.login_activity_license;
    }

    @Override
    protected void initData(Intent intent) {
        // uid is sent with both token requests and with the final license submission.
        this.uid = intent.getStringExtra("uid");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ivLicense = findViewById(R.id.iv_license);
        etName = findViewById(R.id.et_name);
        etPerson = findViewById(R.id.et_person);
        etCode = findViewById(R.id.et_code);
        btnUpload = findViewById(R.id.btn_upload);
        // The upload button stays disabled until a recognition pass has filled the fields without
        // error.
        btnUpload.setEnabled(false);
        btnUpload.setOnClickListener(v -> upload());
        ivLicense.setOnClickListener(v -> openOcrActivity());
    }

    /**
     * Set after the first successful token fetch so that later taps go straight to the camera; it
     * lasts only for this activity instance.
     */
    private boolean isOcrInit = false;

    private void openOcrActivity() {
        if (!isOcrInit) {
            // On any failure the flag stays false, so the next tap requests the token again.
            BaiduOcrManager.getLimitAccessToken(uid)
                    .subscribeOn(AppSchedulers.io())
                    .observeOn(AppSchedulers.main())
                    .subscribe(apiResult -> {
                        if (apiResult.isSuccess()) {
                            OCRHelper.initAccessToken(LicenseActivity.this, apiResult.data);
                            isOcrInit = true;
                            openOcrActivityForResult();
                        } else {
                            showError(apiResult.code + ":" + apiResult.msg);
                        }
                    }, throwable -> {
                        Logger.e(throwable);
                        showError("加载失败，请重试。");
                    });
        } else {
            openOcrActivityForResult();
        }
    }

    private void openOcrActivityForResult() {
        // Each capture gets a fresh random file name, so earlier photos are not overwritten; the
        // same path goes to the camera screen and is later read by recGeneral.
        tempLicenseFile = FileUtil.getLicenseDir() + File.separator +
                UUID.randomUUID().toString() + ".jpg";

        Intent intent = new Intent(LicenseActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", tempLicenseFile);
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a picked image, the path is first resolved from the returned URI into
        // tempLicenseFile, whereas the camera branch relies on the path set before launch.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            getRealPathFromURI(data.getData());
            loadingRecGeneral();
        }

        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            loadingRecGeneral();
        }
    }

    private void loadingRecGeneral() {
        // Runs recognition under the loading indicator; an exception thrown while starting it
        // becomes a retry message.
        loading(() -> {
            try {
                recGeneral();
            } catch (Exception e) {
                showError("请重试");
            }
        });
    }

    private void recGeneral() {
        if (TextUtils.isEmpty(tempLicenseFile)) {
            return;
        }
        OCRHelper.recognizeGeneral(tempLicenseFile, new OnOcrResultListener<OcrGeneralResult>() {
            @Override
            public void onSuccess(OcrGeneralResult ocrGeneralResult) {
                try {
                    List<String> words = ocrGeneralResult.getWordList();
                    // Each recognised line is tested against every rule, so when several lines
                    // match, later lines overwrite the values taken from earlier ones.
                    for (String s : words) {
                        Logger.d(s);
                        Matcher matcher = codeRegex.matcher(s);
                        // find() rather than matches() lets the code be pulled out of a longer
                        // line, and group(0) keeps only the 18 matched characters.
                        if (matcher.find()) {
                            code = matcher.group(0);
                        }
                        if (s.startsWith("法定代表人")) {
                            // Drops the five-character 法定代表人 label and keeps whatever follows it.
                            lealPerson = s.substring(5);
                        }
                        // A line starting with 称 alone loses that one character; a line starting
                        // with 名称 fails this test and is handled by the next check, which drops
                        // two characters.
                        if (s.startsWith("称")) {
                            name = s.substring(1);
                        }
                        if (s.startsWith("名称")) {
                            name = s.substring(2);
                        }
                    }
                    etName.setText(name);
                    etPerson.setText(lealPerson);
                    etCode.setText(code);
                    ImageUtil.load(LicenseActivity.this, tempLicenseFile, ivLicense);
                    // Upload is enabled only once parsing finished without an exception; the catch
                    // path shows the photo but leaves the button as it was.
                    btnUpload.setEnabled(true);
                    dismiss();
                } catch (Exception e) {
                    showError(e.getMessage());
                    ImageUtil.load(LicenseActivity.this, tempLicenseFile, ivLicense);

                }
            }

            @Override
            public void onError(Exception e) {
                dismiss();
                showError(e.getMessage());
                Logger.e(e);
                // The photo is still displayed after a failed recognition.
                ImageUtil.load(LicenseActivity.this, tempLicenseFile, ivLicense);
            }
        });

    }

    /**
     * Resolves a content URI to a file path: with no cursor it uses the URI's own path, otherwise
     * it reads the DATA column of the first row and closes the cursor.
     */
    private void getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            tempLicenseFile = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            tempLicenseFile =  cursor.getString(index);
            cursor.close();
        }
    }

    private void upload() {
        // Checks run in the order photo, code, name, legal representative; the first missing one
        // shows its warning and stops.
        if (TextUtils.isEmpty(tempLicenseFile)) {
            showWarn("缺少营业执照");
            return;
        }

        // Reading the fields again means manual corrections to the OCR output are what get
        // submitted.
        code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showWarn("缺少信用代码");
            return;
        }

        name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showWarn("缺少公司名称");
            return;
        }

        lealPerson = etPerson.getText().toString();
        if (TextUtils.isEmpty(lealPerson)) {
            showWarn("缺少法定代表人");
            return;
        }

        uploadPicture(tempLicenseFile);
    }

    /**
     * The token request runs under a loading message; only result code 100000 leads on to the
     * upload.
     */
    private void uploadPicture(final String tempLicenseFile) {
        loading("获取上传凭证", () -> QiniuManager.getLimitUploadToken(uid)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(apiResult -> {
                    if (apiResult.code == 100000) {
                        uploadQiniuPicture(tempLicenseFile, apiResult.data);
                    } else {
                        showError("获取失败");
                    }
                }, throwable -> {
                    Logger.e(throwable);
                    dismiss();
                    showError("获取失败，请重试。");
                }));
    }

    private void uploadQiniuPicture(String tempLicenseFile, String token) {
        // A random object name under pic/license/ keeps uploads from colliding.
        String key = UUID.randomUUID().toString() + ".jpg";
        QiNiuHelper.upload(tempLicenseFile, "pic/license/" + key, token,
                (key1, info, res) -> {
                    Logger.d("upload complete, the key is " + key1 + " " + res + " " + info.isSuccess + " " + info.statusCode);
                    if (info.isSuccess) {
                        // The public URL is the fixed image host followed by the key reported in
                        // the completion callback.
                        String path = "http://img.cdn.example/" + key1;
                        updateLicenseInfo(path);
                    } else {
                        showError("上传失败：" + info.statusCode);
                    }
                }, (key12, percent) -> {
                    Logger.d("uploading, the key is " + key12 + " and the progress is " + percent);
                    // The cast truncates the scaled fraction, so a percent of 0.456 displays as
                    // 45%.
                    updateLoadingMessage("正在上传：" + (int) (percent * 100) + "%");
                });
    }

    /**
     * Sends the uploaded image URL together with the code, name and legal representative captured
     * in upload. On success the screen closes with a slide animation; otherwise the server message
     * is shown.
     */
    private void updateLicenseInfo(String path) {
        UserLicenseBody licenseBody = new UserLicenseBody();
        licenseBody.setLicense(path);
        licenseBody.setLicenseCode(code);
        licenseBody.setLicenseName(name);
        licenseBody.setLicensePerson(lealPerson);
        licenseBody.setUid(uid);
        UserApi.updateLicenseInfo(licenseBody)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        finish();
                        overridePendingTransition(R.anim.base_slide_in_from_left, R.anim.base_slide_out_to_right);
                    } else {
                        showError(result.msg);
                    }
                }, throwable -> {
                    Logger.e(throwable);
                    dismiss();
                    showError("提交失败，请重试。");
                });
    }
}
