/*
 * Base class for screens that check for a newer app version and install it. checkUpdate fetches
 * update info, and updateNew compares its version code with the installed one. It then shows
 * either a forced alert or an optional confirm dialog, and confirming calls downloadUpdateApk.
 * That method downloads the APK while showing progress in a loading dialog and a notification,
 * then launches the installer and exits the app. The shared Global.isUpgrading flag stops a new
 * check from starting while a download is running.
 */
package com.tortavex.yundun.base.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.tortavex.component.http.DownloadListener;
import com.tortavex.component.http.DownloadUtils;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.route.FxRouter;
import com.tortavex.component.util.FileUtil;
import com.tortavex.component.util.InstallUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.ApiConfig;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.UpdateInfo;
import com.tortavex.fxapi.notification.INotificationService;
import com.tortavex.fxapi.webapi.AppUpgradeManager;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.BaseApplication;
import com.tortavex.yundun.base.R;

public abstract class UpdateActivity extends BaseActivity {

    // 显示是否需要弹出提示
    public boolean showTips() {
        return false;
    }

    // 强制显示升级提示
    public boolean forceShow() {
        return false;
    }

    /**
     * 检测升级
     */
    protected void checkUpdate() {

        // Skips the check while a download is in progress; the flag is set by the listener in
        // downloadUpdateApk.
        if (Global.isUpgrading) return;

        AppUpgradeManager.getUpdateInfo()
                .observeOn(AppSchedulers.main())
                .subscribe(
                        info -> updateNew(info),
                        e -> handleError(e)

                );
    }

    /** 处理错误 */
    private void handleError(Throwable e) {
        Logger.e(e);
        dismiss();
    }

    /**
     *
     * @param updateInfo 更新信息
     */
    public void updateNew(UpdateInfo updateInfo) {
        dismiss();

        // 获取当前app版本
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
        }

        // 判断是否需要更新
        boolean needNew = updateInfo != null && packageInfo != null && packageInfo.versionCode < updateInfo.getVersionCode();

        if (!needNew) {
            if (showTips()) {
                showInfo("已经是最新版本了");
            }
            return;
        }

        // 更新对话窗显示信息
        String message;
        if (!TextUtils.isEmpty(updateInfo.getDescription())) {
            message = updateInfo.getDescription();
        } else {
            // Without a server description, a default text is chosen according to whether the
            // update is forced.
            message = getString(updateInfo.force ? R.string.base_update_default_force_tips : R.string.base_update_default_tips);
        }
        String title = getString(R.string.base_update_discovery_new);

        // 强制更新，不显示取消
        if (updateInfo.force) {
            // A forced update uses showAlert with a single confirm label, and that button starts
            // the download.
            showAlert(title, message, getString(R.string.base_update_force_ok_name), v -> {
                downloadUpdateApk(updateInfo.getUpdateUrl());
            });
        } else {
            // 可选更新，点击取消，记录取消的标记
            boolean ignoreUpdate = SharedPreferencesManager.getBoolean("unt", false);

            // 判断取消的版本号与当前的版本号大小
            int version = SharedPreferencesManager.getInt("uivc", updateInfo.getVersionCode());

            // 判断用户是否手动点击忽略本次更新
            // 如果点击忽略，当用户手机软件小于当前忽略更新版本，不提示，如果大于一个版本，提示(防止以前点击取消的升级，直接弹出升级)
            if (!forceShow() && ignoreUpdate && updateInfo.getVersionCode() - version <= 1) {
                return;
            }

            showConfirm(title, message, getString(R.string.base_update_ok_name), getString(R.string.base_update_cancel_name), new OnConfirmListener() {
                @Override
                public void confirm(View v) {
                    downloadUpdateApk(updateInfo.getUpdateUrl());
                }

                @Override
                public void cancel(View v) {
                    // Cancelling stores the ignore flag and the ignored version code, which the
                    // check above reads on the next run.
                    SharedPreferencesManager.saveBoolean("unt", true);
                    SharedPreferencesManager.saveInt("uivc", updateInfo.getVersionCode());
                }
            });
        }
    }

    private static final int REQUEST_INSTALL_CODE = 1343;
    /**
     * Apk下载
     */
    public void downloadUpdateApk(String apkUrl) {
        final String notificationId = "777";
        // The notification service is looked up through the router and shows progress under the
        // fixed id above.
        INotificationService notificationService = (INotificationService) FxRouter.getProvider("/notification/777",this);
        DownloadUtils.download(ApiConfig.UPDATE_URL, apkUrl, new DownloadListener() {
            @Override
            public void onStart() {
                Global.isUpgrading = true;
                runOnUiThread(() -> {
                    // The loading dialog gets a 30000 ms timeout.
                    loading("开始下载", 30000L, null, null);
                    notificationService.showNotification(Integer.valueOf(notificationId), 0);
                });
            }

            @Override
            public void onProgress(int progress) {
                Global.isUpgrading = true;
                runOnUiThread(() -> updateLoadingMessage("下载中:" + progress + "%"));

                // This notification update runs on the listener's calling thread, unlike the
                // dialog text, which is posted to the UI thread.
                notificationService.showNotification(Integer.valueOf(notificationId), progress);
            }

            @Override
            public void onComplete() {
                runOnUiThread(() -> {
                    try {
                        // The installer is launched, the notification removed and the flag reset,
                        // and then the whole application exits. Any exception in this sequence is
                        // only logged.
                        Intent intent = InstallUtil.getInstallApkIntent(UpdateActivity.this);
                        startActivityForResult(intent, REQUEST_INSTALL_CODE);
                        notificationService.cancelNotification(Integer.valueOf(notificationId));
                        Global.isUpgrading = false;
                        ((BaseApplication)getApplication()).exit();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Resetting the flag on error lets a later checkUpdate run again.
                Global.isUpgrading = false;
                runOnUiThread(() -> {
                    Logger.e(e);
                    showError("出错了");
                    notificationService.showNotification(Integer.valueOf(notificationId), -1);
                });
            }

        }, FileUtil.getUpdateFile(), inputStream -> {
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the install request is logged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INSTALL_CODE) {
            Logger.d(data.toString());
        }
    }
}
