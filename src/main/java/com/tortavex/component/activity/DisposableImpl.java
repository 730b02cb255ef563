/*
 * Keeps RxJava subscriptions in a CompositeDisposable that is created lazily and replaced after
 * disposal, so one instance can be reused after dispose().
 */
package com.tortavex.component.activity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 销毁接口实现
 */
public final class DisposableImpl implements IDisposable {

    /**
     * Null after dispose() until the next non-null addDisposable recreates it.
     */
    private CompositeDisposable mCompositeDisposable;

    public DisposableImpl() {
        initCompositeDisposable();
    }

    /**
     * <b>描述</b>：初始化 CompositeDisposable<br>
     */
    private void initCompositeDisposable() {
        // Creating only when null keeps subscriptions already held in the current container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Null disposables are skipped rather than added.
        if (disposable != null) {
            // Recreates the container if dispose() cleared it, since adding to an already disposed
            // CompositeDisposable would dispose the new item at once.
            initCompositeDisposable();
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void dispose() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            // Clearing the field makes a repeated dispose a no-op and lets the next add start
            // fresh.
            mCompositeDisposable = null;
        }
    }

}
