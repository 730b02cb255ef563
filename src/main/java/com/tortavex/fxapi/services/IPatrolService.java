/*
 * ARouter provider contract with start and stop; PatrolService implements it.
 */
package com.tortavex.fxapi.services;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPatrolService extends IProvider {
    void start();
    void stop();
}
