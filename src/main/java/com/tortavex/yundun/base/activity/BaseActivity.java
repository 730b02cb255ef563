/*
 * Base activity that fixes the setup order: window flags, socket service start, intent reading,
 * layout, toolbars, then the subclass's initView, with asyncLoadData run afterwards on an io
 * thread. Subclasses supply bindLayout, initData(Intent) and initView. initData runs before
 * setContentView, so it must not look up views. Each instance registers with BaseApplication on
 * create and unregisters on destroy. It listens on RxBus for duplicate-login events, offering to
 * reconnect or to quit the whole app. Forward and back navigation both use slide animations.
 */
package com.tortavex.yundun.base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortavex.component.activity.CompositiveActivity;
import com.tortavex.component.widget.CommonToolbar;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.model.DuplicateLoginInfo;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.notification.AbstractNotification;
import com.tortavex.fxapi.services.AsyncSocketService;
import com.tortavex.widget.FToolbar;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.yundun.base.BaseApplication;
import com.tortavex.yundun.base.R;

public abstract class BaseActivity extends CompositiveActivity {

    /**
     * Looked up by R.id.toolbar on the first setToolbar call. It stays null when the layout has no
     * such view.
     */
    public CommonToolbar mToolbar;
    /**
     * Looked up by R.id.f_toolbar in initToolbar, right after the layout is set.
     */
    private FToolbar fToolbar;
    /**
     * The "redirect" intent extra, read before the subclass's initData runs.
     */
    public String redirect;
    /**
     * 当前Activity的最初访问时间
     */
    private long mAccessTime;

    @Override
    @Deprecated
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFeaturesAndFlags(getWindow());
        startSocketService();
        initData();
        bindLayout(bindLayout());
        initToolbar();
        initView(savedInstanceState);
        /* 异步线程加载数据 */
        AppSchedulers.ioExecute(() -> {
            // This block runs on an io thread, so asyncLoadData must not touch views directly.
            String activityName = getClass().getSimpleName();
            Logger.i(activityName, "access in " + activityName);
            // Start time for the duration logged in onDestroy.
            mAccessTime = System.currentTimeMillis();
            asyncLoadData();
        });
        ((BaseApplication) getApplication()).addActivity(this);
        Logger.d("current ：" + getComponentName().toShortString());
    }

    protected void addFeaturesAndFlags(Window window) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        translucentStatus(window);
    }

    private void initToolbar() {
        if (fToolbar == null) fToolbar = findViewById(R.id.f_toolbar);
        if (null != fToolbar) {
            setSupportActionBar(fToolbar);
            int navigationIcon = getNavigationIcon();
            // A subclass returning 0 or less keeps the toolbar's own navigation icon.
            if (navigationIcon > 0) fToolbar.setNavigationIcon(navigationIcon);
            View.OnClickListener listener = getNavigationOnClickListener();
            // Returning null from getNavigationOnClickListener leaves the navigation button
            // without a handler.
            if (null != listener) fToolbar.setNavigationOnClickListener(listener);
        }
    }

    protected int getNavigationIcon() {
        return R.drawable.arrow_left;
    }

    protected View.OnClickListener getNavigationOnClickListener() {
        return v -> goBack();
    }

    private void bindLayout(int layoutId) {
        // A layout id of 0 or less skips setContentView, leaving the subclass to set its content
        // itself.
        if (layoutId > 0) setContentView(layoutId);
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) redirect = intent.getStringExtra("redirect");
        // Subscribed before the subclass's initData, so the dialog can appear as soon as the
        // activity is created.
        addDuplicationLoginDisposable();
        initData(intent);
    }

    private void addDuplicationLoginDisposable() {
        addDisposable(RxBus.getInstance()
                .toObservable(DuplicateLoginInfo.class)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(info -> {
                    // Asks the socket service to stop before the dialog appears; confirming
                    // restarts it through startSocketService.
                    RxBus.getInstance().post(new RequestMessage(RequestMessage.MESSAGE_TYPE_STOP_SERVICE));
                    // The time and location from the event are wrapped in red font tags and
                    // formatted into the base_login_duplicate string.
                    showConfirm(getString(R.string.base_logoff_notification),
                            String.format(getString(R.string.base_login_duplicate), "<font color='red'>" + info.time + "</font>", "<font color='red'>" + info.location + "</font>"),
                            getString(R.string.base_login_in_again), getString(R.string.base_quit),
                            new OnConfirmListener() {
                                @Override
                                public void confirm(View view) {
                                    startSocketService();
                                }

                                @Override
                                public void cancel(View view) {
                                    // Quitting clears all notifications and finishes this
                                    // activity. It then finishes every registered activity and
                                    // exits the process.
                                    AbstractNotification.cancelAll(getApplicationContext());
                                    finish();
                                    ((BaseApplication) getApplication()).exit();
                                }
                            });
                }));
    }

    final void startSocketService() {
        final Intent socketService = new Intent(this, AsyncSocketService.class);
        // From API 26 a service started from the background must go through
        // startForegroundService, which obliges it to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(socketService);
        } else {
            startService(socketService);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each forward navigation through this method slides the new screen in from the right;
        // finish uses the reverse pair.
        overridePendingTransition(R.anim.base_slide_in_from_right,R.anim.base_slide_out_to_left);
    }

    //////////////////////////Activity基类初始化方法//////////////////////////

    /**
     * 设置Layout 根布局文件
     *
     * @return 返回布局文件资源Id
     */
    protected abstract int bindLayout();

    /**
     * 异步线程加载数据调用方法
     */
    protected void asyncLoadData() {
    }

    protected abstract void initData(Intent intent);

    /**
     * 布局文件加载完成方法
     */
    protected abstract void initView(Bundle savedInstanceState);

    public void setToolbar(CharSequence title) {
        // Passing a null icon and a null listener leaves the current ones on the toolbar and
        // changes only the title.
        setToolbar(title, null, null);
    }

    public void setToolbar(CharSequence title, int navigationIcon) {
        setToolbar(title, navigationIcon, v -> goBack());
    }

    public void setToolbarWithBack(CharSequence title) {
        setToolbar(title, R.drawable.arrow_left);
    }

    /**
     * 设置toolbar
     *
     * @param title       中间显示的标题
     * @param onClickView 点击返回图标的监听
     */
    public void setToolbar(CharSequence title, int navigationIcon, View.OnClickListener onClickView) {
        // Resolves the resource id to a Drawable, so the id must name an existing drawable.
        setToolbar(title, ContextCompat.getDrawable(getApplicationContext(), navigationIcon), onClickView);
    }

    public void setToolbar(CharSequence title, Drawable navigationIcon, View.OnClickListener onClickView) {
        if (null == mToolbar) mToolbar = findViewById(R.id.toolbar);
        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
            if (null != navigationIcon) mToolbar.setNavigationIcon(navigationIcon);
            // title is a CharSequence, so this calls Activity.setTitle(CharSequence), not the
            // String overload below that also updates fToolbar.
            setTitle(title);
            if (null != onClickView) mToolbar.setNavigationOnClickListener(onClickView);
        }
    }

    public void goBack() {
        finish();
    }

    /**
     * Sets the title directly on whichever toolbars were found; a null toolbar is skipped.
     */
    public void setTitle(String title) {
        if (null != mToolbar) mToolbar.setTitle(title);
        if (null != fToolbar) fToolbar.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        long destroyTime = System.currentTimeMillis();
        // Elapsed time since mAccessTime. For example, set at 1000 and destroyed at 6000, it logs
        // "spend 5000" milliseconds.
        Logger.i("leave " + getClass().getSimpleName() + ",spend " + (destroyTime - mAccessTime));
        ((BaseApplication) getApplication()).finishActivity(this);
    }

    protected void translucentStatus(Window window) {
        //5.0之前将不会改变状态栏背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flags are cleared because a status bar color cannot be applied while
            // they are set. Content is laid out behind the status and navigation bars, and the
            // status bar is painted with the primary color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary));
        }
    }

    @Override
    public void onBackPressed() {
        // An open dialog is dismissed first. Otherwise the activity finishes directly instead of
        // using the default back handling.
        if (isDialogShowing()) {
            dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so the closing screen slides out to the right.
        overridePendingTransition(R.anim.anim_in_from_left, R.anim.anim_out_to_right);
    }

    protected PackageInfo getPackageInfo() {
        PackageManager packageManager = this.getPackageManager();
        // Stays null, and is returned as null, when the package manager cannot find this package.
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
}
