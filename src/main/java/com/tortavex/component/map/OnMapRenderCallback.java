/*
 * No-argument callback signalling that map rendering has finished.
 */
package com.tortavex.component.map;

public interface OnMapRenderCallback {

    void onMapRenderFinished();

}
