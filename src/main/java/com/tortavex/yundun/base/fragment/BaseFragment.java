package com.tortavex.yundun.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tortavex.core.Logger;
import com.tortavex.widget.dialog.OnAlertListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.widget.dialog.OnDismissListener;
import com.tortavex.widget.dialog.OnShowListener;
import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.activity.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

/**
 * Fragment基类
 * 控制Fragment显示和隐藏的思路有两种：
 * 一种是在FragmentTransaction中进行控制（主要思路是在FragmentManager根据容器的id添加多个fragment,
 * 然后通过hide和show实现fragment隐藏和显示）；
 * 一种就是就是在Fragment中重写setUserVisibleHint(boolen  isVisibleToUser) 控制fragment实现可见不可见。
 * <p>
 */
public class BaseFragment extends Fragment {
    /**
     * Holds the host activity and the Rx subscriptions of the fragment. Every dialog and
     * navigation helper below forwards to mActivity.
     */
    public String title;
    protected BaseActivity mActivity;
    private CompositeDisposable mComposite;
    private boolean isCreated = false;

    public BaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast throws. Until this line runs mActivity is
        // null, so none of the forwarding helpers may be called before onCreate.
        mActivity = (BaseActivity) getActivity();
        // Visibility hints can arrive before onCreate. Those early hints are dropped and do not
        // reach onVisible or onInvisible.
        isCreated = true;
        // The composite is created only once here. After dispose() it is null until the next
        // onResume.
        if (mComposite == null) {
            mComposite = new CompositeDisposable();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only this Intent overload adds the slide-in-from-right transition. The route overloads
        // are handed to the activity instead.
        mActivity.overridePendingTransition(R.anim.base_slide_in_from_right,
                R.anim.base_slide_out_to_left);
    }

    /**
     * 启动Activity
     *
     * @param route  路由path
     * @param finish true 则关闭当前页面
     */
    protected void startActivity(String route, boolean finish) {
        // When finish is true the current page is closed after the new one starts.
        mActivity.startActivity(route,finish);
    }

    /**
     * 启动Activity
     *
     * @param route  路由path
     */
    public void startActivity(String route) {
        startActivity(route,false);
    }

    /**
     * 启动Activity
     *
     * @param route  路由
     * @param name   键
     * @param value  值
     * @param finish the finish
     */
    public void startActivityWithDouble(String route, String name, double value, boolean finish) {
        mActivity.startActivityWithDouble(route,name,value,finish);
    }

    /**
     * 启动Activity
     *
     * @param route  路由
     * @param name   键
     * @param value  值
     * @param finish the finish
     */
    public void startActivityWithString(String route, String name, String value, boolean finish) {
        mActivity.startActivityWithString(route,name,value,finish);
    }

    /**
     * 启动Activity
     *
     * @param route  路由
     * @param bundle 键
     */
    public void startActivity(String route, Bundle bundle, boolean finish) {
        mActivity.startActivity(route,bundle,finish);
    }

    /**
     * 启动Activity
     *
     * @param route  路由
     * @param name   键
     * @param value  值
     * @param finish the finish
     */
    public void startActivityWithSerializable(String route, String name, Serializable value, boolean finish) {
        mActivity.startActivityWithSerializable(route,name,value,finish);
    }

    /**
     * 启动Activity
     *
     * @param route  路由
     * @param name   键
     * @param value  值
     * @param finish the finish
     */
    public void startActivityWithInt(String route, String name, int value, boolean finish) {
        mActivity.startActivityWithInt(route,name,value,finish);
    }

    /**
     * 启动Activity
     *
     * @param route       路由
     * @param bundle      键
     * @param requestCode 请求码
     */
    public void startActivityForResult(String route, Bundle bundle, int requestCode) {
        mActivity.startActivityForResult(route,bundle,requestCode);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first value printed is true when the hint arrived before onCreate.
        Logger.d("可见否？" + !isCreated + "   " + isVisibleToUser);
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Subclass hook called when the fragment becomes visible to the user. The default only logs.
     */
    protected void onVisible() {
        Logger.d("我可见");
    }

    /**
     * Subclass hook called when the fragment becomes hidden. The default only logs.
     */
    protected void onInvisible() {
        Logger.d("我不可见");
    }

    public void setTitle(String title) {
        // Needs the fragment to be attached, because getActivity() is null otherwise.
        getActivity().setTitle(title);
    }

    /**
     * Null disposables are ignored. Call this only while mComposite exists: after onCreate and
     * before dispose(), or after a later onResume.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mComposite.add(disposable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the container after dispose() so that subscriptions added on later resumes
        // have somewhere to go.
        if (mComposite == null || mComposite.isDisposed()) {
            mComposite = new CompositeDisposable();
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cancelled before the base class tears down.
        dispose();
        super.onDestroy();
    }

    /**
     * 取消并清理所有订阅
     */
    public void dispose() {
        // Repeated calls do nothing. The field is set to null so that onResume builds a fresh
        // composite.
        if (mComposite != null && !mComposite.isDisposed()) {
            mComposite.dispose();
            mComposite = null;
        }
    }

    /**
     * 取消dialog事件
     */
    public void dismiss() {
        // This helper and the dialog helpers below forward to the host activity, so they all need
        // mActivity to be set.
        mActivity.dismiss();

    }

    /**
     * 显示完成
     */
    public void showSuccess() {
        mActivity.showSuccess();

    }

    /**
     * 显示完成
     *
     * @param message 消息
     */
    public void showSuccess(String message) {
        mActivity.showSuccess(message);
    }

    /**
     * 显示完成
     *
     * @param message            消息
     * @param onDismissListener 关闭监听程序
     */
    public void showSuccess(String message, OnDismissListener onDismissListener) {
        mActivity.showSuccess(message,onDismissListener);

    }

    /**
     * 显示错误窗口
     */
    public void showError() {
        mActivity.showError();

    }

    /**
     * 显示错误窗口
     *
     * @param message 消息
     */
    public void showError(String message) {
        mActivity.showError(message);

    }

    /**
     * 错误显示
     *
     * @param message        消息
     * @param onDismissListener 关闭监听程序
     */
    public void showError(String message, OnDismissListener onDismissListener) {
        mActivity.showError(message,onDismissListener);

    }

    /**
     * 显示信息框设置标题
     *
     * @param message 消息
     */
    public void showInfo(String message) {
        mActivity.showInfo(message);

    }

    /**
     * 显示信息框设置标题
     *
     * @param message        消息
     * @param onDismissListener 关闭监听程序
     */
    public void showInfo(String message, OnDismissListener onDismissListener) {
        mActivity.showInfo(message,onDismissListener);

    }

    /**
     * 显示警告信息
     *
     * @param message 消息
     */
    public void showWarn(String message) {
        mActivity.showWarn(message);

    }

    /**
     * 显示警告信息
     *
     * @param message        消息
     * @param onDismissListener 关闭监听程序
     */
    public void showWarn(String message, OnDismissListener onDismissListener) {
        mActivity.showWarn(message,onDismissListener);

    }

    /**
     * 显示加载中
     */
    public void loading() {
        mActivity.loading();

    }

    /**
     * 显示消息
     *
     * @param message 消息
     */
    public void loading(String message) {
        mActivity.loading(message);

    }

    /**
     * 加载
     *
     * @param onShowListener 显示侦听
     */
    public void loading(OnShowListener onShowListener) {
        mActivity.loading(onShowListener);

    }

    /**
     * 加载
     *
     * @param message        消息
     * @param onShowListener 显示侦听
     */
    public void loading(String message, OnShowListener onShowListener) {
        mActivity.loading(message,onShowListener);

    }

    /**
     * 加载
     *
     * @param message           消息
     * @param onShowListener    显示侦听
     * @param onDismissListener 关闭侦听
     */
    public void loading(String message, OnShowListener onShowListener, OnDismissListener onDismissListener) {
        mActivity.loading(message,onShowListener,onDismissListener);

    }

    /**
     * 加载
     *
     * @param message           消息
     * @param time              时间
     * @param onShowListener    显示侦听
     * @param onDismissListener 关闭侦听
     */
    public void loading(String message, long time, OnShowListener onShowListener, OnDismissListener onDismissListener) {
        mActivity.loading(message,time,onShowListener,onDismissListener);

    }

    /**
     * 加载
     *
     * @param message 消息
     */
    public void updateLoadingMessage(String message) {
        mActivity.updateLoadingMessage(message);

    }

    /**
     * 确认
     *
     * @param title     标题
     * @param content   内容
     * @param onConfirmListener 确认侦听
     */
    public void showConfirm(String title, String content, OnConfirmListener onConfirmListener) {
        mActivity.showConfirm(title,content,onConfirmListener);
    }

    /**
     * 显示确认
     *
     * @param title         标题
     * @param content       内容
     * @param confirmText   确认按钮
     * @param cancelText    取消按钮
     * @param onConfirmListener 确认侦听
     */
    public void showConfirm(String title, String content, String confirmText, String cancelText,
                            OnConfirmListener onConfirmListener) {
        mActivity.showConfirm(title,content,confirmText,cancelText,onConfirmListener);
    }

    /**
     * 显示警报
     *
     * @param title    标题
     * @param content  内容
     * @param onAlertListener 警报侦听
     */
    public void showAlert(String title, String content, OnAlertListener onAlertListener) {
        mActivity.showAlert(title,content,onAlertListener);
    }

    /**
     * 显示警报
     *
     * @param title      标题
     * @param content    内容
     * @param buttonText 按钮文字
     * @param onAlertListener 警报侦听
     */
    public void showAlert(String title, String content, String buttonText, OnAlertListener onAlertListener) {
        mActivity.showAlert(title,content,buttonText,onAlertListener);
    }
}
