/*
 * Base activity that combines three helpers: a dialog presenter, a router and a container of
 * RxJava subscriptions. It exposes all three interfaces by forwarding each call to the matching
 * helper. onCreate builds the helpers, and each field is null until then, so none of the forwarded
 * methods may be called before it has run. onDestroy releases every registered Disposable, which
 * ties subscription lifetime to the activity. Confirm and alert dialogs are skipped once the
 * activity is finishing, while the other dialog calls are forwarded without that check.
 */
package com.tortavex.component.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.tortavex.widget.dialog.FxDialog;
import com.tortavex.widget.dialog.IDialog;
import com.tortavex.widget.dialog.OnAlertListener;
import com.tortavex.widget.dialog.OnConfirmListener;
import com.tortavex.widget.dialog.OnDismissListener;
import com.tortavex.widget.dialog.OnShowListener;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

/**
 * 组合Activity
 */
public class CompositiveActivity extends AppCompatActivity implements IRoute, IDialog, IDisposable {

    /**
     * Receives every IDialog call; it is created in onCreate with this activity as its host.
     */
    private IDialog mDialog;
    /**
     * Router bound to this activity, so routed starts and fragment lookups use it as the source.
     */
    private IRoute mRoute;
    /**
     * Holds subscriptions added through addDisposable until onDestroy disposes them.
     */
    private IDisposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires super.onCreate first, and the helpers only exist after the next
        // lines, so a subclass overriding onCreate must call super before using any dialog, route
        // or disposable method.
        super.onCreate(savedInstanceState);
        mDialog = new FxDialog(this);
        mRoute = new RouteImpl(this);
        mDisposable = new DisposableImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes all subscriptions added so far, so they stop delivering results to this
        // destroyed activity; a later addDisposable would start a fresh container in
        // DisposableImpl.
        dispose();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // A null disposable is ignored by DisposableImpl; anything else is kept until dispose.
        mDisposable.addDisposable(disposable);
    }

    @Override
    public void dispose() {
        mDisposable.dispose();
    }

    /**
     * This and the following route methods forward unchanged to RouteImpl, which wraps typed
     * extras into a Bundle and calls FxRouter.
     */
    @Override
    public void startActivity(String path) {
        mRoute.startActivity(path);
    }

    @Override
    public void startActivity(String path, boolean isFinish) {
        mRoute.startActivity(path, isFinish);
    }

    @Override
    public void startActivity(String path, boolean hasAnim, int enterAnim, int exitAnim) {
        mRoute.startActivity(path, hasAnim, enterAnim, exitAnim);
    }

    @Override
    public void startActivityWithDouble(String path, String key, double d, boolean isFinish) {
        mRoute.startActivityWithDouble(path, key, d, isFinish);
    }

    @Override
    public void startActivityWithString(String path, String key, String s, boolean isFinish) {
        mRoute.startActivityWithString(path, key, s, isFinish);
    }

    @Override
    public void startActivityWithInt(String path, String key, int i, boolean isFinish) {
        mRoute.startActivityWithInt(path, key, i, isFinish);
    }

    @Override
    public void startActivityWithSerializable(String path, String key, Serializable serializable, boolean isFinish) {
        mRoute.startActivityWithSerializable(path, key, serializable, isFinish);
    }

    @Override
    public void startActivity(String path, Bundle bundle, boolean isFinish) {
        mRoute.startActivity(path, bundle, isFinish);
    }

    @Override
    public void startActivityForResult(String path, int requestCode) {
        mRoute.startActivityForResult(path, requestCode);
    }

    @Override
    public void startActivityForResult(String path, Bundle bundle, int requestCode) {
        mRoute.startActivityForResult(path, bundle, requestCode);
    }

    /**
     * The interface contract allows a null result when the path resolves to no fragment, so
     * callers must check before adding it.
     */
    @Override
    public Fragment getFragment(String path) {
        return mRoute.getFragment(path);
    }

    @Override
    public Fragment getFragment(String path, Bundle bundle) {
        return mRoute.getFragment(path, bundle);
    }

    /**
     * From here the dialog methods forward unchanged to FxDialog; only the confirm and alert
     * overloads further down add a check.
     */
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
        mDialog.updateLoadingMessage(message);
    }

    @Override
    public void showConfirm(String title, String message, OnConfirmListener listener) {
        // Activity.isFinishing() is true once finish() has been called or the activity is being
        // torn down; the request is then dropped silently, so the listener is never called.
        if (!isFinishing()) {
            mDialog.showConfirm(title, message, listener);
        }
    }

    @Override
    public void showConfirm(String title, String message, String positiveButtonText, String negativeButtonText, OnConfirmListener listener) {
        // Same finishing check as above; the custom button texts take effect only when the dialog
        // is actually requested.
        if (!isFinishing()) {
            mDialog.showConfirm(title, message, positiveButtonText, negativeButtonText, listener);
        }
    }

    @Override
    public void showAlert(String title, String message, OnAlertListener listener) {
        // An alert requested while finishing is dropped the same way, and its OnAlertListener
        // never fires.
        if (!isFinishing()) {
            mDialog.showAlert(title, message, listener);
        }
    }

    @Override
    public void showAlert(String title, String message, String buttonText, OnAlertListener listener) {
        // Same guard for the overload with a custom button text.
        if (!isFinishing()) {
            mDialog.showAlert(title, message, buttonText, listener);
        }
    }

}
