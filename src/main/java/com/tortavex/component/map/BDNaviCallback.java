/*
 * Reports whether starting navigation succeeded or failed.
 */
package com.tortavex.component.map;

public interface BDNaviCallback {

    void success();

    void fail();
}
