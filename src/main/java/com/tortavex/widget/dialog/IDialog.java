package com.tortavex.widget.dialog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * interface of dialog, to define all the dialog kinds: status dialogs, loading dialogs and so on.
 */
public interface IDialog {
    /**
     * 判断Dialog是否正在显示
     */
    boolean isDialogShowing();

    /**
     * 隐藏Dialog
     */
    void dismiss();

    /**
     * 显示默认成功信息
     */
    void showSuccess();

    /**
     * 显示成功信息
     *
     * @param message 显示的文案
     */
    void showSuccess(@NonNull String message);

    /**
     * 显示成功信息
     *
     * @param message       文案
     * @param statusHandler 成功回调接口
     */
    void showSuccess(@NonNull String message, @Nullable OnDismissListener statusHandler);

    /**
     * 显示默认失败信息
     */
    void showError();

    /**
     * 显示失败信息
     *
     * @param message 文案
     */
    void showError(@NonNull String message);

    /**
     * 显示失败信息
     *
     * @param message       文案
     * @param statusHandler 失败回调接口
     */
    void showError(@NonNull String message, @Nullable OnDismissListener statusHandler);

    /**
     * 显示信息
     *
     * @param message 文案
     */
    void showInfo(@NonNull String message);

    /**
     * 显示信息
     *
     * @param message       文案
     * @param statusHandler 信息回调接口
     */
    void showInfo(@NonNull String message, @Nullable OnDismissListener statusHandler);

    /**
     * 显示默认警告
     *
     * @param message 文案
     */
    void showWarn(@NonNull String message);

    /**
     * 显示默认警告
     *
     * @param message       文案
     * @param statusHandler 警告回调接口
     */
    void showWarn(@NonNull String message, @Nullable OnDismissListener statusHandler);

    /**
     * 显示加载默认信息
     */
    void loading();

    /**
     * 显示加载信息
     * @param message 加载文案
     */
    void loading(@NonNull String message);

    /**
     * 显示默认信息的加载
     * @param lsn 展示时回调接口
     */
    void loading(@Nullable OnShowListener lsn);

    /**
     * 显示加载信息
     * @param message 加载信息
     * @param lsn 展示时回调接口
     */
    void loading(@NonNull String message, @Nullable OnShowListener lsn);

    /**
     * 显示加载信息
     *
     * @param message 加载信息
     * @param osl     展示时回调接口
     * @param odl     隐藏Dialog时回调
     */
    void loading(@NonNull String message, @Nullable OnShowListener osl, @Nullable OnDismissListener odl);

    /**
     * 显示加载信息
     *
     * @param message 加载信息内容
     * @param delay   Dialog显示的时长
     * @param osl     展示时回调接口
     * @param odl     隐藏Dialog时回调
     */
    void loading(@NonNull String message, long delay, @Nullable OnShowListener osl, @Nullable OnDismissListener odl);

    /**
     * 更新加载信息
     * @param message 加载文案
     */
    void updateLoadingMessage(@NonNull String message);

    /**
     * Shows a two-button dialog. In DialogImpl the texts default to dialog_ok and dialog_cancel,
     * and the dialog is not tracked by dismiss or isDialogShowing.
     */
    void showConfirm(String title, String message, OnConfirmListener onConfirmListener);

    /**
     * Null or empty okText or cancelText keeps the layout's labels. Both buttons dismiss the
     * dialog before calling the listener.
     */
    void showConfirm(String title, String message, String okText, String cancelText, OnConfirmListener onConfirmListener);

    /**
     * One-button dialog. In AlertDialog, title and message are parsed as HTML.
     */
    void showAlert(String title, String message, OnAlertListener onAlertListener);

    /**
     * A null listener is allowed, and the button then only closes the dialog.
     */
    void showAlert(String title, String message, String okText, OnAlertListener onAlertListener);
}
