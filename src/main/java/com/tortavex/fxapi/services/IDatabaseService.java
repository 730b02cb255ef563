/*
 * ARouter provider contract with one no-argument database initialisation call.
 */
package com.tortavex.fxapi.services;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDatabaseService extends IProvider {
    void initDatabase();
}
