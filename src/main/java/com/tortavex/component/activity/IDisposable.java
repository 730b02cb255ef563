package com.tortavex.component.activity;

import io.reactivex.disposables.Disposable;

/**
 * 销毁接口
 */
public interface IDisposable {

    /**
     * <b>描述</b>：关联一个发射器<br>
     *
     * @param disposable 发射器
     */
    void addDisposable(Disposable disposable);

    /**
     * <b>描述</b>：销毁<br>
     */
    void dispose();

}
