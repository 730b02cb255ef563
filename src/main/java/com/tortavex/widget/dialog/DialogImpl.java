/*
 * Implements IDialog by tracking at most one transient status or loading dialog per instance.
 * Every status call first dismisses the current one, then builds a StatusDialog from a kind code,
 * message, duration and listeners, and shows it unless the Activity is finishing. The short
 * overloads fill in default text from resources and a default duration before reaching the full
 * versions. Confirm and alert dialogs are created and shown without being stored.
 */
package com.tortavex.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tortavex.yundun.ui.R;

class DialogImpl implements IDialog {
    /**
     * 默认延迟时间
     */
    static final int DEFAULT_DELAY_TIME = 1000;
    /**
     * Dialog context
     */
    private Context mContext;
    /**
     * Dialog
     */
    private Dialog dialog;

    DialogImpl(Context context) {
        this.mContext = context;
    }

    /**
     * 判断Dialog是否正在显示
     */
    @Override
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 隐藏Dialog
     */
    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示默认成功信息
     */
    @Override
    public void showSuccess() {
        // The message comes from the dialog_success string resource.
        showSuccess(mContext.getString(R.string.dialog_success));
    }

    /**
     * 显示成功信息
     *
     * @param message 显示的文案
     */
    @Override
    public void showSuccess(@NonNull String message) {
        showSuccess(message, null);
    }

    /**
     * 显示成功信息
     *
     * @param message       文案
     * @param statusHandler 成功回调接口
     */
    @Override
    public void showSuccess(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        showSuccess(message, DEFAULT_DELAY_TIME, statusHandler);
    }

    /**
     * 显示成功信息
     *
     * @param message       文案
     * @param delay         延迟
     * @param statusHandler 成功回调接口
     */
    public void showSuccess(@NonNull String message, int delay, final OnDismissListener statusHandler) {
        // Example: showSuccess("Saved", 0, null) uses a delay of 1000, the same as the
        // two-argument overload.
        if (delay <= 0) {
            delay = DEFAULT_DELAY_TIME;
        }
        // Closes any previous status or loading dialog so that only one is tracked.
        dismiss();

        // The success path passes kind 1; error, info, warn and loading pass 4, 3, 2 and 6.
        dialog = new StatusDialog(mContext, 1, message, delay, statusHandler);
        // When the Activity is finishing, show() is skipped, but dialog still refers to the new
        // instance.
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 显示默认失败信息
     */
    @Override
    public void showError() {
        showError(mContext.getString(R.string.dialog_error));
    }

    /**
     * 显示失败信息
     *
     * @param message 文案
     */
    @Override
    public void showError(@NonNull String message) {
        showError(message, (OnDismissListener) null);
    }

    /**
     * 显示失败信息
     *
     * @param message       文案
     * @param statusHandler 失败回调接口
     */
    @Override
    public void showError(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        showError(message, DEFAULT_DELAY_TIME, statusHandler);
    }

    /**
     * 显示失败信息
     *
     * @param message       文案
     * @param delay         延迟
     * @param statusHandler 失败回调接口
     */
    public void showError(@NonNull String message, int delay, OnDismissListener statusHandler) {
        // Unlike showInfo and showWarn, an empty message is not replaced with default text here or
        // in showSuccess.
        if (delay <= 0) {
            delay = DEFAULT_DELAY_TIME;
        }
        dismiss();
        dialog = new StatusDialog(mContext, 4, message, delay, statusHandler);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 显示默认信息
     */
    public void showInfo() {
        showInfo(mContext.getString(R.string.dialog_info));
    }

    @Override
    public void showInfo(@NonNull String message) {
        showInfo(message, null);
    }

    @Override
    public void showInfo(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        showInfo(message, DEFAULT_DELAY_TIME, statusHandler);
    }

    /**
     * 显示信息
     *
     * @param message       文案
     * @param delay         延迟
     * @param statusHandler 信息回调接口
     */
    public void showInfo(@NonNull String message, int delay, OnDismissListener statusHandler) {
        // A null or empty message falls back to the dialog_info string.
        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.dialog_info);
        }
        if (delay <= 0) {
            delay = DEFAULT_DELAY_TIME;
        }
        dismiss();
        dialog = new StatusDialog(mContext, 3, message, delay, statusHandler);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 显示默认警告信息
     */
    public void showWarn() {
        showWarn(mContext.getString(R.string.dialog_warn));
    }

    @Override
    public void showWarn(@NonNull String message) {
        showWarn(message, null);
    }

    @Override
    public void showWarn(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        showWarn(message, DEFAULT_DELAY_TIME, statusHandler);
    }

    /**
     * 显示默认警告
     *
     * @param message       文案
     * @param delay         延迟
     * @param statusHandler 警告回调接口
     */
    public void showWarn(@NonNull String message, int delay, OnDismissListener statusHandler) {
        // A null or empty message falls back to the dialog_warn string.
        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.dialog_warn);
        }
        if (delay <= 0) {
            delay = DEFAULT_DELAY_TIME;
        }
        dismiss();
        dialog = new StatusDialog(mContext, 2, message, delay, statusHandler);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void loading() {
        loading((OnShowListener) null);
    }

    @Override
    public void loading(@NonNull String message) {
        loading(message, null, null);
    }

    @Override
    public void loading(@Nullable OnShowListener lsn) {
        loading(mContext.getString(R.string.dialog_loading), lsn, null);
    }

    @Override
    public void loading(@NonNull String message, @Nullable OnShowListener lsn) {
        loading(message, lsn, null);
    }

    @Override
    public void loading(@NonNull String message, @Nullable OnShowListener osl, @Nullable OnDismissListener odl) {
        loading(message, 0, osl, odl);
    }

    @Override
    public void loading(@NonNull String message, long delay, @Nullable OnShowListener osl, @Nullable OnDismissListener odl) {
        // Loading sets a negative delay to 0 instead of the 1000 default, and the loading
        // overloads without a delay always pass 0.
        if (delay <= 0) {
            delay = 0;
        }
        if (TextUtils.isEmpty(message)) {
            message = mContext.getString(R.string.dialog_loading);
        }
        dismiss();

        // This is the only path that hands StatusDialog both a show listener and a dismiss
        // listener.
        dialog = new StatusDialog(mContext, 6, message, delay, osl, odl);
        if (!((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 更新加载信息
     * @param message 加载文案
     */
    @Override
    public void updateLoadingMessage(@NonNull String message) {
        // Does nothing when no dialog is showing or when the current one is not a StatusDialog.
        if (dialog != null && isDialogShowing()) {
            if (dialog instanceof StatusDialog) {
                ((StatusDialog) dialog).setStatusText(message);
            }
        }
    }

    @Override
    public void showConfirm(String title, String message, OnConfirmListener onConfirmListener) {
        showConfirm(title, message, mContext.getString(R.string.dialog_ok), mContext.getString(R.string.dialog_cancel), onConfirmListener);
    }

    @Override
    public void showConfirm(String title, String message, String okText, String cancelText, OnConfirmListener onConfirmListener) {
        // The confirm dialog is not assigned to dialog, so dismiss, isDialogShowing and later
        // status calls do not affect it.
        if (!((Activity) mContext).isFinishing()) {
            new ConfirmDialog(mContext, title, message, okText, cancelText, onConfirmListener).show();
        }
    }

    @Override
    public void showAlert(String title, String message, OnAlertListener onAlertListener) {
        // The button label defaults to the dialog_ok string.
        showAlert(title, message, mContext.getString(R.string.dialog_ok), onAlertListener);
    }

    @Override
    public void showAlert(String title, String message, String okText, OnAlertListener onAlertListener) {
        // As with confirm, the alert is shown without being tracked.
        if (!((Activity) mContext).isFinishing()) {
            new AlertDialog(mContext, title, message, okText, onAlertListener).show();
        }
    }
}
