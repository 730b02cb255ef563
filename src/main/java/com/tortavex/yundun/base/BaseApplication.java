/*
 * Performs process-wide setup once in onCreate: crash reporting, database, logging, the
 * uncaught-exception handler, location, preferences, speech, routing, maps, WxSdk registration and
 * QR display. It also keeps a list of live activities. addActivity adds to that list and
 * finishActivity(Activity) removes from it. exit and finishActivity() finish every listed activity
 * and then end the process.
 */
package com.tortavex.yundun.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.andview.refreshview.utils.LogUtils;
import com.tortavex.component.bugly.BuglySDK;
import com.tortavex.component.map.BaiduTraceClient;
import com.tortavex.component.map.MapSDK;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.qrcode.ZxingLibrary;
import com.tortavex.component.route.FxRouter;
import com.tortavex.component.tts.BaiduTTS;
import com.tortavex.component.wx.WxSdk;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.DbManager;
import com.tortavex.fxapi.db.SqliteHelper;
import com.tortavex.fxapi.log.CrashLog;
import com.tortavex.fxapi.log.FileLog;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Application context set at the start of onCreate. It is null before then, so static users
     * must not read it earlier.
     */
    public static Context appContext;

    /**
     * Filled by BaseActivity.onCreate and pruned by its onDestroy through
     * finishActivity(Activity).
     */
    private List<Activity> activities;

    public BaseApplication() {
        activities = new ArrayList<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        initLeakCanary();
        /**
         * 初始化bugly
         */
        BuglySDK.init(appContext, "YOUR_BUGLY_APP_ID", false);

        /**
         * 数据库管理和初始化
         */
        initDbManager();

        /**
         * 初始化log,记录异常信息和app状态
         */
        initLog();

        /**
         * 设为未捕获异常处理器
         */
        setDefaultUncaughtExceptionHandler();

        /**
         * 初始化百度地图定位
         */
        initLocation();

        /**
         * 初始化SharedPreferences
         */
        SharedPreferencesManager.init(appContext, "FX_SP");

        /**
         * 初始化语音播报
         */
        BaiduTTS.init(appContext, "YOUR_BAIDU_TTS_API_KEY", "YOUR_BAIDU_TTS_SECRET_KEY",
                      "YOUR_BAIDU_TTS_APP_ID", "YunDun/TTS");

        /**
         * 初始化路由
         */
        FxRouter.init(this, false);
        FxRouter.setAnimator(R.anim.base_slide_in_from_right,R.anim.base_slide_out_to_left);

        MapSDK.init(appContext);

        WxSdk.INSTANCE.register(this);

        ZxingLibrary.initDisplayOpinion(this);
    }

    private void initLog() {
        LogUtils.enableLog(false);
        /**
         * 只使用FILE和CRASH两个日志
         */
        Logger.add("FILE", FileLog.getInstance(appContext));
        Logger.add("CRASH", CrashLog.getInstance());
        Logger.remove("LOGCAT");
        // Written after the sinks are swapped, so it reaches only the sinks added above.
        Logger.i("应用正在启动......");
    }

    /**
     * 数据库管理初始化
     */
    private void initDbManager() {
        DbManager.init(new SqliteHelper(appContext));
    }

    /**
     * 设为未捕获异常处理器
     */
    private void setDefaultUncaughtExceptionHandler() {
        Logger.d("设置全局异常处理");
        // Installed after logging is set up, so crashes can be written through Logger. The
        // CrashHandler built here captures whatever default handler exists at this moment,
        // including one set by an earlier init step, and chains to it.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }

    /**
     * 初始化百度地图定位
     */
    private void initLocation() {
        // Each location result is posted on RxBus, so screens get updates by subscribing to the
        // bus rather than to the location client.
        Global.LocationClient.initialize(appContext, location -> RxBus.getInstance().post(location));
        Global.baiduTraceClient = BaiduTraceClient.getTraceClient(appContext, 153290);
    }

    /**
     * 程序结束单例销毁对象
     */
    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated processes, so this router cleanup does
        // not run on real devices.
        FxRouter.destroy();
        super.onTerminate();
    }

    /**
     * 低内存的时候执行
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 程序在内存清理的时候执行
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files are available before onCreate
        // loads classes from them.
        MultiDex.install(this);
    }

    /**
     * 向Activity 列表中添加Activity对象
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Activity 关闭时，删除Activity列表中的Activity对象
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Called from BaseActivity.onDestroy as well as directly. A null argument is ignored.
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * 关闭Activity列表中的所有Activity
     */
    public void exit() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }

        // Ends the process with status 0 right after the finish requests are issued.
        System.exit(0);
    }

    /**
     * Like exit, but ends the process with killProcess on its own pid instead of System.exit.
     */
    public void finishActivity() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        /**
         *     杀死该应用进程
         */
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void initLeakCanary() {
    }
}
