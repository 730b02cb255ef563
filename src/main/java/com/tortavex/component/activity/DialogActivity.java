/*
 * Lighter base activity that has only the dialog capability. onCreate creates an FxDialog hosted
 * by this activity, and each IDialog method forwards to it unchanged. Unlike CompositiveActivity,
 * it has no router or subscription container. Its confirm and alert methods do not check
 * isFinishing(), so those requests reach FxDialog even while the activity is finishing. Dialog
 * methods must not be called before onCreate, because the helper is null until then.
 */
package com.tortavex.component.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tortavex.widget.dialog.FxDialog;
import com.tortavex.widget.dialog.IDialog;
import com.tortavex.widget.dialog.OnAlertListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.widget.dialog.OnDismissListener;
import com.tortavex.widget.dialog.OnShowListener;

/**
 * 具备对话框功能的 Activity
 */
public class DialogActivity extends AppCompatActivity implements IDialog {

    /**
     * Sole target of all IDialog calls; it stays null until onCreate, and nothing in this class
     * clears it on destroy.
     */
    private IDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first as the framework requires, so subclasses must call super
        // before showing any dialog.
        super.onCreate(savedInstanceState);
        mDialog = new FxDialog(this);
    }

    @Override
    public boolean isDialogShowing() {
        return mDialog.isDialogShowing();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void showSuccess() {
        mDialog.showSuccess();
    }

    @Override
    public void showSuccess(String message) {
        mDialog.showSuccess(message);
    }

    @Override
    public void showSuccess(String message, OnDismissListener listener) {
        mDialog.showSuccess(message, listener);
    }

    @Override
    public void showError() {
        mDialog.showError();
    }

    @Override
    public void showError(String message) {
        mDialog.showError(message);
    }

    @Override
    public void showError(String message, OnDismissListener listener) {
        mDialog.showError(message, listener);
    }

    @Override
    public void showInfo(String message) {
        mDialog.showInfo(message);
    }

    @Override
    public void showInfo(String message, OnDismissListener listener) {
        mDialog.showInfo(message, listener);
    }

    @Override
    public void showWarn(String message) {
        mDialog.showWarn(message);
    }

    @Override
    public void showWarn(String message, OnDismissListener listener) {
        mDialog.showWarn(message, listener);
    }

    /**
     * The loading overloads differ only in which message, timeout and listeners they supply, and
     * this class adds no defaults: each calls the FxDialog overload with the same arguments.
     */
    @Override
    public void loading() {
        mDialog.loading();
    }

    @Override
    public void loading(String message) {
        mDialog.loading(message);
    }

    @Override
    public void loading(OnShowListener showListener) {
        mDialog.loading(showListener);
    }

    @Override
    public void loading(String message, OnShowListener showListener) {
        mDialog.loading(message, showListener);
    }

    @Override
    public void loading(String message, OnShowListener showListener, OnDismissListener dismissListener) {
        mDialog.loading(message, showListener, dismissListener);
    }

    @Override
    public void loading(String message, long showTimeoutMillisecond, OnShowListener showListener, OnDismissListener dismissListener) {
        mDialog.loading(message, showTimeoutMillisecond, showListener, dismissListener);
    }

    @Override
    public void updateLoadingMessage(String message) {
        // Passes the new text straight through; whether a loading dialog must already be showing
        // is decided by FxDialog.
        mDialog.updateLoadingMessage(message);
    }

    @Override
    public void showConfirm(String title, String message, OnConfirmListener listener) {
        // There is no isFinishing() guard here, unlike CompositiveActivity, so the call reaches
        // FxDialog whatever the activity state.
        mDialog.showConfirm(title, message, listener);
    }

    @Override
    public void showConfirm(String title, String message, String positiveButtonText, String negativeButtonText, OnConfirmListener listener) {
        mDialog.showConfirm(title, message, positiveButtonText, negativeButtonText, listener);
    }

    @Override
    public void showAlert(String title, String message, OnAlertListener listener) {
        // Alerts are forwarded unconditionally as well, with the listener handed on unchanged.
        mDialog.showAlert(title, message, listener);
    }

    @Override
    public void showAlert(String title, String message, String buttonText, OnAlertListener listener) {
        mDialog.showAlert(title, message, buttonText, listener);
    }

}
