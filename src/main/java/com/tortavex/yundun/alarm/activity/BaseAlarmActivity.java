/*
 * Base screen for handling an alarm or patrol event: the user picks photos, chooses a handling
 * result and types a remark, then submits. Pressing submit disables the button. It then either
 * posts the command at once or first fetches an upload token and uploads each selected photo in
 * turn. Uploads are driven through a Handler: each upload's completion callback posts a message,
 * and handleMessage starts the next upload or, once the count reaches the photo count, calls
 * onSubmit. Each successful upload appends a URL and a ';' to mPictures, which onSubmit trims
 * before the subclass builds the command in getCommand.
 */
package com.tortavex.yundun.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.photopicker.adapter.PhotoAdapter;
import com.tortavex.component.photopicker.event.OnWaterBitmapListener;
import com.tortavex.component.qiniu.CompletionListener;
import com.tortavex.component.qiniu.ProgressListener;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.component.qiniu.QiNiuResponseInfo;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.yundun.alarm.R;
import com.tortavex.yundun.alarm.adapter.AlarmResultAdapter;
import com.tortavex.yundun.base.activity.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 该类主要用于报警事件处理类，主要用于继承
 */

public abstract class BaseAlarmActivity extends BaseActivity implements Handler.Callback,
        ProgressListener, CompletionListener {

    /**
     * Event kinds read from the launching intent's "type" extra into mType; UNKNOWN is used when
     * the extra is absent.
     */
    public static final int UNKNOWN = 100;
    public static final int ALARM = 110;
    public static final int PATROL = 119;
    public static final int PATROL_UPDATE = 120;

    /**
     * Message codes that handleMessage switches on to move the upload sequence forward or show an
     * error dialog.
     */
    public static final int UPLOAD_FAILED = -1;
    public static final int UPLOAD_START = 1;
    public static final int UPLOAD_COMPLETED = 2;
    public static final int UPLOAD_PROGRESS = 3;
    public static final int UPLOAD_TOKEN_SUCCESS = 4;
    public static final int UPLOAD_TOKEN_FAILED = 5;


    protected RecyclerView mPictureRecyclerView;
    protected RecyclerView mHandleRecyclerView;
    protected EditText mEditText;
    private Button btnSubmit;


    protected PhotoAdapter mAdapter;
    protected AlarmResultAdapter mHandleAdapter;

    /**
     * Filled by onSubmit just before getCommand runs; prepareSubmit resets all three to empty, so
     * a retried submit starts fresh.
     */
    protected String mResult = "";
    protected String mRemark = "";
    /**
     * Collects one URL plus ';' per successful upload, e.g. "u1;u2;", and onSubmit trims it to
     * "u1;u2".
     */
    protected String mPictures = "";
    protected String mid;       //监控id
    protected String mUid;      //个人id
    protected String mMobile;   //个人手机号码

    protected String recordId;
    /**
     * Set once per submit by getUpToken and reused for every QiNiuHelper.upload call in the
     * sequence.
     */
    private String mUploadToken;
    /**
     * Built with this activity as its callback, so upload callbacks reach handleMessage through
     * the looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Index of the photo being uploaded, which also equals the number of uploads already
     * completed.
     */
    private int mUploadCount = 0;

    protected int mType = UNKNOWN;

    @Override
    protected int bindLayout() {
        return R.layout.alarm_activity_alarm_handle;
    }

    /**
     * Builds the views from the subclass hooks: the picture grid from getMaxPicCount, showCamera
     * and getSpanCount, and the result list from getAdapterType. btnSubmit is only assigned here,
     * so the enable and disable helpers need initView to have run.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarWithBack(getToolbarTitle());

        mEditText = findViewById(R.id.et_alarm_remark);
        initPictureRecyclerView(getMaxPicCount(), showCamera(), getSpanCount());
        initAlarmResultRecyclerView();
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(view -> prepareSubmit());
    }

    private void initPictureRecyclerView(int maxPicCount, boolean showCamera, int spanCount) {
        mPictureRecyclerView = findViewById(R.id.recycler_view_alarmPic);
        mAdapter = new PhotoAdapter(this, maxPicCount, showCamera);

        // Vertical staggered grid with spanCount columns, e.g. 4 by default and 5 in
        // PatrolHandleActivity.
        mPictureRecyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(spanCount,
                        StaggeredGridLayoutManager.VERTICAL));
        mPictureRecyclerView.setAdapter(mAdapter);
    }

    private void initAlarmResultRecyclerView() {
        mHandleRecyclerView = findViewById(R.id.recycler_view_alarmResult);
        mHandleRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        mHandleRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHandleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHandleAdapter = new AlarmResultAdapter(this, getAdapterType());
        mHandleRecyclerView.setAdapter(mHandleAdapter);
    }

    /**
     * Reads the user from Global.userInfo and the event ids and type from the intent. With a null
     * intent, mid and recordId stay null and mType stays UNKNOWN. The subclass subscription is
     * registered through addDisposable.
     */
    @Override
    protected void initData(Intent intent) {
        mMobile = Global.userInfo.getMobile();
        mUid = Global.userInfo.getUid();

        if (intent != null) {
            mid = intent.getStringExtra("monitorId");
            recordId = intent.getStringExtra("id");
            mType = intent.getIntExtra("type", UNKNOWN);
        }

        addDisposable(getSubscription());
    }

    /**
     * Clears the previous submission's values and disables submit before starting; the error
     * dialogs below re-enable it through their callbacks.
     */
    private void prepareSubmit() {
        mResult = "";
        mRemark = "";
        mPictures = "";
        setSubmitButtonDisabled();

        // With photos, a token is fetched first and the uploads come before the submit; with none,
        // onSubmit runs directly under a loading dialog.
        if (mAdapter.getPhotoCount() > 0) {
            loading("获取上传凭证", () -> QiniuManager.getUploadToken().observeOn(AppSchedulers.main())
                    .subscribe(fxApiResult -> {
                        String uploadToken = "";
                        // Only a result code of 100000 yields a token; any other code or an error
                        // passes an empty token, which getUpToken turns into an error dialog.
                        if (fxApiResult.code == 100000) {
                            uploadToken = fxApiResult.data;
                        }
                        getUpToken(uploadToken);
                    }, throwable -> getUpToken("")));
        } else {
            loading("正在提交", () -> onSubmit());
        }
    }

    /**
     * Stores a non-empty token and posts UPLOAD_START, so the first upload begins in
     * handleMessage; an empty token shows an error and re-enables submit from the dialog callback.
     */
    public void getUpToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            mUploadToken = token;
            mHandler.sendEmptyMessage(UPLOAD_START);
        } else {
            showError("获取失败", dialog -> setSubmitButtonEnabled());
        }
    }

    /**
     * Adds watermark settings to the result intent and then lets the photo adapter process it,
     * showing loading while the watermark is applied. The settings are district plus street when a
     * location is known, the user's centre name, and the current time as yyyy-MM-dd HH:mm, each
     * with its own size.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加水印
        String address = "";
        if (Global.hasLocation()) {
            address = Global.lastLocation.getDistrict() + Global.lastLocation.getStreet();
        }
        Logger.d(address);
        // A null intent is replaced so that the watermark extras can still be attached before it
        // goes to the adapter.
        if (data == null) {
            data = new Intent();
        }
        data.putExtra("address", TextUtils.isEmpty(address) ? "" : address);
        data.putExtra("addressSize", 130);

        data.putExtra("center", Global.userInfo.getCenterName());
        data.putExtra("centerSize", 150);

        data.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format (new Date()));
        data.putExtra("timeSize", 180);

        data.putExtra("showCenter", true);
        data.putExtra("showAddress", true);
        data.putExtra("showTime", true);


        mAdapter.onActivityResult(requestCode, resultCode, data, new OnWaterBitmapListener() {
            @Override
            public void onStart() {
                loading("添加水印...");
            }

            @Override
            public void onComplete() {
                dismiss();
            }
        });
    }


    /**
     * 提交备注、处理结果和已上传的图片地址
     */
    private void onSubmit() {
        mUploadCount = 0;
        updateLoadingMessage("提交结果");
        // The remark is read here rather than at the click, so text typed during the uploads is
        // included.
        mRemark = mEditText.getText() == null ? "" : mEditText.getText().toString();
        mResult = mHandleAdapter.getResult();

        // Drops the trailing ';' left by the last upload, e.g. "u1;u2;" becomes "u1;u2".
        if (mPictures == null) {
            mPictures = "";
        } else if (mPictures.endsWith(";")) {
            mPictures = mPictures.substring(0, mPictures.length() - 1);
        }

        // A null command posts nothing; an exception from building or posting the command shows an
        // error and re-enables submit.
        try {
            Command command = getCommand();
            if (command != null)
                CommandPost.post(command);
        } catch (Exception e) {
            Logger.e(e);
            showError("提交失败", dialog -> setSubmitButtonEnabled());
        }
    }

    /**
     * Compresses the picked file into a new random UUID .jpg in the app picture directory. It then
     * uploads that file under the key from getSaveName, e.g. patrol/<year>/<month>/<uuid>.jpg in
     * PatrolHandleActivity. If compression throws, the original file is uploaded instead. Results
     * come back through complete and progress on this activity.
     */
    private void uploadPicture(String fileName) {
        String saveName = UUID.randomUUID().toString() + ".jpg";
        String localPath = fileName;

        String key = getSaveName(saveName);
        String savePath = FileUtil.getPicDir() + File.separator + saveName;
        try {
            ImageUtil.compressAndGenImage(ImageUtil.compressWithSize(fileName, 1280, 960), savePath, 200);
            localPath = savePath;
        } catch (Exception e) {
            Logger.e(e);
        }

        QiNiuHelper.upload(localPath, key, mUploadToken, this, this);
    }


    /**
     * On success posts UPLOAD_COMPLETED and appends the URL built from the key plus ';' to
     * mPictures; on failure posts UPLOAD_FAILED, which ends the sequence with an error dialog.
     */
    @Override
    public void complete(String key, QiNiuResponseInfo info, JSONObject response) {
        if (info.isSuccess) {
            mHandler.sendEmptyMessage(UPLOAD_COMPLETED);
            mPictures += "http://img.photos.example/" + key + ";";
        } else {
            mHandler.sendEmptyMessage(UPLOAD_FAILED);
        }
    }

    /**
     * Forwards the fraction as a boxed Double, which handleMessage unboxes into a whole percent.
     */
    @Override
    public void progress(String key, double percent) {
        Message message = new Message();
        message.what = UPLOAD_PROGRESS;
        message.obj = percent;
        mHandler.sendMessage(message);
    }

    protected void setSubmitButtonEnabled() {
        btnSubmit.setEnabled(true);
    }

    protected void setSubmitButtonDisabled() {
        btnSubmit.setEnabled(false);
    }

    /**
     * Drives the sequential upload. UPLOAD_START uploads item 0. Each UPLOAD_COMPLETED increments
     * the count and then either uploads the next item or, once the count equals the photo count,
     * submits. E.g. with 3 photos, the completions move the count to 1, 2 and 3, and the third
     * calls onSubmit. Always returns true so that each message counts as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPLOAD_START:
                mUploadCount = 0;
                updateLoadingMessage("上传图片 " + (mUploadCount+1) + " / " + mAdapter.getPhotoCount());
                String fileName = mAdapter.getItem(0);
                uploadPicture(fileName);
                break;
            case UPLOAD_COMPLETED:
                mUploadCount++;
                if (mUploadCount == mAdapter.getPhotoCount()) {
                    onSubmit();
                } else {
                    fileName = mAdapter.getItem(mUploadCount);
                    uploadPicture(fileName);
                }
                break;
            case UPLOAD_FAILED:
                showError("上传失败",
                        dialog -> setSubmitButtonEnabled());
                break;
            case UPLOAD_TOKEN_FAILED:
                showError("获取凭证失败",
                        dialog -> setSubmitButtonEnabled());
                break;
            case UPLOAD_PROGRESS:
                // The cast truncates, e.g. a fraction of 0.456 is shown as 45%.
                int percent = (int)((Double) msg.obj * 100);
                updateLoadingMessage("正在上传"+(mUploadCount+1)+" / " + mAdapter.getPhotoCount() + "\n" + percent + "%");
                break;
        }

        return true;
    }

    /**
     * Calls dismiss, which elsewhere closes the loading display, before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        dismiss();
        super.onDestroy();
    }

    /* 获取工具栏标题 */
    protected abstract String getToolbarTitle();
    /* 获取事件监听事件 */
    protected abstract Disposable getSubscription();
    /* 获取事件命令 */
    protected abstract Command getCommand() throws Exception;
    /* 获取图片存储命名规则 */
    protected abstract String getSaveName(String name);

    /* 获取事件处理类型 */
    public abstract String getAdapterType();

    /* 是否显示相机图标 */
    protected boolean showCamera() {
        return false;
    }

    /**
     * Picture grid hooks for subclasses: by default one picture and four columns.
     */
    protected int getMaxPicCount() {
        return 1;
    };

    protected int getSpanCount() {
        return 4;
    };

}
