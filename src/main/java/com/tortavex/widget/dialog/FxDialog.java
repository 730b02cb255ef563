/*
 * A public facade over IDialog. It forwards every call unchanged to a delegate, which is a
 * DialogImpl for the given context until setDialog swaps it, so callers can change the
 * implementation without changing call sites. Only the interface methods are exposed. DialogImpl's
 * no-argument showInfo and showWarn, and its success, error, info and warn overloads that take an
 * explicit delay, cannot be reached through this class.
 */
package com.tortavex.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class FxDialog implements IDialog {
    /**
     * The delegate that receives every call; setDialog replaces it.
     */
    private IDialog mDialog;

    public FxDialog(Context context) {
        // The context must be an Activity, since DialogImpl casts it when showing.
        mDialog = new DialogImpl(context);
    }

    /**
     * Affects only later calls; a dialog the previous delegate is showing is not dismissed here.
     */
    public void setDialog(IDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public boolean isDialogShowing() {
        // Reports only what the delegate tracks; with DialogImpl that excludes confirm and alert
        // dialogs.
        return mDialog.isDialogShowing();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void showSuccess() {
        // The default text for the argument-less overloads is resolved inside the delegate.
        mDialog.showSuccess();
    }

    @Override
    public void showSuccess(@NonNull String message) {
        mDialog.showSuccess(message);
    }

    @Override
    public void showSuccess(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        mDialog.showSuccess(message, statusHandler);
    }

    @Override
    public void showError() {
        mDialog.showError();
    }

    @Override
    public void showError(@NonNull String message) {
        mDialog.showError(message);
    }

    @Override
    public void showError(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        mDialog.showError(message, statusHandler);
    }

    @Override
    public void showInfo(@NonNull String message) {
        mDialog.showInfo(message);
    }

    @Override
    public void showInfo(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        mDialog.showInfo(message, statusHandler);
    }

    @Override
    public void showWarn(@NonNull String message) {
        mDialog.showWarn(message);
    }

    @Override
    public void showWarn(@NonNull String message, @Nullable OnDismissListener statusHandler) {
        mDialog.showWarn(message, statusHandler);
    }

    @Override
    public void loading() {
        // Without a delay, loading reaches DialogImpl with a delay of 0.
        mDialog.loading();
    }


    @Override
    public void loading(@NonNull String message) {
        mDialog.loading(message);
    }

    @Override
    public void loading(@Nullable OnShowListener lsn) {
        mDialog.loading(lsn);
    }

    @Override
    public void loading(@NonNull String message, @Nullable OnShowListener lsn) {
        mDialog.loading(message, lsn);
    }

    @Override
    public void loading(@NonNull String message, @Nullable OnShowListener osl, @Nullable OnDismissListener odl) {
        mDialog.loading(message, osl, odl);
    }

    @Override
    public void loading(@NonNull String message, long delay, @Nullable OnShowListener osl, @Nullable OnDismissListener odl) {
        // Loading is the only call that accepts an explicit delay through this facade.
        mDialog.loading(message, delay, osl, odl);
    }

    @Override
    public void updateLoadingMessage(@NonNull String message) {
        // Has an effect only while the delegate's current dialog is showing.
        mDialog.updateLoadingMessage(message);
    }

    @Override
    public void showConfirm(String title, String message, OnConfirmListener onConfirmListener) {
        mDialog.showConfirm(title, message, onConfirmListener);
    }

    @Override
    public void showConfirm(String title, String message, String okText, String cancelText, OnConfirmListener onConfirmListener) {
        mDialog.showConfirm(title, message, okText, cancelText, onConfirmListener);
    }

    @Override
    public void showAlert(String title, String message, OnAlertListener onAlertListener) {
        mDialog.showAlert(title, message, onAlertListener);
    }

    @Override
    public void showAlert(String title, String message, String okText, OnAlertListener onAlertListener) {
        mDialog.showAlert(title, message, okText, onAlertListener);
    }
}
