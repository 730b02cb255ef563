/*
 * Base class for screens that let the user pick photos and upload the locally chosen ones to Qiniu
 * one at a time. upload() starts a message-driven sequence on a Handler whose callback is this
 * activity. The sequence fetches an upload token, then uploads each local photo in order, moving
 * on at each completion message and offering a retry on failure. When the completed count reaches
 * the number of local photos, the remote URLs plus the adapter's web photos go to
 * onAllUploadCompleted. Subclasses tune the picker through getMaxCount, getSpanCount and
 * isShowCamera, which initView reads once.
 */
package com.tortavex.yundun.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.tortavex.component.photopicker.adapter.PhotoAdapter;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class UploadActivity extends BaseActivity implements Handler.Callback {
    RecyclerView rvPhotoView;
    PhotoAdapter mPhotoAdapter;

    private String prefix;
    private String uploadToken;

    /**
     * Message codes for the handler. Each upload stage posts one, and handleMessage dispatches on
     * it.
     */
    private final int UPLOAD_TOKEN_GET_START = 1000;
    private final int UPLOAD_TOKEN_GET_SUCCESS = 1001;
    private final int UPLOAD_TOKEN_GET_FAILED = 1002;
    private final int UPLOAD_START = 1003;
    private final int UPLOAD_PROGRESS = 1004;
    private final int UPLOAD_COMPLETED = 1005;
    private final int UPLOAD_FAILED = 1006;

    /**
     * Index of the next local photo to upload, which is also the count already finished. It
     * advances only on a completion message, so a retry re-uploads the same photo.
     */
    private int mUploadCount = 0; // 上传的照片数量
    /**
     * Number of local photos, set when upload() starts. Web photos are not counted because they
     * are not uploaded.
     */
    private int mAllCount = 0; // 所有的照片总数
    /**
     * Remote URLs collected during one run. The same list object is passed to onAllUploadCompleted
     * and cleared right after, so an implementation that keeps it must copy it.
     */
    private List<String> photoList = new ArrayList<>();

    /**
     * 获取默认的上传个数
     * @return 默认设置最多选择照片数
     */
    public int getMaxCount() {
        return 9;
    }

    /**
     * 所有照片上传完成后回调
     * @param pictureUrlList 上传后的照片地址
     */
    public abstract void onAllUploadCompleted(List<String> pictureUrlList);

    // 显示的列数
    public int getSpanCount() {
        return 3;
    }

    public boolean isShowCamera() {
        return false;
    }

    /**
     * 获取照片选择器
     * @return adapter
     */
    public PhotoAdapter getPhotoAdapter() {
        return mPhotoAdapter;
    }


    /**
     * Created during field initialization, so it posts to the looper of the thread constructing
     * the activity, and every stage below runs through handleMessage there.
     */
    private Handler handler = new Handler(this);


    /**
     * 上传照片
     * @param prefix 文件的前缀
     */
    public void upload(String prefix) {
        this.prefix = prefix;
        // With no adapter yet, before initView, nothing happens. With no local photos, a warning
        // is shown instead.
        if (mPhotoAdapter != null) {
            mAllCount = mPhotoAdapter.getLocalPhotos().size();
            if (mAllCount > 0) {
                mUploadCount = 0;
                photoList.clear();
                handler.sendEmptyMessage(UPLOAD_TOKEN_GET_START);
            } else {
                showAlert("警告", "至少选择一张照片", null);
            }
        }
    }

    private void handleUploadToken(FxApiResult<String> result) {
        // Only result code 100000 counts as success, and its data is taken as the token.
        if (result.code == 100000) {
            Message message = Message.obtain();
            message.what = UPLOAD_TOKEN_GET_SUCCESS;
            message.obj = result.data;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(UPLOAD_TOKEN_GET_FAILED);
        }
    }


    private void getUploadToken() {
        // 获取上传凭证
        loading("获取上传凭证", 10 * 1000, () -> {
            QiniuManager.getUploadToken()
                    .observeOn(AppSchedulers.main())
                    .subscribe(
                            result -> {
                                handleUploadToken(result);
                            },
                            error -> handler.sendEmptyMessage(UPLOAD_TOKEN_GET_FAILED)
                    );
        }, cancel -> {
            if (cancel) {
                handler.sendEmptyMessage(UPLOAD_TOKEN_GET_FAILED);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD_TOKEN_GET_START:
                // 获取上传凭证
                getUploadToken();
                break;

            case UPLOAD_TOKEN_GET_SUCCESS:
                // The token is kept for every photo in this run and reused by retries.
                uploadToken = (String) msg.obj;
                handler.sendEmptyMessage(UPLOAD_START);
                break;

            case UPLOAD_TOKEN_GET_FAILED:
                showConfirm("警告", "上传凭证获取失败，是否重新获取？", new OnConfirmListener() {
                    @Override
                    public void confirm(View v) {
                        getUploadToken();
                    }

                    @Override
                    public void cancel(View v) {
                    }
                });
                break;

            case UPLOAD_START:
                uploadPicture();
                break;

            case UPLOAD_PROGRESS:
                // Progress arrives as a double from 0 to 1 and is truncated, so 0.456 gives 45%.
                // The shown index is mUploadCount + 1, so uploading the second of 3 photos reads 2
                // / 3.
                double progress = (double) msg.obj;
                int percent = (int) (progress * 100);
                updateLoadingMessage("正在上传" + (mUploadCount + 1) + " / " + mAllCount + "\n" + percent + "%");
                break;

            case UPLOAD_COMPLETED:
                // 某一张上传完成
                mUploadCount++;
                String remoteUrl = (String)msg.obj;

                // Empty or already collected URLs are skipped, so a duplicate does not appear
                // twice in the result.
                if (!TextUtils.isEmpty(remoteUrl) && !photoList.contains(remoteUrl)) {
                    photoList.add(remoteUrl);
                }

                // 判断是否是最后一个上传成功的照片
                if (mUploadCount == mAllCount) {
                    // 全部上传完成
                    photoList.addAll(mPhotoAdapter.getWebPhotos());
                    // Web photos, which are already remote, are appended after the uploaded ones.
                    // With 3 local photos, completions raise the count to 1, 2 and then 3, and
                    // only at 3 is the callback made; before that, the next index is uploaded.
                    onAllUploadCompleted(photoList);
                    photoList.clear();
                    mUploadCount = 0;
                } else {
                    uploadPicture();
                }
                break;

            case UPLOAD_FAILED:
                showConfirm("警告", "上传失败，请重新上传。", new OnConfirmListener() {
                    @Override
                    public void confirm(View v) {
                        // Confirming retries the photo at the current index, since the failure did
                        // not advance mUploadCount. Cancelling leaves the run stopped.
                        uploadPicture();
                    }

                    @Override
                    public void cancel(View v) {
                    }
                });
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 上传文件
     */
    private void uploadPicture() {
        // The adapter's local photo list is read again for each upload, not copied when the run
        // starts.
        String localUrl = mPhotoAdapter.getLocalPhotos().get(mUploadCount);
        loading("上传图片 " + (mUploadCount + 1) + " / " + mAllCount, () -> {
                    QiNiuHelper.upload(localUrl,
                            prefix + "/" + UUID.randomUUID() + ".jpg",
                            uploadToken,
                            (key, info, response) -> {
                                // The upload callbacks only post messages, so counters and UI
                                // change only inside handleMessage.
                                if (info.isSuccess) {
                                    Message message = Message.obtain();
                                    message.what = UPLOAD_COMPLETED;
                                    // The remote URL is the returned key appended to a fixed host
                                    // base.
                                    message.obj = "http://img.example/" + key;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = UPLOAD_FAILED;
                                    message.obj = info.statusCode;
                                    handler.sendMessage(message);
                                }
                            }, (key, percent) -> {
                                Message message = Message.obtain();
                                message.what = UPLOAD_PROGRESS;
                                message.obj = percent;
                                handler.sendMessage(message);
                            });
                }
        );
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rvPhotoView = findViewById(R.id.recycler_view);
        // The subclass hooks are read only here, so later changes to their return values do not
        // affect the picker.
        mPhotoAdapter = new PhotoAdapter(this, getMaxCount(), isShowCamera());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        rvPhotoView.setLayoutManager(layoutManager);
        rvPhotoView.setAdapter(mPhotoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is forwarded to the photo adapter.
        mPhotoAdapter.onActivityResult(requestCode, resultCode, data, null);
    }
}
