/*
 * ARouter provider contract with one start call, implemented by StartSocketService.
 */
package com.tortavex.fxapi.services;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IStartService extends IProvider {
    void start();
}
