/*
 * Shows the signed-in user's profile screen: the name, a masked mobile number and the avatar, all
 * read from Global.userInfo, plus click handlers that open other screens, clear caches or log out.
 * Changing the avatar runs as a chain. onActivityResult stores the clipped image path and upload
 * key in fields and fetches an upload token. mHandler then drives the upload, saves the new URL to
 * Global.userInfo and UserDB, and posts an update command. Logging out wipes the database cache,
 * preferences, YsApi config, image cache and old log files, then posts an exit command and opens
 * the login route.
 */
package com.tortavex.yundun.my.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.qiniu.QiNiuHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.UserAvatarUpdateCommandBuilder;
import com.tortavex.fxapi.command.UserExitCommandBuilder;
import com.tortavex.fxapi.db.BaseDB;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.log.FileLog;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.webapi.QiniuManager;
import com.tortavex.fxapi.webapi.YsApi;
import com.tortavex.widget.OnItemClickListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.fragment.BaseFragment;
import com.tortavex.yundun.my.R;
import com.tortavex.yundun.my.activity.AvatarActivity;
import com.tortavex.yundun.my.activity.MyActivity;
import com.tortavex.yundun.my.model.MyFunction;

import java.io.File;
import java.util.Objects;

/**
 * Registered under this router path so other modules can get the fragment by route rather than by
 * class.
 */
@Route(path = "/my/fragment")
public class MyFragment extends BaseFragment implements View.OnClickListener,
        OnItemClickListener<MyFunction> {

    private TextView tvName;
    private ImageView ivAvatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu, which here adds nothing
        // beyond the superclass.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.my_title));
        String name;
        // An empty name shows the "not set" placeholder, and onResume applies the same rule.
        if (TextUtils.isEmpty(Global.userInfo.getName())) {
            name = "未设置";
        } else {
            name = Global.userInfo.getName();
        }

        tvName = view.findViewById(R.id.tvName);
        tvName.setText(name);

        String mobile;
        // Only an 11-character mobile is masked: the first three and last two characters stay, so
        // 12345678901 becomes 123******01; an empty value or any other length is shown as stored.
        if (TextUtils.isEmpty(Global.userInfo.getMobile()) || Global.userInfo.getMobile().length() != 11) {
            mobile = Global.userInfo.getMobile();
        } else {
            mobile = Global.userInfo.getMobile().substring(0, 3)
                    + "******"
                    + Global.userInfo.getMobile().substring(9);
        }
        TextView tvMobile = view.findViewById(R.id.tvMobile);
        tvMobile.setText(mobile);

        ivAvatar = view.findViewById(R.id.ivAvatar);
        ivAvatar.setOnClickListener(v -> startAvatarActivityForResult());
        ImageUtil.loadRound(getContext(),
                Global.userInfo.getAvatar(),
                ivAvatar,
                10.0F,
                R.drawable.avatar);

        View my = view.findViewById(R.id.linear_to_my);
        my.setOnClickListener(v -> toMyActivity());
        // Both the toggle icon and the quit button open the same switch-account confirmation.
        view.findViewById(R.id.ivToggle).setOnClickListener(v -> quit());
        // 退出
        view.findViewById(R.id.btn_quit).setOnClickListener(v -> quit());

        // These ids are dispatched by onClick, while the wallet entries below use their own
        // lambdas.
        view.findViewById(R.id.my_setting).setOnClickListener(this);
        view.findViewById(R.id.my_password).setOnClickListener(this);
        view.findViewById(R.id.my_cache).setOnClickListener(this);
        view.findViewById(R.id.my_feedback).setOnClickListener(this);
        view.findViewById(R.id.my_help).setOnClickListener(this);
        view.findViewById(R.id.my_customer_service).setOnClickListener(this);
        view.findViewById(R.id.my_about).setOnClickListener(this);
        view.findViewById(R.id.my_company).setOnClickListener(this);
        view.findViewById(R.id.my_huabei).setOnClickListener(this);
        view.findViewById(R.id.balance).setOnClickListener(v -> toBalanceActivity());
        view.findViewById(R.id.coupon).setOnClickListener(v -> toCouponActivity());
        view.findViewById(R.id.red_envelope).setOnClickListener(v -> toRedEnvelopeActivity());
    }

    private void startAvatarActivityForResult() {
        Intent intent = new Intent(getContext(), AvatarActivity.class);
        // The request code lets onActivityResult recognise the clipped image that AvatarActivity
        // returns in the "path" extra.
        startActivityForResult(intent, CLIP_IMAGE_REQUEST_CODE);
    }

    private void quit() {
        // 弹框提示 清除所有信息重新登录
        showConfirm("切换账户", "切换账户会清除本账户所有数据，确定要这样做吗？", new OnConfirmListener() {
            @Override
            public void confirm(View v) {
                // Passing true also wipes preferences, the YsApi config and the image cache, and
                // suppresses the success toast.
                clearCache(true);
                // Global.userInfo is read after the cache clear, so the exit command carries
                // whatever mobile is still held in memory.
                CommandPost.post(new UserExitCommandBuilder()
                        .setMobile(Global.userInfo.getMobile())
                        .build());
                // Announces on RxBus that resources should be released, before the login route is
                // opened.
                RxBus.getInstance().post(new RequestMessage(RequestMessage.MESSAGE_TYPE_CLEAR_RESOURCE));
                startActivity("/login/activity/main", true);
            }

            @Override
            public void cancel(View v) {
                dismiss();
            }
        });
    }

    /**
     * Serves two callers. The manual cache entry passes false, which clears the database cache and
     * old logs and then shows a success toast. Logout passes true, which also clears preferences,
     * the API config and images, with no toast.
     */
    private void clearCache(boolean all) {
        BaseDB.clearCache(all, getContext());
        if (all) {
            SharedPreferencesManager.Delete();
            clearYsConfig();
            clearImageDiskCache(getContext());
        }
        // Log files are removed in both modes; an empty save path skips this step.
        String fileLogSavePath = FileLog.getFileLogSavePath();
        if (!TextUtils.isEmpty(fileLogSavePath)) {
            deleteAllLogFiles(new File(fileLogSavePath));
        }
        if (!all) {
            showSuccess("清理成功");
        }
    }

    /**
     * 清除 YsApi 的配置
     */
    private void clearYsConfig() {
        YsApi.clear();
    }

    /**
     * 删除所有日志文件（当前日志文件除外）
     *
     * @param file 日志文件目录
     */
    private static void deleteAllLogFiles(File file) {
        // Walks the tree depth-first; directories are descended into but never removed themselves,
        // and a null listing is skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    deleteAllLogFiles(childFile);
                }
            }
        } else if (file.exists()) {
            // Matching is by name only, so any file at any depth named like the current log is
            // kept.
            if (!Objects.equals(file.getName(), FileLog.getFileLogName())) {
                try {
                    file.delete();
                } catch (Exception e) {
                    Logger.d("清除文件" + e.getMessage());
                }
            }
        }
    }


    /**
     * Delegates to ImageUtil.clearGlideMemory; only clearCache calls it, and only when all is
     * true.
     */
    public void clearImageDiskCache(Context context) {
        ImageUtil.clearGlideMemory(context);
    }

    /**
     * The only request code that onActivityResult handles.
     */
    private static final int CLIP_IMAGE_REQUEST_CODE = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result, a null intent or an empty path each leave the avatar and the upload
        // state untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CLIP_IMAGE_REQUEST_CODE:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        if (!TextUtils.isEmpty(path)) {
                            ImageUtil.loadRound(getContext(),
                                    path, ivAvatar, 10.0F, R.drawable.avatar);
                            // This fallback name, built from the user id and the current time, is
                            // kept only when the path has no slash or ends with one.
                            String fileName = Global.userInfo.getId() + "_" + System.currentTimeMillis() + ".jpg";
                            int index = path.lastIndexOf('/');
                            // The substring keeps the leading slash, so a path of /cache/clip.jpg
                            // gives the key avatar/clip.jpg.
                            if (index > -1 && index < (path.length() - 1)) {
                                fileName = path.substring(index);
                            }
                            // Both fields must be set before getUploadToken, because uploadAvatar
                            // reads them later from the handler.
                            saveKey = "avatar" + fileName;
                            localFilePath = path;
                            getUploadToken();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Built without an explicit looper, so it uses the looper of the thread that creates the
     * fragment. It steps the upload chain: START carries the token, COMPLETED the public URL, and
     * FAILED a text reason or the status code.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case UPLOAD_START:
                uploadAvatar((String) msg.obj);
                break;
            case UPLOAD_COMPLETED:
                // The avatar must be stored before postCommand, which reads it back from
                // Global.userInfo; with an empty URL nothing is stored and the previous avatar is
                // sent.
                setAvatarPath((String) msg.obj);

                postCommand();
                break;
            case UPLOAD_FAILED:
                Logger.d("修改头像出错 " + msg.obj);
                break;
        }
        return true;
    });

    private static final int UPLOAD_START = 0;
    private static final int UPLOAD_COMPLETED = 2;
    private static final int UPLOAD_FAILED = 3;


    private void getUploadToken() {
        // The response is observed on the main thread and continues only when its code equals
        // 100000; other codes stop silently, and errors are only logged.
        QiniuManager.getUploadToken()
                .observeOn(AppSchedulers.main())
                .subscribe(response -> {
                    if (response.code == 100000) {
                        Message message = new Message();
                        message.what = UPLOAD_START;
                        message.obj = response.data;
                        mHandler.sendMessage(message);
                    }
                }, Logger::e);
    }

    private void uploadAvatar(String token) {
        // An empty token or missing local path becomes an UPLOAD_FAILED message instead of a call
        // to the uploader.
        if (TextUtils.isEmpty(token)) {
            Message message = new Message();
            message.what = UPLOAD_FAILED;
            message.obj = "获取上传凭证失败";
            mHandler.sendMessage(message);
        } else {
            if (TextUtils.isEmpty(localFilePath)) {
                Message message = new Message();
                message.what = UPLOAD_FAILED;
                message.obj = "本地缓存路径为空";
                mHandler.sendMessage(message);
            } else {
                // The result callback maps success to a public URL made by prefixing the returned
                // key, and failure to the status code; progress reports are ignored.
                QiNiuHelper.upload(localFilePath, saveKey, token, (key, info, response) -> {
                    if (info.isSuccess) {
                        Message message = new Message();
                        message.what = UPLOAD_COMPLETED;
                        message.obj = "http://img.cdn.example/" + key;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = UPLOAD_FAILED;
                        message.obj = info.statusCode;
                        mHandler.sendMessage(message);
                    }
                }, (key, percent) -> {
                });
            }
        }
    }

    /**
     * Upload key, written in onActivityResult and read in uploadAvatar.
     */
    private String saveKey;

    /**
     * Local image file returned by AvatarActivity and uploaded under saveKey.
     */
    private String localFilePath;

    private void setAvatarPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // 设置到全局信息
            Global.userInfo.setAvatar(path);
            // 更新数据库里的信息
            UserDB.updateUserAvatar(path);
        }
    }

    @Override
    public void onClick(View v) {
        // Only my_cache acts locally, with a partial cache clear; the other ids open router paths,
        // and unknown ids do nothing.
        int id = v.getId();
        if (id == R.id.my_setting) {
            startActivity("/my/activity/setting");
        } else if (id == R.id.my_password) {
            startActivity("/my/activity/password/reset");
        } else if (id == R.id.my_cache) {
            clearCache(false);
        } else if (id == R.id.my_feedback) {
            startActivity("/my/activity/feedback");
        } else if (id == R.id.my_help) {
            startActivity("/help/activity/main");
        } else if (id == R.id.my_customer_service) {
            startActivity("/my/activity/ContactUs");
        } else if (id == R.id.my_about) {
            startActivity("/my/activity/about");
        } else if (id == R.id.my_company) {
            startActivity("/my/activity/CompanyActivity");
        } else if (id == R.id.my_huabei) {
            startActivity("/my/activity/HuabeiActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the name and avatar so changes made on other screens show on return; the mobile
        // number is not refreshed here.
        tvName.setText(TextUtils.isEmpty(Global.userInfo.getName()) ? "未设置" : Global.userInfo.getName());
        ImageUtil.loadRound(getContext(),
                Global.userInfo.getAvatar(),
                ivAvatar,
                10.0F,
                R.drawable.avatar);
    }

    private void toMyActivity() {
        // Opened by explicit class, unlike most entries, which go through router paths.
        Intent intent = new Intent(getContext(), MyActivity.class);
        startActivity(intent);
    }

    private void toBalanceActivity() {
        startActivity("/my/activity/BalanceActivity", false);
    }

    private void toCouponActivity() {
        startActivity("/my/activity/TicketActivity", false);
    }

    private void toRedEnvelopeActivity() {
        startActivity("/my/activity/RedEnvelopeActivity", false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(View view, int position, MyFunction model) {
        // Shows the clicked function's title as a short toast.
        Toast.makeText(getContext(), model.getTitle(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the uid, the user id and the avatar now held in Global.userInfo, so it must run after
     * setAvatarPath.
     */
    private void postCommand() {
        // 发送头像更新命令
        CommandPost.post(new UserAvatarUpdateCommandBuilder()
                .setUid(Global.userInfo.getUid())
                .setUserId(Global.userInfo.getId())
                .setAvatar(Global.userInfo.getAvatar())
                .build());
    }

}
