/*
 * The launch screen. It finishes a duplicate instance brought to the front, goes fullscreen,
 * subscribes to bus events for user info and network state, and asks for storage, location and
 * phone-state permissions. Once permission is granted, toActivity routes by Global.userInfo to
 * password reset, download, main or login. initData starts a first pass with isDelay false, and
 * each UserInfo event starts another with true. mIsDelay remembers the latest flag for the
 * permission-result callback. When the network is lost, a dialog offers the system settings;
 * either choice posts a stop-service message and finishes.
 */
package com.tortavex.yundun;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.model.NetworkInfo;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.activity.BaseActivity;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

    private static final int REQUEST_PERMISSION_CODE = 100;

    /**
     * Flag of the most recent prepareToActivity call, read back in onRequestPermissionsResult.
     */
    private boolean mIsDelay;

    private String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    @Override
    protected int bindLayout() {
        return R.layout.splash;
    }

    @Override
    protected void addFeaturesAndFlags(Window window) {
        super.addFeaturesAndFlags(window);
        //应用已在运行时被带到前台，结束新的实例
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returns without requesting fullscreen, because this instance is closing.
            finish();                                           //finish掉新的实例
            return;
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉系统默认title,with AppCompatActivity
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN // 全屏显示
        );
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Intent intent) {
        // Subscribing before the first routing pass lets a later UserInfo post trigger the delayed
        // route.
        initSubscription();
        Logger.d("获取用户登录状态");
        prepareToActivity(false);
    }

    //初始化消息订阅
    private void initSubscription() {
        Logger.d("初始化登录登录监听");
        //登录状态监听事件
        addDisposable(RxBus.getInstance().toObservable(UserInfo.class)
                .subscribe(userInfo -> {
                    Logger.d("接收到后台用户信息，准备跳转" + userInfo.toString());
                    // This subscription has no observeOn, so routing runs on the posting thread;
                    // toActivity is synchronized for that reason.
                    prepareToActivity(true);
                }));
        //网络变化监听事件
        addDisposable(RxBus.getInstance().toObservable(NetworkInfo.class).observeOn(AppSchedulers.main())
                .subscribe(this::onNetworkChanged));
    }

    //网络变化检测
    protected void onNetworkChanged(NetworkInfo netInfo) {
        if (netInfo.type == -1) {
            //当前无法连接网络
            showConfirm("网络设置提示", "网络连接不可用,是否进行设置?", "设置", "取消", new OnConfirmListener() {
                @Override
                public void confirm(View v) {
                    // Both choices stop the service over the bus before leaving, so it does not
                    // keep running behind a closed splash screen.
                    RxBus.getInstance().post(new RequestMessage(RequestMessage.MESSAGE_TYPE_STOP_SERVICE));
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    finish();
                }

                @Override
                public void cancel(View v) {
                    RxBus.getInstance().post(new RequestMessage(RequestMessage.MESSAGE_TYPE_STOP_SERVICE));
                    finish();
                }
            });
        }
    }

    /**
     * isDelay is true when called after user info arrived from the background, and false on the
     * first pass at startup.
     */
    protected void prepareToActivity(boolean isDelay) {
        Logger.d("获取用户登录状态,是否跳转登录页面 ： " + isDelay);
        mIsDelay = isDelay;
        //申请访问权限
        PermissionUtil.requestPermissions(this, REQUEST_PERMISSION_CODE, mPermissions,
                getRunnable(isDelay), () -> SplashActivity.this.showDialogToAppSetting());
    }

    /**
     * Runs when permissions are denied. Confirm opens the app's settings page, and both choices
     * close the splash screen.
     */
    private void showDialogToAppSetting() {
        PermissionUtil.showDialogToAppSetting(this, "权限申请",
                "请在 [设置] - [应用] - [锋讯云盾] - [权限管理] 中打开定位和存储权限",
                new OnConfirmListener() {
                    @Override
                    public void confirm(View view) {
                        PermissionUtil.toAppSetting(SplashActivity.this);
                        finish();
                    }

                    @Override
                    public void cancel(View view) {
                        finish();
                    }
                });
    }

    /**
     * Routing by login state. Example: login 1 with state -1 opens the password change with type
     * 1000. Login 0 with isDelay false and a stored account does nothing, waiting for the UserInfo
     * event that calls again with true. Any other login value navigates nowhere.
     */
    protected synchronized void toActivity(boolean isDelay) {
        if (Global.userInfo.getLogin() == 1) {
            if (Global.userInfo.state == -1) {                      //需要重置密码
                Logger.d("需要重置密码，跳转重置密码页面");
                Bundle bundle = new Bundle(2);
                bundle.putInt("type", 1000);
                bundle.putString("mobile", Global.userInfo.getMobile());
                startActivity("/my/activity/changePassword", bundle, true);
            } else {                                                //已经登录
                // An empty or "default" stored value means the download step is still needed
                // before the main page.
                String ddt_v = SharedPreferencesManager.getString("ddt_v2");
                if (TextUtils.isEmpty(ddt_v) || ddt_v.equals("default")) {
                    Logger.d("跳转下载页面");
                    toActivity("/monitor/activity/download");
                } else {
                    Logger.d("跳转主页面");
                    toActivity("/base/activity/main");
                }
            }
        } else if (Global.userInfo.getLogin() == 0) {                     //未登录
            if (isDelay) {
                Logger.d("跳转登录页面");
                toActivity("/login/activity/main");

            } else {
                // On the first pass with no stored account, login is the only route, so there is
                // no need to wait.
                if (UserDB.getAccount() == null) {
                    Logger.d("数据库未找到用户基本信息，跳转登录页面");
                    toActivity("/login/activity/main");
                }
            }
        }
    }

    /**
     * Finishing after starting the target keeps the splash screen off the back stack.
     */
    public void toActivity(String path) {
        startActivity(path, true, R.anim.anim_in_from_right, R.anim.anim_out_to_left);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A permission result routes with the isDelay of the latest request.
        PermissionUtil.requestPermissionsResult(grantResults, getRunnable(mIsDelay), () -> SplashActivity.this.showDialogToAppSetting());
    }

    /**
     * The lambda captures isDelay at creation, so the flag is fixed when permission is requested.
     */
    private Runnable getRunnable(boolean isDelay) {
        return () -> toActivity(isDelay);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
